// Plain stand-in for the QQ sign-in SDK's IUiListener: the outcome of a sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
