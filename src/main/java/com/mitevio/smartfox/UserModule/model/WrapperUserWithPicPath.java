package com.mitevio.smartfox.UserModule.model;

import com.mitevio.smartfox.LoginModule.model.User;

/**
 * What the picture page hands to the editor: the stored user, and the path of a newly cropped
 * picture (null until a crop succeeded).
 */
public class WrapperUserWithPicPath {

    private User user;
    private String picPath;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
