/*
 * Supplies the titles and URLs of tabs as two separate String arrays.
 */
package app.news;

public interface TabSource {
    String[] getTitles();

    String[] getUrls();
}
