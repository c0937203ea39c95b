package com.quaroza.baselib.utils;

import android.content.Intent;

import java.util.HashMap;

/**
 * Hands an object too large for an intent's extras (a list of media) to an activity in the same
 * process: the intent carries only a token for it.
 */
public class IntentStash {

    private static final IntentStash instance = new IntentStash();
    private static final String PREFIX = "intent_stash_";

    /**
     * Holds the latest object put under each key, with its token.
     */
    private final HashMap<String, Object[]> stash = new HashMap<>();

    public static IntentStash getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value, Intent intent) {
        String token = key + "#" + System.nanoTime();
        stash.put(key, new Object[]{token, value});
        intent.putExtra(PREFIX + key, token);
    }

    /**
     * The object put for this intent, or null when a later put under the key replaced it.
     */
    public synchronized Object get(String key, Intent intent) {
        Object[] entry = stash.get(key);
        if (entry == null || !entry[0].equals(intent.getStringExtra(PREFIX + key))) {
            return null;
        }
        return entry[1];
    }
}
