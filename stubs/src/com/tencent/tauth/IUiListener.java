/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ SDK, not served): the result of a QQ call. Here
 * only onError comes, as no QQ app exists (see Tencent).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
