package com.ixradex.glamsome.network;

import android.content.Context;

import com.google.a.f;
import com.google.a.g;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ParamsGenerator {
    public static String TAG = "ParamsGenerator";

    /**
     * isDebug only selects the object built through g instead of a plain f; in both cases the body
     * is logged before returning.
     */
    public static String encode(HashMap<String, Object> params, boolean isDebug) {
        Type type = new com.google.a.c.a_2<HashMap<String, Object>>() {
        }.b();

        f gson = null;
        if (isDebug) {
            g gsonBuilder = new g();
            gsonBuilder.a();
            gson = gsonBuilder.b();
        } else {
            gson = new f();
        }

        String paramBody = gson.a(params, type);
        AppLogger.logError(TAG, "Param send to API : " + paramBody);
        return paramBody;
    }

    public static HashMap<String, Object> buildCommonParams(Context context) {
        // The application object must be Globals, or this cast throws ClassCastException.
        Globals globals = (Globals) context.getApplicationContext();
        HashMap<String, Object> params = new HashMap<>();
        params.put("version_id", globals.getVersionName());
        params.put("version_code", globals.getVersionCode());
        params.put("platform", "android");
        params.put("appid", globals.getAppPackage());
        return params;
    }
}
