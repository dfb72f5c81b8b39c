/*
 * Checks MRZUtil's check-digit helper and its two line parsers, which return a BacData key when
 * all three check digits match and null when any one does not.
 */
package com.drabelio.zeta.zdoc.task.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabelio.nfc.api.BacData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MRZ rules the scan relies on: ICAO 7-3-1 check digits, and BAC keys only from lines whose
 * check digits all match.
 */
@RunWith(RobolectricTestRunner.class)
public class MRZUtilTest {

    @Test
    public void checkDigitsFollowIcao() {
        assertEquals(6, MRZUtil.checkDigit("L898902C3"));
        // Weights 7, 3, 1 repeat over the characters and the sum is taken mod 10. For 740812 that
        // is 49+12+0+56+3+2 = 122, so the digit is 2.
        assertEquals(2, MRZUtil.checkDigit("740812"));
        assertEquals(9, MRZUtil.checkDigit("120415"));
    }

    @Test
    public void passportLineNeedsEveryCheckDigit() {
        // The line is found after leading text. Each null case below changes one check digit: the
        // number's 6 to 7, the birth date's 2 to 3, and the expiry's 9 to 8.
        BacData key = MRZUtil.parsePassport("noise L898902C36UTO7408122F1204159ZE184226B<<<<<10");
        assertEquals("L898902C3", key.documentNumber);
        assertEquals("740812", key.dateOfBirth);
        assertEquals("120415", key.dateOfExpiry);
        assertNull(MRZUtil.parsePassport("L898902C37UTO7408122F1204159ZE184226B<<<<<10"));
        assertNull(MRZUtil.parsePassport("L898902C36UTO7408123F1204159ZE184226B<<<<<10"));
        assertNull(MRZUtil.parsePassport("L898902C36UTO7408122F1204158ZE184226B<<<<<10"));
        assertNull(MRZUtil.parsePassport("no machine readable zone here"));
    }

    @Test
    public void exitEntryPermitHasExpiryBeforeBirthDate() {
        // Here the expiry 300101 and its check 9 come before the birth date 900315 and its check
        // 2. Changing the number's check 8 to 9 gives null.
        BacData key = MRZUtil.parseIdCard("CSC123456788<3001019<9003152<0");
        assertEquals("C12345678", key.documentNumber);
        assertEquals("900315", key.dateOfBirth);
        assertEquals("300101", key.dateOfExpiry);
        assertNull(MRZUtil.parseIdCard("CSC123456789<3001019<9003152<0"));
    }
}
