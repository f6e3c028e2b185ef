package com.mitevio.smartfox.BaseModule.model;

/**
 * The server's answer envelope: status "OK" with content, or an error.
 */
public class GenericServerResponse<T> {

    private String status;
    private T content;
    private GenericBody error;

    public String getStatus() {
        return status;
    }

    public T getContent() {
        return content;
    }

    public GenericBody getError() {
        return error;
    }

    // Energy Tab 3: the period the answer was asked for, set by the client and kept in its JSON copy
    public java.util.Date fDate;
    public java.util.Date tDate;
}
