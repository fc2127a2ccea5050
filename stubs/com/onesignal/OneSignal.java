// Stand-in for the OneSignal push SDK (not served here): keeps the tags it is sent.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class OneSignal {
    public static final Map<String, String> tags = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void sendTags(String json) {
        try {
            sendTags(new JSONObject(json));
        } catch (JSONException ignored) {
        }
    }

    public static void sendTags(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sendTag(key, json.optString(key));
        }
    }

    public static final class Builder {
        /**
         * Does nothing here; the real init registers the device for push.
         */
        public void init() {
        }
    }
}
