// Stand-in for the Firebase Cloud Messaging wrapper: the topic subscription state, kept in preferences.
package com.talnora.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class EfunGoogleProxy {

    public static class EfunFcmHelper {

        /** The topic that subscribeToTopic and unsubscribeToTopic act on and a null topic reads. */
        private static final String DEFAULT_TOPIC = "all";

        /**
         * @return 0 never chosen, 1 subscribed, 2 unsubscribed
         */
        public static int getSubscribeStatus(Context context, String topic) {
            int status = prefs(context).getInt(topic == null ? DEFAULT_TOPIC : topic, 0);
            Log.i("EfunFcm", "getSubscribeStatus(" + topic + ") -> " + status);
            return status;
        }

        public static void subscribeToTopic(Context context) {
            prefs(context).edit().putInt(DEFAULT_TOPIC, 1).apply();
            Log.i("EfunFcm", "subscribeToTopic(" + DEFAULT_TOPIC + ")");
        }

        public static void unsubscribeToTopic(Context context) {
            prefs(context).edit().putInt(DEFAULT_TOPIC, 2).apply();
            Log.i("EfunFcm", "unsubscribeToTopic(" + DEFAULT_TOPIC + ")");
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("EfunFcm", Context.MODE_PRIVATE);
        }
    }
}
