/*
 * Keeps URL sets in static fields and mirrors them to text files in the app's external files
 * directory, one URL per line. loadUrlRecords merges url_success.txt and url_fail.txt into the
 * public successUrls and failedUrls sets, and saveUrlRecords writes both sets back. collectApiUrls
 * scans the given classes for methods annotated GET, POST, PUT or DELETE and writes every path
 * found to url_list.txt. Reading and writing both go through AppContextHolder's context, so that
 * context must be available before any of these calls.
 */
package network;

import android.content.Context;
import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.melritec.core.network.annotation.DELETE;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.PUT;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * @desc：收集Url
 */
public class UrlRecorder {
    /**
     * Only ever added to, so each collectApiUrls call rewrites url_list.txt with every path
     * collected so far, including paths from earlier calls.
     */
    private static Set<String> registeredUrls = new HashSet<>();

    /**
     * Public mutable sets; loadUrlRecords only adds to them, so entries already present survive a
     * load and repeated URLs collapse into one.
     */
    public static Set<String> successUrls = new HashSet<>();
    public static Set<String> failedUrls = new HashSet<>();

    /**
     * Merges rather than replaces; a missing file is skipped, and lines read before an IOException
     * are still kept.
     */
    public static void loadUrlRecords() {
        // 读取已经存储的接口信息
        File successUrlFile = new File(AppContextHolder.getContext().getExternalFilesDir(null), "url_success.txt");
        if (successUrlFile.exists()) {
            successUrls.addAll(readUrlFile(successUrlFile));
        }
        File failedUrlFile = new File(AppContextHolder.getContext().getExternalFilesDir(null), "url_fail.txt");
        if (failedUrlFile.exists()) {
            failedUrls.addAll(readUrlFile(failedUrlFile));
        }
    }

    private static Set<String> readUrlFile(File file) {
        Set<String> urlSet = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (; ; ) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Only zero-length lines are skipped; a whitespace-only line trims to an empty
                // string and is added as an entry.
                if (!TextUtils.isEmpty(line)) {
                    urlSet.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return urlSet;
    }

    /**
     * Each file is rewritten in full from its set, so URLs removed from a set in memory disappear
     * from disk.
     */
    public static void saveUrlRecords() {
        writeUrlFile(AppContextHolder.getContext(), "url_success.txt", successUrls);
        writeUrlFile(AppContextHolder.getContext(), "url_fail.txt", failedUrls);
    }

    public static void writeUrlFile(Context context, String fileName, Set<String> urlSet) {
        File urlFile = new File(context.getExternalFilesDir(null), fileName);
        // FileWriter without append truncates the file; lines come out in HashSet iteration order,
        // not insertion order.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(urlFile))) {
            for (String path : urlSet) {
                // TextUtils.isEmpty treats null as empty, so null entries are skipped as well as
                // empty strings.
                if (!TextUtils.isEmpty(path)) {
                    writer.write(path);
                    writer.newLine();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only methods declared directly on each class are scanned, not inherited ones; a method with
     * several of these annotations contributes only the first match, checked in the order GET,
     * POST, PUT, DELETE.
     */
    public static void collectApiUrls(Class[] classes) {
        for (Class clazz : classes) {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(GET.class)) {
                    GET get = method.getAnnotation(GET.class);
                    registeredUrls.add(get.value());
                } else if (method.isAnnotationPresent(POST.class)) {
                    POST post = method.getAnnotation(POST.class);
                    registeredUrls.add(post.value());
                } else if (method.isAnnotationPresent(PUT.class)) {
                    PUT put = method.getAnnotation(PUT.class);
                    registeredUrls.add(put.value());
                } else if (method.isAnnotationPresent(DELETE.class)) {
                    DELETE delete = method.getAnnotation(DELETE.class);
                    registeredUrls.add(delete.value());
                }
            }
        }
        // Written once after all classes are scanned; an empty array still rewrites the file with
        // previously collected paths.
        writeUrlFile(AppContextHolder.getContext(), "url_list.txt", registeredUrls);
    }
}
