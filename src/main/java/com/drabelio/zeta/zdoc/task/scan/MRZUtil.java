/*
 * Extracts a document number and two six-digit date fields from OCR text holding a 28-character
 * passport-style line or a 30-character line starting "CS", verifying each field against its check
 * digit. Either parser returns null when no line matches, a date field is not numeric or any check
 * digit disagrees. Otherwise it returns a BacData built with true as its last argument.
 */
package com.drabelio.zeta.zdoc.task.scan;

import android.text.TextUtils;

import com.drabelio.nfc.api.BacData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MRZUtil {

    private static final String TAG = "MRZUtil";

    private static String TD1_PATTERN = "CS[A-Z0-9<]{9}\\d<\\d{7}<\\d{7}<\\d";
    private static String TD3_PATTERN = "[A-Z0-9<]{9}\\d[A-Z<]{3}\\d{7}[MF<]\\d{7}";

    /**
     * Computes a weighted sum with weights 7, 3, 1 repeating, where digits count as their value
     * and A to Z as 10 to 35, then takes it mod 10. For example, "520727" gives 35+6+0+49+6+7 =
     * 103, so 3.
     */
    public static int checkDigit(String parsedPart) {
        int[] weights = new int[3];
        weights[0] = 7;
        weights[1] = 3;
        weights[2] = 1;
        String validChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        int sum = 0;
        for (int i = 0; i < parsedPart.length(); i++) {
            char currentChar = parsedPart.charAt(i);
            int indexOfChar = validChars.indexOf(currentChar);
            sum += weights[i % 3] * indexOfChar;
        }

        return sum % 10;
    }

    /**
     * Compiles the pattern on each call and returns the text of the first match anywhere in the
     * input, or null.
     */
    protected static String findMatch(String recognizedText, String pattern) {
        Pattern ptr = Pattern.compile(pattern);
        Matcher matcher = ptr.matcher(recognizedText);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String matched = recognizedText.substring(start, end);
            return matched;
        }
        return null;
    }

    public static BacData parsePassport(String recognizedText) {

        String mrz = findMatch(recognizedText, TD3_PATTERN);

        if (TextUtils.isEmpty(mrz)) return null;

        // Filler '<' characters are stripped before the check digit is computed over the remaining
        // characters.
        String cardNoParsed = mrz.substring(0, 9).replace("<", "");   // Todo: more checks needed

        // In the 28-character match, characters 0 to 8 hold the number with its check at 9, and
        // the two dates sit at 13 to 18 and 21 to 26 with checks at 19 and 27.
        String cardNo = mrz.substring(9, 10);
        String cardNoCheck = String.valueOf(checkDigit(cardNoParsed));

        String expirationDateParsed = mrz.substring(13, 19);          // Todo: more checks needed

        if (!expirationDateParsed.matches("[0-9]+")) return null;

        String expirationDate = mrz.substring(19, 20);
        String expirationDateCheck = String.valueOf(checkDigit(expirationDateParsed));


        String validUntilParsed = mrz.substring(21, 27);

        if (!validUntilParsed.matches("[0-9]+")) return null;

        String validUntil = mrz.substring(27, 28);
        String validUntilCheck = String.valueOf(checkDigit(validUntilParsed));

        //校验
        if (!cardNoCheck.equals(cardNo) ||
            !expirationDate.equals(expirationDateCheck) ||
            !validUntil.equals(validUntilCheck)) {

            return null;
        }

        return new BacData(cardNoParsed, expirationDateParsed, validUntilParsed, true);
    }

    public static BacData parseIdCard(String recognizedText) {

        String mrz = findMatch(recognizedText, TD1_PATTERN);

        if (TextUtils.isEmpty(mrz)) return null;

        // In the 30-character match, characters 2 to 10 hold the number with its check at 11; the
        // dates use the same offsets as the passport line.
        String cardNoParsed = mrz.substring(2, 11).replace("<", "");  // Todo: more checks needed

        String cardNo = mrz.substring(11, 12);
        String cardNoCheck = String.valueOf(checkDigit(cardNoParsed));

        String expirationDateParsed = mrz.substring(13, 19);          // Todo: more checks needed

        if (!expirationDateParsed.matches("[0-9]+")) return null;

        String expirationDate = mrz.substring(19, 20);
        String expirationDateCheck = String.valueOf(checkDigit(expirationDateParsed));

        String validUntilParsed = mrz.substring(21, 27);

        if (!validUntilParsed.matches("[0-9]+")) return null;

        String validUntil = mrz.substring(27, 28);
        String validUntilCheck = String.valueOf(checkDigit(validUntilParsed));

        //校验
        if (!cardNoCheck.equals(cardNo) ||
            !validUntil.equals(validUntilCheck) ||
            !expirationDate.equals(expirationDateCheck)) {

            return null;
        }

        // Fields go in the order number, 21 to 26 date, 13 to 18 date, the reverse of the date
        // order parsePassport passes.
        return new BacData(cardNoParsed, validUntilParsed, expirationDateParsed, true);
    }
}
