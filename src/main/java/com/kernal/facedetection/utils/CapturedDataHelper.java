/*
 * Builds encrypted upload payloads from captured image bytes. A fixed 200-character ASCII metadata
 * block describing the app, device, SDK level and user is appended to the image. The result is
 * hybrid-encrypted: a fresh AES key encrypts the data, and that key is wrapped with the RSA public
 * key of an X.509 certificate read from assets. The output can be Base64-encoded. The checksum
 * variant also appends a two-byte metadata length before encryption and prefixes the ciphertext
 * with a 64-byte hex SHA-256 checksum.
 */
package com.kernal.facedetection.utils;

import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

public class CapturedDataHelper {

    /**
     * Appended after every metadata field, including the last one, so the unpadded metadata text
     * always ends with this separator.
     */
    private static final String METADATA_SEPARATOR = ";;;";

    private static final String METADATA_PREFIX = "IDVS-METADATA";

    private static final String METADATA_TYPE = "ANDROID";

    /**
     * Turns a digest into lowercase hex, two characters per byte; & 0xFF makes the byte unsigned
     * and a one-digit result gets a leading zero, so 0x0A becomes "0a" and 0xFF becomes "ff".
     */
    private static String createCheckSumString(byte[] byteArrayData)
    {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < byteArrayData.length;  ++i)
        {
            String HexByte = Integer.toHexString(byteArrayData[i] & 0xFF);
            if (HexByte.length() == 1)
            {
                strBuffer.append('0');
            }
            strBuffer.append(HexByte);
        }

