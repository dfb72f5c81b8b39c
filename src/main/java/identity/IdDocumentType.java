/*
 * Lists the kinds of identity document: passport, ID card, or any other kind.
 */
package identity;

public enum IdDocumentType {
    PASSPORT,
    ID_CARD,
    OTHER
}
