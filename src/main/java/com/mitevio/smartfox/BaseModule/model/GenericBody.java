/*
 * Holds the message and code of a server answer's error, with getters only.
 */
package com.mitevio.smartfox.BaseModule.model;

public class GenericBody {

    private String message;
    private String code;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
