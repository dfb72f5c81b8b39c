package com.drabelio.nfc.api;

/**
 * The basic access control key read from a document's MRZ (document number, date of birth, date of
 * expiry, dates as YYMMDD), with whether its check digits matched. Kept as JSON between the scan
 * and the NFC screen.
 */
public class BacData {
    public String documentNumber;
    public String dateOfBirth;
    public String dateOfExpiry;
    public boolean isCheckOk;
    public String docType;
    public String cardImage;

    public BacData() {
    }

    public BacData(String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isCheckOk) {
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
        this.isCheckOk = isCheckOk;
    }
}
