/*
 * Builds the request parameters sent to the API and serializes them to a JSON string.
 * buildCommonParams fills the fields that go with the API calls, and encode turns a map into the
 * JSON body and logs it.
 */
package com.ixradex.glamsome.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ParamsGenerator {
    public static String TAG = "ParamsGenerator";

    /**
     * isDebug only selects the Gson built through GsonBuilder instead of a plain Gson; in both cases the body
     * is logged before returning.
     */
    public static String encode(HashMap<String, Object> params, boolean isDebug) {
        // The TypeToken gives Gson the full HashMap<String, Object> type, so each value is
        // serialized by its runtime class.
        Type type = new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
        }.getType();

        Gson gson;
        if (isDebug) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            gson = gsonBuilder.create();
        } else {
            gson = new Gson();
        }

        String paramBody = gson.toJson(params, type);
        AppLogger.logError(TAG, "Param send to API : " + paramBody);
        return paramBody;
    }

    public static HashMap<String, Object> buildCommonParams(Context context) {
        // Requires the application object to be a Globals; with any other application class the
        // cast throws ClassCastException.
        Globals globals = (Globals) context.getApplicationContext();
        HashMap<String, Object> params = new HashMap<>();
        params.put("version_id", globals.getVersionName());
        params.put("version_code", globals.getVersionCode());
        params.put("platform", "android");
        params.put("appid", globals.getAppPackage());
        return params;
    }
}
