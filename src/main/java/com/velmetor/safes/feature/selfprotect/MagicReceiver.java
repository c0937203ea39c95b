/*
 * Receives whatever broadcast it is registered for and only calls BroadcastHandler.onBroadcast(),
 * without passing on the intent or its action.
 */
package com.velmetor.safes.feature.selfprotect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaroza.baselib.core.BroadcastHandler;

public class MagicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        BroadcastHandler.onBroadcast();
    }
}
