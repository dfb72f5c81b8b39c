/*
 * Writes a 16 x 12 binary PPM with known pixels, runs the encoder on it losslessly, and passes the
 * resulting file's length to Jp2Writer before checking the JP2 signature, the ihdr size fields and
 * one decoded pixel.
 */
package jpeg.encoder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import app.image.jp2.Jp2Writer;
import bg.ixrarel.emrtdreader.ImageDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Job I6: the command-line encoder turns a small image into a JPEG 2000 codestream, Jp2Writer wraps
 * it in the JP2 file format, and the reader's image decoder reads the same pixels back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandLineEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodesLosslesslyAndWritesJp2() throws Exception {
        int w = 16, h = 12;
        File ppm = folder.newFile("in.ppm");
        try (FileOutputStream out = new FileOutputStream(ppm)) {
            // The P6 header gives the magic, the width and height, and a maximum sample of 255;
            // raw RGB bytes follow row by row.
            out.write(("P6\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Red runs up to 15*16 = 240 and green up to 11*20 = 220, so no sample wraps
                    // past one byte.
                    out.write(new byte[]{(byte) (x * 16), (byte) (y * 20), (byte) 200});
                }
            }
        }
        File jp2 = new File(folder.getRoot(), "out.jp2");
        new CommandLineEncoder(new String[]{"-i", ppm.getPath(), "-o", jp2.getPath(), "-lossless", "on", "-verbose", "off"});

        // jp2.length() is read before writeFile runs, so the writer gets the size of the file the
        // encoder left.
        new Jp2Writer(jp2.getPath(), w, h, 3, new int[]{8, 8, 8}, (int) jp2.length()).writeFile();
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(jp2)) {
            in.read(head);
        }
        // Bytes 4 to 7 of the first 12 are the type of the JP2 signature box, "jP" followed by two
        // spaces.
        assertEquals("jP  ", new String(head, 4, 4, StandardCharsets.US_ASCII));
        // the image header box holds the height, then the width
        byte[] file = java.nio.file.Files.readAllBytes(jp2.toPath());
        // The +4 skips the four type letters, landing on the first field after ihdr.
        int ihdr = new String(file, StandardCharsets.ISO_8859_1).indexOf("ihdr") + 4;
        java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(file, ihdr, 8);
        assertEquals(h, box.getInt());
        assertEquals(w, box.getInt());

        Bitmap decoded;
        try (InputStream in = new FileInputStream(jp2)) {
            decoded = ImageDecoder.decode(RuntimeEnvironment.getApplication(), "image/jp2", in);
        }
        assertEquals(w, decoded.getWidth());
        assertEquals(h, decoded.getHeight());
        // At (5, 7) the expected pixel is red 80, green 140, blue 200 with full alpha, the exact
        // values written, as a lossless round trip requires.
        assertEquals(0xFF000000 | (5 * 16 << 16) | (7 * 20 << 8) | 200, decoded.getPixel(5, 7));
    }
}
