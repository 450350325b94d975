package com.zenravel.client.android.mobyk.object.proxy;

/**
 * The answer to a request: its result when it succeeded, else why it failed.
 */
public class ResponseVo {

    private final Object result;
    private final ErrorCode errorCode;

    public ResponseVo(Object result, ErrorCode errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public boolean isOk() {
        // Success depends only on the error being null; a null result without an error is still
        // ok.
        return errorCode == null;
    }

    public Object getResult() {
        return result;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
