package com.calviren.huafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's folders under its files directory, and the bitmap and file chores done in them.
 */
public class FileUtil {
    private static File root;

    public static void init(Context context) {
        File external = context.getExternalFilesDir(null);
        root = external != null ? external : context.getFilesDir();
    }

    private static String dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static String getSplashDir() {
        return dir("splash");
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getImageCacheDir() {
        return dir("imageCache");
    }

    public static String getReleaseImageDir() {
        return dir("release");
    }

    public static String getVoiceDir() {
        return dir("voice");
    }

    public static String newCameraImagePath() {
        return getImageDir() + "/camera_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Loads a cached splash image by its file name; null when there is none.
     */
    public static Bitmap loadBitmap(String name) {
        File file = new File(getSplashDir(), name);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Saves the bitmap as a JPEG in dir and returns its path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
