/*
 * Turns a Retrofit call into one onResult(success, body) callback: a successful response with a
 * non-empty body yields true with the text, and every other outcome yields false with null.
 * Callbacks are dropped once the owner's lifecycle is destroyed.
 */
package app.network;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.common.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback implements Callback<ResponseBody> {

    private LifecycleOwner owner;

    public BaseCallback(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * body is non-null and non-empty only when success is true.
     */
    public abstract void onResult(boolean success, String body);

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        LogUtil.log("http.call.back.failure.." + t.getMessage());
        // The failure is logged before this check, so it is recorded even after the owner is gone.
        if (owner.getLifecycle().getCurrentState()== Lifecycle.State.DESTROYED) return;
        onResult(false, null);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (owner.getLifecycle().getCurrentState()==Lifecycle.State.DESTROYED) return;
        String bodyS = "";
        if (response.isSuccessful()) {
            try {
                bodyS = response.body().string();
                // An empty success body falls through to the false result below.
                if (!TextUtils.isEmpty(bodyS)) {
                    onResult(true, bodyS);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The error body is read only for the log line; the caller still gets false.
            try {
                bodyS = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.log("http.call.back.response.not.success:" + response.code() + "," + bodyS);
        }
        onResult(false, null);
    }
}
