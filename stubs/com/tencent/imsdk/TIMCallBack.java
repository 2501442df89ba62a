// Stand-in for Tencent's IM SDK (a messaging server).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
