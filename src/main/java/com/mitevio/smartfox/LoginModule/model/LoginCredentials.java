/*
 * Plain holder for the three values of the login form; each getter returns what its setter last
 * stored, and every field is null until set.
 */
package com.mitevio.smartfox.LoginModule.model;

/**
 * The e-mail kept when "remember" is ticked at login; the password is not kept.
 */
public class LoginCredentials {

    private String userName;
    private String password;
    /**
     * A boxed Boolean, so an unset flag reads as null rather than false, and unboxing it before a
     * set throws.
     */
    private Boolean rememberCredentials;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getRememberCredentials() {
        return rememberCredentials;
    }

    public void setRememberCredentials(Boolean rememberCredentials) {
        this.rememberCredentials = rememberCredentials;
    }
}
