/*
 * Holds one shared Gson instance and one JsonParser for reuse.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonTools {

    public static Gson gson = new Gson();
    public static JsonParser jsonParser = new JsonParser();

}