        return strBuffer.toString();
    }

    /**
     * Plaintext is the image followed by the 200-byte metadata block without an app name field,
     * encrypted by encryption; with isBase64 the IV, key and ciphertext bytes come back
     * Base64-encoded without line breaks, otherwise raw.
     */
    public static byte[] generateEncryptedData(AssetManager assets, byte imageByteArray[], String userId, String certPath, boolean isBase64)
            throws SystemErrorException {
        byte[] metadataBytes = getMetadataByte(null, userId);
        byte[] combinedSubmittedFileData = ByteBuffer.wrap(new byte[imageByteArray.length + metadataBytes.length])
                .put(imageByteArray)
                .put(metadataBytes)
                .array();

        byte[] encryptedSubmittedFileData = encryption(assets, combinedSubmittedFileData, certPath);

        if (isBase64) {
            return Base64.encode(encryptedSubmittedFileData, Base64.NO_WRAP);
        } else {
            return encryptedSubmittedFileData;
        }
    }

    /**
     * Plaintext is image, then the 200-byte metadata block including appName, then a two-byte
     * big-endian metadata length, so the length always sits in the last two bytes before
     * encryption.
     */
    public static byte[] generateEncryptedDataWithCheckSum(AssetManager assets, byte imageByteArray[], String userId, String appName, String certPath, boolean isBase64)
            throws SystemErrorException {
        byte[] metadataBytes = getMetadataByte(appName, userId);

        byte[] metadataLength = new byte[2];
        // Metadata is always 200 bytes here, so the high byte is 0 and the low byte is (byte) 200,
        // which is 0xC8.
        metadataLength[0] = metadataBytes.length > 255 ? (byte) (metadataBytes.length >> 8) : 0;
        metadataLength[1] = (byte) metadataBytes.length;

        // Two extra bytes hold the length; a 50,000-byte image gives 50,000 + 200 + 2 = 50,202
        // bytes.
        int combinedSubmittedFileDataSize = imageByteArray.length + metadataBytes.length + 2;
        byte[] combinedSubmittedFileData = ByteBuffer.wrap(new byte[combinedSubmittedFileDataSize])
                .put(imageByteArray)
                .put(metadataBytes)
                .put(metadataLength)
                .array();

        byte[] encryptedSubmittedFileData = encryption(assets, combinedSubmittedFileData, certPath);
        // The checksum covers the ciphertext, not the plaintext, and is placed in front of it: 64
        // ASCII hex bytes, then the encrypted data.
        byte[] checkSum = getCheckSum(encryptedSubmittedFileData);
        if (isBase64) {
            byte[] concatenatedCheckSumWithEncryptedSubmittedFileData = ByteBuffer.wrap(new byte[encryptedSubmittedFileData.length + checkSum.length])
                    .put(checkSum)
                    .put(encryptedSubmittedFileData)
                    .array();
            // Both branches build the same checksum-plus-ciphertext array; only this one
            // Base64-encodes it, with no line breaks.
            return Base64.encode(concatenatedCheckSumWithEncryptedSubmittedFileData, Base64.NO_WRAP);
        } else {
            byte[] concatenatedCheckSumWithEncryptedSubmittedFileData = ByteBuffer.wrap(new byte[encryptedSubmittedFileData.length + checkSum.length])
                    .put(checkSum)
                    .put(encryptedSubmittedFileData)
                    .array();
            return concatenatedCheckSumWithEncryptedSubmittedFileData;
        }
    }

    /**
     * Hashes the data and returns the 32-byte digest as 64 lowercase ASCII hex characters in a
     * 64-byte array; if the algorithm lookup throws, the input array itself is returned.
     */
    private static byte[] getCheckSum(byte[] encryptedSubmittedFile) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA256");
            byte[] digestBytes = messageDigest.digest(encryptedSubmittedFile);
            byte[] checkSum = new byte[64];
            byte[] checkSumString = createCheckSumString(digestBytes).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(checkSumString, 0, checkSum, 0, checkSumString.length);
            return checkSum;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptedSubmittedFile;
    }

    /**
     * Field order is the prefix, then the app name (left out with its separator when null or
     * empty), platform type, manufacturer, model, SDK level, the user id or nine zeros when it is
     * empty, and a fixed version string. The result is padded with spaces or cut to exactly 200
     * characters.
     */
    public static String getMetadata(String appName, String userId) {
        String deviceManufacturer = android.os.Build.MANUFACTURER;
        String deviceModel = android.os.Build.MODEL;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(METADATA_PREFIX);
        stringBuffer.append(METADATA_SEPARATOR);
        if (!TextUtils.isEmpty(appName)) {
            stringBuffer.append(appName);
            stringBuffer.append(METADATA_SEPARATOR);
        }
        stringBuffer.append(METADATA_TYPE);
        stringBuffer.append(METADATA_SEPARATOR);
        stringBuffer.append(deviceManufacturer);
        stringBuffer.append(METADATA_SEPARATOR);
        stringBuffer.append(deviceModel);
        stringBuffer.append(METADATA_SEPARATOR);
        stringBuffer.append(Build.VERSION.SDK_INT);
        stringBuffer.append(METADATA_SEPARATOR);
        stringBuffer.append(TextUtils.isEmpty(userId)?"000000000":userId);
        stringBuffer.append(METADATA_SEPARATOR);
        stringBuffer.append("1.0.0");
        stringBuffer.append(METADATA_SEPARATOR);
        // A 120-character string gets 80 trailing spaces, while a 230-character one loses its last
        // 30 characters, including trailing fields.
        return rightPad(stringBuffer.toString(), 200);
    }

    private static byte[] getMetadataByte(String appName, String userId) {
        // The second pad leaves the 200-character string unchanged; US_ASCII encoding turns any
        // non-ASCII character, such as one in a model name, into '?', so the byte count stays 200.
        return rightPad(getMetadata(appName, userId), 200).getBytes(StandardCharsets.US_ASCII);
    }

    private static String rightPad(String text, int length) {
        // Builds the pattern "%-N.Ns", which left-justifies and truncates; for length 5, "ab"
        // becomes "ab   " and "abcdefg" becomes "abcde".
        return String.format("%-" + length + '.' + length + "s", text);
    }

    /**
     * Output is the AES IV, then the AES key encrypted with RSA PKCS#1 under the certificate's
     * public key, then the AES-CBC ciphertext of content. Each cipher is first requested from the
     * "BC" provider and, if that throws, from the default provider. SystemErrorException is raised
     * only when both attempts fail or when the certificate cannot be read.
     */
    public static byte[] encryption(AssetManager assets, byte[] content, String certPath)
            throws SystemErrorException {
        PublicKey publicKey = null;
        byte[] encodedKey = null;
        byte[] cipherText = null;
        byte[] iv = null;
        byte[] encryptedEncodedKey = null;

        // certPath is a path inside the app's assets; try-with-resources closes the stream, and an
        // I/O or certificate parse error is rethrown with the path in its message.
        try (InputStream inStream = assets.open(certPath)) {
            X509Certificate cert = X509Certificate.getInstance(inStream);
            publicKey = cert.getPublicKey();
        } catch (IOException | CertificateException e) {
            throw new SystemErrorException("certificate could not be read: " + certPath, e);
        }
        try {

            SecureRandom sr = new SecureRandom();
            // A new 128-bit AES key is generated on every call, so each payload gets its own key.
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            int aesSecKeyLen = 128;
            keyGen.init(aesSecKeyLen, sr);
            SecretKey secretKey = keyGen.generateKey();

            encodedKey = secretKey.getEncoded();
        } catch (Exception ex) {
            // AES key stays null
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Only the 16 raw AES key bytes are RSA-encrypted; PKCS#1 output is as long as the
            // key's modulus.
            encryptedEncodedKey = cipher.doFinal(encodedKey);

        } catch (Exception ex) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                encryptedEncodedKey = cipher.doFinal(encodedKey);
            } catch (Exception e) {
                ex.printStackTrace();
                throw new SystemErrorException("RSA encryption failed", e);
            }
        }

        int idx = 0;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encodedKey, "AES"));
            // Without an explicit IV, the cipher picks a random one, which getIV reads back. PKCS5
            // padding rounds up to the next multiple of 16, so 1,202 plaintext bytes give 1,216
            // bytes of ciphertext.
            cipherText = cipher.doFinal(content);
            iv = cipher.getIV();
        } catch (Exception ex) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encodedKey, "AES"));
                cipherText = cipher.doFinal(content);
                iv = cipher.getIV();
            } catch (Exception e) {
                ex.printStackTrace();
                throw new SystemErrorException("AES encryption failed", e);
            }
        }
        // Layout: IV (16) | RSA-encrypted AES key (256) | AES cipher text
        int enceryptedEncodedKeyLen = 256;
        int aesIVLen = 16;
        // Exactly 256 bytes of the RSA output are copied, so the certificate's key must yield at
        // least that many, as a 2048-bit key does. The total is 272 plus the ciphertext length,
        // for example 1,488 bytes for 1,216 bytes of ciphertext.
        byte[] combined = new byte[enceryptedEncodedKeyLen + aesIVLen + cipherText.length];
        System.arraycopy(iv, 0, combined, idx, aesIVLen);
        idx += aesIVLen;
        System.arraycopy(encryptedEncodedKey, 0, combined, idx, enceryptedEncodedKeyLen);
        idx += enceryptedEncodedKeyLen;
        System.arraycopy(cipherText, 0, combined, idx, cipherText.length);

        return combined;
    }
}
