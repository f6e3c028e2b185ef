package com.mitevio.smartfox.BaseModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an info page (asset infoDummy.json): a title and its text.
 */
public class InfoItem {

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
