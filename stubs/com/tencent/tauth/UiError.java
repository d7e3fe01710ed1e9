// Stand-in for part of the QQ open SDK (a sign-in service, not served): an error of the SDK.
package com.tencent.tauth;

public final class UiError {
    public final String errorMessage;
    public final int errorCode;
    public final String errorDetail;

    public UiError(String message, int code, String detail) {
        this.errorMessage = message;
        this.errorCode = code;
        this.errorDetail = detail;
    }
}
