/*
 * File helpers for the OCR model folder and for text output.
 */
package com.drabelio.zeta.platform.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    /**
     * The folder holding the OCR models named, copied out of the app's assets (assets/zdoc/) on
     * first use. Returns null when a model is missing.
     */
    public static File getModelDir(Context context, String[] modelNames) {
        // Each call creates the folder and deletes every file already in it. It then copies each
        // named model from assets/zdoc/, replacing any existing file.
        File dir = new File(context.getFilesDir(), "zdoc_models");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        for (String name : modelNames) {
            File target = new File(dir, name);
            try (InputStream in = context.getAssets().open("zdoc/" + name)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Logger2.error("FileUtil", "model missing: " + name);
                // One missing model ends the call with null; models copied before it stay in the
                // folder.
                return null;
            }
        }
        return dir;
    }

    public static boolean writeToFile(File file, String content, boolean append) {
        // Parent folders are created first, and append false replaces the file's content. An I/O
        // failure is logged and returns false.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            Logger2.error("FileUtil", "write failed: " + e.getMessage());
            return false;
        }
    }
}
