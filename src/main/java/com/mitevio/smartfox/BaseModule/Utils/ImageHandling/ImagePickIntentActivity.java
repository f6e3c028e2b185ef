package com.mitevio.smartfox.BaseModule.Utils.ImageHandling;

/**
 * Picking images: the app folders that picked images are kept in. Only the folder names are
 * used in this app (index 0: the profile picture).
 */
public class ImagePickIntentActivity {

    private static final String[] FOLDER_NAMES = {"ProfilePicture"};

    public static String getFolderName(int index) {
        return FOLDER_NAMES[index];
    }
}
