// Plain stand-in for the Leto mini-game engine's log switch (com.ledong.lib.leto.trace.LetoTrace).
package com.ledong.lib.leto.trace;

public final class LetoTrace {

    private static boolean debug;

    private LetoTrace() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }
}
