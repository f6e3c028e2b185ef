package com.yalantis.ucrop.util;

import java.io.File;
import java.net.URLConnection;

/**
 * Stand-in for the image-cropping library's file helpers: the MIME type of a file, from its name.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** E.g. "image/jpeg" for a .jpg file; "application/octet-stream" when the name tells none. */
    public static String getMimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }
}
