/*
 * Drives the reader end to end under Robolectric, from landing and liveness through the MRZ scan,
 * the OCR confirmation and the NFC read against FakePassportChip. Robolectric runs no started
 * activity by itself, so each screen is built from the intent its predecessor started. Results go
 * back through receiveResult in the order the real screens would return them. The main test
 * decrypts what the caller gets, checks the contact fields, and verifies the active-authentication
 * response against a challenge rebuilt from the request and the data read. putPassportOnChip and
 * decryptPayload are shared with ReaderRulesTest.
 */
package bg.ixrarel.emrtdreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.alimert.passportreader.ui.CaptureActivity;
import com.kernal.facedetection.CameraXLivePreviewActivity;
import com.kernal.facedetection.model.LivenessStatus;

import net.sf.scuba.data.Gender;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Job I1: the caller starts the reader with ReaderLauncher.startVerification and walks landing,
 * liveness, MRZ scan, the OCR result and the chip reading (a stand-in chip holding data groups
 * built with jmrtd), and gets the encrypted payload back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakePassportChip.class)
public class PassportReaderFlowTest {

    /**
     * Only the digits after the prefix enter the signed data rebuilt below, which begins with
     * "1235".
     */
    static final String REQUEST_ID = "REQ-1235";
    /**
     * A TD3 (passport booklet) MRZ. Its document number is what the reader's intent and the
     * returned chip user info are compared with, and it also encodes DG1 on the chip.
     */
    static final MRZInfo MRZ = MRZInfo.createTD3MRZInfo("P<", "UTO", "ERIKSSON", "ANNA MARIA", "L898902C3",
            "UTO", "740812", Gender.FEMALE, "391231", "ZE184226B");

    /**
     * Empties the chip's static files and resets the AsyncTask executor override, so the next test
     * starts from an empty chip and the default executor.
     */
    @After
    public void tearDown() {
        FakePassportChip.FILES.clear();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void verificationReturnsEncryptedChipDataToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC hardware, the NFC feature and an enabled adapter are set before launch.
        // ReaderRulesTest shows that the launcher refuses to start without NFC.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The chip files must be in place before the tag is delivered. The returned key's public
        // half verifies the chip's signature at the end.
        KeyPair aaKey = putPassportOnChip(MRZ);

        // the caller starts the reader
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startVerification starts MainActivity, which in turn starts the landing screen when it
        // is set up.
        new ReaderLauncher().startVerification(REQUEST_ID, caller);
        Intent toMain = shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        // landing: terms, then the liveness capture
        Intent toLanding = shadowOf(main).getNextStartedActivity();
        landing landing = Robolectric.buildActivity(landing.class, toLanding).setup().get();
        // Both consent boxes are ticked before confirm and start. The start click raises a dialog,
        // and only after its positive button and an idle main looper is the liveness screen
        // started.
        landing.findViewById(R.id.checkBoxtandc).performClick();
        landing.findViewById(R.id.checkBoxtandc_con).performClick();
        landing.findViewById(R.id.confirm).performClick();
        landing.findViewById(R.id.start).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLiveness = shadowOf(landing).getNextStartedActivity();
        assertEquals(3, toLiveness.getIntExtra("blink_time", 0));
        assertEquals(5, toLiveness.getIntExtra("blink_sec", 0));

        CameraXLivePreviewActivity liveness = Robolectric.buildActivity(CameraXLivePreviewActivity.class, toLiveness).setup().get();
        // Eyes inside the circles and then three single blinks match the blink_time of 3 passed
        // above, after which the liveness screen sets result code 1002. Landing receives that
        // code, and main then receives landing's RESULT_OK.
        liveness.updateDetectionStatus(LivenessStatus.EYES_INSIDE_THE_CIRCLES);
        for (int i = 0; i < 3; i++) {
            liveness.updateDetectionStatus(LivenessStatus.BLINKED_ONCE);
        }
        assertEquals(1002, shadowOf(liveness).getResultCode());
        shadowOf(landing).receiveResult(toLiveness, 1002, shadowOf(liveness).getResultIntent());
        shadowOf(main).receiveResult(toLanding, Activity.RESULT_OK, shadowOf(landing).getResultIntent());

        // MRZ scan and its confirmation
        main.findViewById(R.id.scanpassport).performClick();
        Intent toScan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());
        // The capture screen itself is not run. Main is handed an MRZ result directly and answers
        // by starting the OCR result screen.
        shadowOf(main).receiveResult(toScan, Activity.RESULT_OK, new Intent().putExtra("MRZ_RESULT", MRZ));
        Intent toOcrResult = shadowOf(main).getNextStartedActivity();
        ocrResultActivity ocrResult = Robolectric.buildActivity(ocrResultActivity.class, toOcrResult).setup().get();
        // read_doc confirms the scanned data. Main then starts the chip reader, and the check
        // below expects the document number from the MRZ among its extras.
        ocrResult.findViewById(R.id.read_doc).performClick();
        shadowOf(main).receiveResult(toOcrResult, Activity.RESULT_OK, shadowOf(ocrResult).getResultIntent());

