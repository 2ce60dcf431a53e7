/*
 * Stand-in for the networking library's error class, which no registry here serves: what went
 * wrong with a request (a detail word or message, the HTTP code, the response body).
 */
package com.network.error;

public class ApiError extends Exception {
    private String detail;
    private int code;
    private String body;

    public ApiError() {
    }

    public ApiError(String detail, int code, String body) {
        this.detail = detail;
        this.code = code;
        this.body = body;
    }

    @Override
    public String getMessage() {
        return detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
