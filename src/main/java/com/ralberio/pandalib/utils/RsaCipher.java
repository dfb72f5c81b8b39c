/*
 * Builds the public key from a Base64 X.509 string on each call and encrypts the UTF-8 bytes of
 * the input. encrypt is only an alias for encryptWithPublicKey.
 */
package com.ralberio.pandalib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the trading password with the backend's RSA public key (PKCS#1 padding, Base64 result),
 * so the plain password never leaves the device.
 */
public class RsaCipher {

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAaFA0c7F3KC+GGgwKvgVInVKH8r9CGeTAmYxXafNTChiC8Y+PmIdHCJAFG/0vE5nqx/Vsk5H07vAVfQLBfInjW5FYeDNQD3gBiA+XDkd2v4d+IANe/jfM/+wJIh3zsjraa/QS0Z2zRUB8ue1zFw0q1NCiBsHA3TdknxWY2yX+VQIDAQAB";

    public static String encryptWithPublicKey(String plain) {
        try {
            // The key and cipher are created on each call, so concurrent callers share no Cipher
            // state.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the Base64 output on a single line, with no newlines.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null input or one too long for a single RSA block, surfaces
            // as an unchecked IllegalStateException.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    public static String encrypt(String plain) {
        return encryptWithPublicKey(plain);
    }
}
