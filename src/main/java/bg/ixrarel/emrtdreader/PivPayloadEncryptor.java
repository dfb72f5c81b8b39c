/*
 * Builds a Base64 payload that hides an eMRTD photo. The image is prefixed with its length and
 * SHA-256 hash, then encrypted with a fresh AES-256 key in CTR mode. That key and its IV are
 * wrapped with RSA-OAEP using the public key from an X.509 certificate in the app assets. The
 * static helpers supply hashing, random strings and space padding for buildPayload, which stores
 * its result in the static cachedPayload field and then returns it.
 */
package bg.ixrarel.emrtdreader;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public class PivPayloadEncryptor {
    /**
     * Written by each successful buildPayload call and then returned by it; being static, it is
     * shared by all instances.
     */
    private static String cachedPayload;
    private static Base64.Encoder encoder = Base64.getEncoder();
    private static String publicKeyAsset = "pivpublickey.der";

    /**
     * Unknown algorithm names surface as IllegalArgumentException rather than as a checked
     * exception.
     */
    public static byte[] digest(byte[] input, String algorithm) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        return md.digest(input);
    }

    /**
     * Each character is drawn uniformly from the 62-character alphabet; a size of 0 gives an empty
     * string.
     */
    public static String randomAlphanumeric(int size) {
        SecureRandom secureRandom = new SecureRandom();
        String alphaNumbers = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            int ndx = secureRandom.nextInt(alphaNumbers.length());
            sb.append(alphaNumbers.charAt(ndx));
        }
        return sb.toString();
    }

    /**
     * Pads with trailing spaces to n characters; longer strings come back whole, not cut, which
     * would make the alias field longer than n bytes.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    String buildPayload(File emrtdPhoto, Context context) throws IOException {
        try {
            byte[] image = Files.readAllBytes(emrtdPhoto.toPath());
            long imageSize = image.length;
            // Eight-byte big-endian length header; for a 1000-byte image the plaintext becomes 8 +
            // 32 + 1000 = 1040 bytes.
            ByteBuffer imageSizeBuffer = ByteBuffer.allocate(8);
            imageSizeBuffer.order(ByteOrder.BIG_ENDIAN);
            imageSizeBuffer.putLong(imageSize);
            byte[] imageSizeBytes = imageSizeBuffer.array();
            byte[] SHA_hash = digest(image, "SHA-256");
            ByteArrayOutputStream baosTBS = new ByteArrayOutputStream();
            baosTBS.write(imageSizeBytes);
            baosTBS.write(SHA_hash);
            baosTBS.write(image);
            byte[] TBS = baosTBS.toByteArray();

            // Sixteen single-byte characters give exactly the 16-byte IV that AES needs.
            String aesIvRandom = PivPayloadEncryptor.randomAlphanumeric(16);
            String aesKeyPasswordRandom = PivPayloadEncryptor.randomAlphanumeric(32);
            String aesKeySaltRandom = PivPayloadEncryptor.randomAlphanumeric(32);

            //create an AES key password and AES key
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            // The random password and salt are not kept after derivation, so only the derived
            // 256-bit key leaves this method, and only in RSA-wrapped form.
            KeySpec spec = new PBEKeySpec(aesKeyPasswordRandom.toCharArray(), aesKeySaltRandom.getBytes("UTF-8"), 4096, 256);
            Key tempSecretKey = factory.generateSecret(spec);
            Key secretKey = new SecretKeySpec(tempSecretKey.getEncoded(), "AES");

            // CTR needs no padding, so the ciphertext is as long as the plaintext, 1040 bytes in
            // the example above.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(aesIvRandom.getBytes("UTF-8")));

            byte[] TBE = cipher.doFinal(TBS);
            PublicKey publicKey = null;

            try {
                InputStream is = context.getAssets().open(publicKeyAsset);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }

            X509Certificate certificate;
            // The certificate is parsed from the same asset, and only its public key is used.
            try (InputStream certStream = context.getAssets().open(publicKeyAsset)) {
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certStream);
            }
            publicKey = certificate.getPublicKey();
            // Explicit OAEP parameters fix SHA-256 for both the digest and MGF1 rather than
            // leaving the MGF1 digest to the provider default, so the receiver must unwrap with
            // the same settings.
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            // Each RSA output has the length of the key modulus, so the wrapped key and wrapped IV
            // occupy two fixed-size fields.
            byte[] encrypted = rsaCipher.doFinal(secretKey.getEncoded());
            byte[] encryptedIv = rsaCipher.doFinal(aesIvRandom.getBytes("UTF-8"));
            String publicKeyAlias = "prode2ekey01";
            try {
                // If the resource is missing, the hard-coded alias above is kept.
                publicKeyAlias = context.getResources().getString(R.string.piv_publickey_alias);
            } catch (Resources.NotFoundException ex) {
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Layout: a 30-byte space-padded alias, the RSA-wrapped key, the RSA-wrapped IV, then
            // the AES ciphertext.
            baos.write(PivPayloadEncryptor.padRight(publicKeyAlias, 30).getBytes("ISO-8859-1"));
            baos.write(encrypted);
            baos.write(encryptedIv);
            baos.write(TBE);
            byte[] payload = baos.toByteArray();
            String payloadStr = encoder.encodeToString(payload);
            cachedPayload = payloadStr;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        return cachedPayload;
    }
}
