// Plain stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager). No push service runs; like the
// real service it talks to the app through a broadcast of ACTION (to this package) whose extras carry "action":
// 10002 with "clientid" once initialised, and 10001 with the message bytes in "payload" for each message handed in
// through deliverMessage (e.g. by a test or a local server stand-in). The app's receiver (PushReceiver) needs an
// intent-filter for ACTION.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

    public static final String ACTION = "com.igexin.sdk.action.PUSH_MESSAGE";
    public static final int ACTION_PAYLOAD = 10001;
    public static final int ACTION_CLIENT_ID = 10002;

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = "local-" + (androidId == null ? "0" : androidId);
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        intent.putExtra("action", ACTION_CLIENT_ID);
        intent.putExtra("clientid", clientId);
        app.sendBroadcast(intent);
    }

    /** Hands a push message (its payload bytes, JSON for this app) to the app as the real service would. */
    public void deliverMessage(Context context, byte[] payload) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_PAYLOAD);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    /** Tags only select messages on the push server, which does not exist here: returns 0 (success). */
    public int setTag(Context context, Tag[] tagArray) {
        return 0;
    }
}
