package com.melritec.core.network;

/**
 * The whole answer of a request run with NetworkRequest.executeResponse(): the HTTP status, the
 * data, and the server's error when it refused.
 */
public class ApiResponse<T> {

    /** The server's refusal: its code and message (code 0 when it did not refuse). */
    public static class Error {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final int httpCode;
    private final T body;
    private final Error error;

    ApiResponse(int httpCode, T body, int errorCode, String message) {
        this.httpCode = httpCode;
        this.body = body;
        this.error = new Error(errorCode, message);
    }

    /** The HTTP status, or -1 when no answer came. */
    public int code() {
        return httpCode;
    }

    public T body() {
        return body;
    }

    public Error error() {
        return error;
    }
}
