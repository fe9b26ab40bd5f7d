// Stand-in for the Tencent MTA statistics service (com.tencent.stat.StatService): only the call the app makes.
// Nothing is sent anywhere; each event is written to the log at debug level.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d("StatService", "event " + eventId + (properties == null ? "" : " " + properties));
    }
}
