/*
 * Reads the integer "status" of a JSON object text; malformed text, a missing field and a real 0
 * all give 0.
 */
package com.galdarix.cabinet.postman.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static int getStateFromServer(String json) {
        try {
            return new JSONObject(json).optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
