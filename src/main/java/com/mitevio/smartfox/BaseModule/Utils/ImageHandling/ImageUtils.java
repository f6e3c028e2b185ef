package com.mitevio.smartfox.BaseModule.Utils.ImageHandling;

import android.content.Context;

import java.io.File;

/**
 * The app's own image folders, under its external files folder (its internal one when no
 * external storage is mounted).
 */
public class ImageUtils {

    private static final String IMAGES = "Images";

    /**
     * The absolute path of the folder (relative to the app's image root), created if missing.
     */
    public static String getPath(Context context, String relativeFolder) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File folder = new File(new File(base, IMAGES), relativeFolder);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Deletes every file whose name starts with the prefix, in all image folders of the app.
     */
    public static void deleteAllFiles(Context context, String namePrefix) {
        deleteAll(new File(getPath(context, "")), namePrefix);
    }

    private static void deleteAll(File folder, String namePrefix) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteAll(file, namePrefix);
            else if (file.getName().startsWith(namePrefix)) file.delete();
        }
    }
}
