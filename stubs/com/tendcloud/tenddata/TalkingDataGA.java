// Stand-in for the TalkingData game analytics SDK: logs and keeps each call it is given, in order.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalkingDataGA {
    public static final List<List<Object>> calls = new ArrayList<List<Object>>();
    public static int sPlatformType = 0;

    private static void record(Object... call) {
        Log.d("TalkingDataGA", Arrays.toString(call));
        calls.add(Arrays.asList(call));
    }

    public static void init(Context context, String appId, String channelId) {
        record("init", appId, channelId, sPlatformType);
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }
}
