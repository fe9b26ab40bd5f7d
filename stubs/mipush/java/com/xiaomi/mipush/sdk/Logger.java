// Stand-in for the Xiaomi push logger switch (com.xiaomi.mipush.sdk.Logger): the stand-in writes no log file.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {
    public static void disablePushFileLog(Context context) {
    }
}