        // the chip
        Intent toReader = shadowOf(main).getNextStartedActivity();
        assertEquals("L898902C3", toReader.getStringExtra("document_number"));
        nfc_reader reader = Robolectric.buildActivity(nfc_reader.class, toReader).setup().get();
        // Runs AsyncTask work inline on the calling thread, so the chip read happens inside the
        // reflective onNewIntent call rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A mock tag that offers only IsoDep. Its transceive calls reach FakePassportChip through
        // the shadow registered in @Config.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // onNewIntent is protected on Activity, so reflection is used to hand the reader the
        // tech-discovered intent.
        java.lang.reflect.Method onNewIntent = nfc_reader.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(reader, discovered);
        // Advancing the main looper by a second lets the UI steps the read posted run before the
        // form is filled in.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // the video is deleted once submitted
        String video = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(toReader.getStringExtra("temp_video_path")).toPath()));
        ((EditText) reader.findViewById(R.id.inputemail)).setText("anna@example.org");
        ((EditText) reader.findViewById(R.id.inputphonenumber)).setText("91234567");
        // The selfie click submits the contact fields. The reader finishes with RESULT_OK, and
        // main passes that on to the caller.
        reader.findViewById(R.id.selfie).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        shadowOf(main).receiveResult(toReader, Activity.RESULT_OK, shadowOf(reader).getResultIntent());

        // what the caller gets
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        Intent result = shadowOf(main).getResultIntent();
        // The chip user info arrives as plain JSON beside the encrypted bundle; its name joins the
        // surname and the given names with a space.
        JSONObject chipUserInfo = new JSONObject(result.getStringExtra("result_chip_user_info"));
        assertEquals("ERIKSSON ANNA MARIA", chipUserInfo.getString("name"));
        assertEquals("L898902C3", chipUserInfo.getString("passportNumber"));
        Bundle encrypted = result.getBundleExtra("encrypt_result");
        // result_encrypt_data holds a file path, not the payload itself. That file's UTF-8 text is
        // the Base64 string decryptPayload takes.
        String payload = new String(Files.readAllBytes(new File((String) encrypted.getSerializable("result_encrypt_data")).toPath()), StandardCharsets.UTF_8);
        JSONObject submission = new JSONObject(new String(decryptPayload(payload), StandardCharsets.UTF_8));
        // The phone comes back with an area code in brackets before the number, although
        // startVerification was given no area code.
        assertEquals("(+852)91234567", submission.getString("phone"));
        assertEquals("anna@example.org", submission.getString("email"));

        // the active-authentication answer signs the challenge made from the request and the data read
        JSONObject docDetails = submission.getJSONObject("docDetails");
        // The challenge input is built in a fixed order, all as UTF-8: the request id's digits,
        // the joined data strings, then the consent text.
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write("1235".getBytes(StandardCharsets.UTF_8));
        // The dg1, dg2 and sod strings from docDetails and the video's Base64 are concatenated in
        // this order before encoding; any other order changes the digest.
        signed.write((docDetails.getString("dg1") + docDetails.getString("dg2") + docDetails.getString("sod") + video).getBytes(StandardCharsets.UTF_8));
        signed.write(CONSENT.getBytes(StandardCharsets.UTF_8));
        // Only the first 8 bytes of the SHA-256 digest form the challenge the chip was asked to
        // sign.
        byte[] challenge = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(signed.toByteArray()), 8);
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(aaKey.getPublic());
        verifier.update(challenge);
        // aaResponse is decoded with the MIME decoder, which skips line breaks in the Base64 text.
        // Verification fails if any part of the rebuilt input differs from what the reader hashed.
        assertTrue(verifier.verify(Base64.getMimeDecoder().decode(submission.getString("aaResponse"))));
    }

    @Test
    public void scanStartedByTheCallerCreatesTheReaderScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startScan with arguments 1 and 0 is expected to start MainActivity with contin set to
        // false. The main screen built from that intent must not be finishing right after setup.
        new ReaderLauncher().startScan(1, 0, caller);
        Intent toMain = shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertFalse(toMain.getBooleanExtra("contin", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertFalse(main.isFinishing());
    }

    /**
     * The challenge above is rebuilt with this text, so it has to equal, character for character,
     * the text the reader hashed.
     */
    static final String CONSENT = "I confirm to apply for Personal (Remote) ID-Cert Class 12 certificate. I also note Examplecorp Privacy Policy Statement. I confirm and agree to provide true, complete, correct and accurate identity and other information for the application. I confirm that the travel and/or identity document I provide for the application is authentic and valid. I confirm that I have read, understood, accept and agreed to be bound by these Subscriber Terms and Conditions and the Certification Practice Statement.";

    /** Puts COM, DG1, DG2, DG15 and a signed SOD on the stand-in chip; returns the active-authentication key. */
    static KeyPair putPassportOnChip(MRZInfo mrz) throws Exception {
        // A P-256 EC key pair for active authentication: FakePassportChip signs with the private
        // half, and DG15 carries the public half.
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair aaKey = ec.generateKeyPair();
        FakePassportChip.activeAuthenticationKey = aaKey.getPrivate();

        // A blank 60 by 80 JPEG is the face image in DG2, and FaceImageInfo repeats its width and
        // height.
        Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] image = jpeg.toByteArray();
        FaceImageInfo faceImage = new FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0,
                new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC, 0, 0, 0, 0, new FaceImageInfo.FeaturePoint[0],
                60, 80, new ByteArrayInputStream(image), image.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);

        byte[] dg1 = new DG1File(mrz).getEncoded();
        byte[] dg2 = new DG2File(Arrays.asList(new FaceInfo(Arrays.asList(faceImage)))).getEncoded();
        byte[] dg15 = new DG15File(aaKey.getPublic()).getEncoded();
        // The SOD's hashes are SHA-256 over the exact encoded bytes put on the chip, keyed by data
        // group number. The same arrays are therefore stored below, not encoded again.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, sha256.digest(dg1));
        hashes.put(2, sha256.digest(dg2));
        hashes.put(15, sha256.digest(dg15));
        // A 2048-bit RSA key signs both the document-signer certificate and the SOD, and the
        // certificate's issuer equals its subject, so it is self-signed.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair signer = rsa.generateKeyPair();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=Document Signer UTO"), BigInteger.ONE, new Date(0), new Date(4102444800000L),
                new X500Name("CN=Document Signer UTO"), signer.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())));
        byte[] sod = new SODFile("SHA-256", "SHA256withRSA", hashes, signer.getPrivate(), certificate).getEncoded();

        // Keys are the two-byte ids that the chip's SELECT handler reads: 0x011E holds COM, 0x0101
        // DG1, 0x0102 DG2, 0x010F DG15 and 0x011D the SOD.
        FakePassportChip.FILES.put(0x011E, new COMFile("1.7", "4.0.0", new int[]{0x61, 0x75, 0x6F}).getEncoded());
        FakePassportChip.FILES.put(0x0101, dg1);
        FakePassportChip.FILES.put(0x0102, dg2);
        FakePassportChip.FILES.put(0x010F, dg15);
        FakePassportChip.FILES.put(0x011D, sod);
        return aaKey;
    }

    /** Undoes PivPayloadEncryptor with the placeholder certificate's private key; returns the signed data (length, SHA-256, content checked). */
    static byte[] decryptPayload(String payload) throws Exception {
        // The layout read here is a 30-byte label, then two 256-byte RSA blocks holding the AES
        // key and then the IV, then the AES-CTR ciphertext to the end.
        byte[] bytes = Base64.getDecoder().decode(payload);
        // The label is ISO-8859-1 text padded to 30 bytes; trim strips padding of spaces or
        // control characters.
        assertEquals("prode2ekey01", new String(bytes, 0, 30, StandardCharsets.ISO_8859_1).trim());
        // The private key is read as PKCS#8 from the test resources, and it has to pair with the
        // public key the encryptor used.
        InputStream keyIn = PassportReaderFlowTest.class.getResourceAsStream("/pivprivatekey.pk8");
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyIn.readAllBytes()));
        // OAEP with SHA-256 for both the digest and MGF1 is given explicitly, because a provider's
        // default MGF1 digest for this transformation name can differ.
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
        rsa.init(Cipher.DECRYPT_MODE, privateKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        byte[] key = rsa.doFinal(Arrays.copyOfRange(bytes, 30, 286));
        byte[] iv = rsa.doFinal(Arrays.copyOfRange(bytes, 286, 542));
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // CTR mode needs no padding. The plaintext is an 8-byte big-endian length, a 32-byte
        // SHA-256 of the content, and then the content itself.
        ByteBuffer plain = ByteBuffer.wrap(aes.doFinal(Arrays.copyOfRange(bytes, 542, bytes.length)));
        // getLong advances the buffer past the length, which is cast to int to size the content
        // array; the get calls then read the hash and the content in order.
        byte[] content = new byte[(int) plain.getLong()];
        byte[] sha = new byte[32];
        plain.get(sha).get(content);
        // Any corruption in the key, the IV or the ciphertext shows up here as a hash mismatch.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), sha);
        return content;
    }
}
