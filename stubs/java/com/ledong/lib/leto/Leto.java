// Plain stand-in for the Leto mini-game engine (com.ledong.lib.leto.Leto): the engine is not part of this build, so
// the game centre is an empty screen-less call that only logs.
package com.ledong.lib.leto;

import android.content.Context;
import android.util.Log;

public final class Leto {

    private static final Leto INSTANCE = new Leto();

    private Leto() {
    }

    public static void init(Context context) {
        Log.i("Leto", "stand-in engine initialised");
    }

    public static Leto getInstance() {
        return INSTANCE;
    }

    public void startGameCenter(Context context) {
        Log.i("Leto", "game centre is not available in this build");
    }
}
