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
}
