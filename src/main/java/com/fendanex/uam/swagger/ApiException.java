package com.fendanex.uam.swagger;

/**
 * A call that got no 2xx reply. The code is the HTTP status, or 0 when no usable reply came.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;
    private final String responseBody;

    public ApiException(int code, String responseBody) {
        super("HTTP status " + code
                + (responseBody == null || responseBody.isEmpty() ? "" : ": " + responseBody));
        this.code = code;
        this.responseBody = responseBody;
    }

    public ApiException(Throwable cause) {
        super(cause);
        this.code = 0;
        this.responseBody = null;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
