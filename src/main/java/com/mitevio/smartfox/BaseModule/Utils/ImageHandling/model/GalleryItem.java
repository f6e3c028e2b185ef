/*
 * A mutable holder for one gallery entry, filled through its setters; until a setter runs, each
 * object field is null and count is 0.
 */
package com.mitevio.smartfox.BaseModule.Utils.ImageHandling.model;

import android.net.Uri;

/**
 * A gallery folder (id = bucket id, count = its images) or one image (id = its path).
 */
public class GalleryItem {

    private String id;
    private String name;
    private String imagePath;
    /**
     * Defaults to 0 and stays so unless setCount is called, for example for a single image.
     */
    private int count;
    /**
     * Kept apart from imagePath: setting one leaves the other unchanged.
     */
    private Uri uri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
