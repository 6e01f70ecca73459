/*
 * Envelope that Gson fills from the JSON fields success, message, data and messages; ApiCallback
 * reads success directly.
 */
package com.selnedor.lib.api;

public class ApiResponse<T> {
    boolean success;
    private String message;
    private T data;
    private String[] messages;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String[] getMessages() {
        return messages;
    }
}
