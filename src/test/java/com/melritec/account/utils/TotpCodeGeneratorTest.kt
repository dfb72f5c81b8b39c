package com.melritec.account.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The authenticator codes (A10) follow RFC 6238: its SHA-1 test vectors, 6-digit codes, bad secrets. */
class TotpCodeGeneratorTest {
    private val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ" // Base32 of "12345678901234567890"

    @Test
    fun codesMatchTheRfcVectors() {
        assertEquals("94287082", TotpCodeGenerator.generateCode(secret, 8, 30, 59_000))
        assertEquals("07081804", TotpCodeGenerator.generateCode(secret, 8, 30, 1_111_111_109_000))
        assertEquals("14050471", TotpCodeGenerator.generateCode(secret, 8, 30, 1_111_111_111_000))
        // Six digits keep the leading zeros of the truncated value; case does not matter.
        assertEquals("287082", TotpCodeGenerator.generateCode(secret.lowercase(), 6, 30, 59_000))
    }

    @Test
    fun aSecretThatIsNotBase32GivesNoCode() {
        assertNull(TotpCodeGenerator.generateCode("not base32!", 6, 30, 59_000))
        assertNull(TotpCodeGenerator.generateCode("", 6, 30, 59_000))
    }
}
