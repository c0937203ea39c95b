package com.quaroza.baselib.core;

import com.quaroza.baselib.utils.Logger;

/**
 * Receives the broadcasts that outside starters (the companion app) send to wake the app: the
 * broadcast has started the app's process, and the wake-up is logged.
 */
public class BroadcastHandler {

    public static void onBroadcast() {
        Logger.logEvent("Broadcast", "wake-up");
    }
}
