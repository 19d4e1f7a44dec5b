/*
 * Interprets the (success, body) pair from BaseCallback: a transport failure shows a toast,
 * otherwise the body's JSON "result" field decides the outcome.
 */
package app.network;

import android.content.Context;

import app.common.JsonTools;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallavik.baselibrary.view.MessageToast;

public class ResponseParser {


    public static JsonParser jsonParser = JsonTools.jsonParser;

    public static boolean checkResult(Context context, boolean success, String body) {
        if (!success) {
            new MessageToast(context).show("网络错误！");
            return false;
        }
        JsonObject asJsonObject = jsonParser.parse(body).getAsJsonObject();
        // Only "success" returns true; "error" toasts the server's msg, and any other result value
        // returns false without a toast.
        switch (asJsonObject.getAsJsonPrimitive("result").getAsString()) {
            case "error":
                new MessageToast(context).show("" + asJsonObject.getAsJsonPrimitive("msg").getAsString());
                return false;
            case "success":
                return true;
        }
        return false;
    }


}
