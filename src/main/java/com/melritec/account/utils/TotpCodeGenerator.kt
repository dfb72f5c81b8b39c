package com.melritec.account.utils

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Time-based one-time codes (RFC 6238, HMAC-SHA1) for the authenticator screen, from the Base32
 * secret the server hands out when the member turns the authenticator on.
 */
object TotpCodeGenerator {

    /** The member's Base32 secret; empty when the authenticator is off. */
    var secret: String = ""

    /** The code of the period holding [timeMillis] (now), or null when [secret] is not valid Base32. */
    @JvmOverloads
    fun generateCode(secret: String, digits: Int, periodSeconds: Long, timeMillis: Long = System.currentTimeMillis()): String? {
        val key = decodeBase32(secret) ?: return null
        if (key.isEmpty() || digits <= 0 || periodSeconds <= 0) return null
        val counter = timeMillis / 1000 / periodSeconds
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key, "HmacSHA1"))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        // Dynamic truncation: 31 bits from the offset the last nibble names.
        val offset = hash[hash.size - 1].toInt() and 0x0f
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or
            ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or
            (hash[offset + 3].toInt() and 0xff)
        var modulus = 1L
        repeat(digits) { modulus *= 10 }
        return (binary % modulus).toString().padStart(digits, '0')
    }

    /** RFC 4648 Base32, case and spaces ignored, padding optional; null on any other character. */
    private fun decodeBase32(text: String): ByteArray? {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val clean = text.uppercase().replace(" ", "").trimEnd('=')
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in clean) {
            val value = alphabet.indexOf(c)
            if (value < 0) return null
            buffer = (buffer shl 5) or value
            bits += 5
            if (bits >= 8) {
                bits -= 8
                out.write((buffer shr bits) and 0xff)
            }
        }
        return out.toByteArray()
    }
}
