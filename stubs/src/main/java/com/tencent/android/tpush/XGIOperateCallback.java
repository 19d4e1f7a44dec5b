package com.tencent.android.tpush;

/**
 * Stands in for Tencent TPNS push's XGIOperateCallback (com.tencent.android.tpush), which no
 * registry serves: the answer to a registration or account call.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
