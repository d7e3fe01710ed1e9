// Stand-in for part of the QQ open SDK (a sign-in service, not served): the listener of a login or
// an API request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object answer);

    void onError(UiError error);

    void onCancel();
}
