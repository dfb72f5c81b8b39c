/*
 * Replaces IsoDep's transceive under Robolectric so tests read a passport chip from plain byte
 * arrays. Tests fill the static FILES map, keyed by two-byte file id, and set the static signing
 * key before a tag is delivered. Each shadow instance keeps the file last selected, which later
 * READ BINARY calls read from. Both statics outlive a single test, so the tests clear FILES after
 * each run.
 */
package bg.ixrarel.emrtdreader;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A passport chip without access control: the eMRTD application answers SELECT, READ BINARY of the
 * files a test puts in, and INTERNAL AUTHENTICATE signed with the test's active-authentication key.
 */
@Implements(IsoDep.class)
public class FakePassportChip extends ShadowIsoDep {
    static final Map<Integer, byte[]> FILES = new HashMap<>();
    static PrivateKey activeAuthenticationKey;
    private byte[] selected;

    @Implementation
    @Override
    protected byte[] transceive(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        switch (ins) {
            case 0xA4:
                // A P1 of 0x04 selects by application name; that select always answers 90 00 and
                // leaves the selected file unchanged.
                if ((apdu[2] & 0xFF) == 0x04) {
                    return new byte[]{(byte) 0x90, 0x00};
                }
                // Otherwise the file id is built from the two data bytes after the length byte,
                // for example 0x01 and 0x1E giving 0x011E. An id not in FILES answers the ISO 7816
                // file-not-found status and sets selected to null.
                selected = FILES.get(((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF));
                return selected == null ? new byte[]{0x6A, (byte) 0x82} : new byte[]{(byte) 0x90, 0x00};
            case 0xB0: {
                // The top bit of P1 is masked off, so the offset is a 15-bit value from P1 and P2.
                // For example, P1 0x01 with P2 0x20 gives 288.
                int offset = ((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF);
                int le = apdu[apdu.length - 1] & 0xFF;
                // An Le of 0 means 256 bytes, and the end is clamped to the file length. For a
                // 300-byte file, offset 256 with Le 0 returns the last 44 bytes.
                int end = Math.min(selected.length, offset + (le == 0 ? 256 : le));
                return withStatus(Arrays.copyOfRange(selected, offset, end));
            }
            case 0x88:
                try {
                    Signature signature = Signature.getInstance("SHA256withECDSA");
                    signature.initSign(activeAuthenticationKey);
                    // Signs the Lc bytes of challenge data that follow the five-byte header, using
                    // the EC key the test set.
                    signature.update(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
                    return withStatus(signature.sign());
                } catch (Exception e) {
                    return new byte[]{0x6F, 0x00};
                }
            default:
                return new byte[]{0x6D, 0x00};
        }
    }

    private static byte[] withStatus(byte[] data) {
        byte[] response = Arrays.copyOf(data, data.length + 2);
        // Arrays.copyOf fills the two added bytes with zero, so only the first status byte needs
        // setting to end the response with 90 00.
        response[data.length] = (byte) 0x90;
        return response;
    }
}
