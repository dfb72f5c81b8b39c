package com.melritec.common.webview.offlinepkg;

import android.text.TextUtils;

import com.melritec.core.network.DownloadManager;
import com.melritec.core.uitls.ValidationUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import appcontext.AppContextHolder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline copies of the app's web pages (the developer settings' web speed-up): preload fetches the
 * package, a zip, from its CDN address and unpacks it into the app's files ("offline_packages");
 * clear removes them. Both run in the order called, on one worker thread.
 */
public final class OfflinePackageManager {

    private static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private OfflinePackageManager() {
    }

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    private static File dir() {
        return new File(AppContextHolder.getContext().getFilesDir(), "offline_packages");
    }

    /** Fetches and unpacks the package at url; nothing without an address or an answer. */
    public void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        worker.execute(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = DownloadManager.getInstance().getClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    unzip(response.body().byteStream(), dir());
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private static void unzip(InputStream in, File root) throws IOException {
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public void clear() {
        worker.execute(() -> ValidationUtils.deleteFile(dir().getPath()));
    }
}
