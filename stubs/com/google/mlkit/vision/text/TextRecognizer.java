// Stand-in for ML Kit's text recogniser (not served by a registry; its on-device model is native and
// can't be had). It reads no pixels: a PNG picture's text chunks (tEXt) are its recognised lines, one
// block per line; any other picture gives no text.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer implements Closeable {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        List<String> lines = new ArrayList<>();
        try (InputStream in = image.openStream()) {
            if (in != null) {
                readTextChunks(new DataInputStream(in), lines);
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new Text(lines));
    }

    private static void readTextChunks(DataInputStream in, List<String> lines) throws IOException {
        byte[] signature = new byte[8];
        in.readFully(signature);
        if ((signature[1] & 0xff) != 'P' || signature[2] != 'N' || signature[3] != 'G') {
            return;
        }
        while (true) {
            int length = in.readInt();
            byte[] type = new byte[4];
            in.readFully(type);
            byte[] data = new byte[length];
            in.readFully(data);
            in.readInt(); // crc
            String name = new String(type, StandardCharsets.US_ASCII);
            if (name.equals("IEND")) {
                return;
            }
            if (name.equals("tEXt")) {
                String chunk = new String(data, StandardCharsets.ISO_8859_1);
                for (String line : chunk.substring(chunk.indexOf('\0') + 1).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
            }
        }
    }

    @Override
    public void close() {
    }
}
