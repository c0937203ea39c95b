/*
 * Builds the nested MessageCallbackHook by reflection around an earlier callback that handles
 * nothing. It checks that a message carrying the hook's own EXECUTE_TRANSACTION code returns
 * false, which leaves it for ActivityThread's main handler.
 */
package com.velmetor.safes.hook;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The callback put before ActivityThread's main handler at start. */
@RunWith(RobolectricTestRunner.class)
public class ActivityThreadHookTest {

    @Test
    public void transactionThatTheEarlierCallbackLeavesReachesTheMainHandler() throws Exception {
        // The nested class is looked up by its binary name, "$" and all.
        Class<?> hook = Class.forName(ActivityThreadHook.class.getName() + "$MessageCallbackHook");
        Handler.Callback earlier = msg -> false;
        Handler.Callback callback = (Handler.Callback) ReflectionHelpers.callConstructor(hook,
                ClassParameter.from(Handler.Callback.class, earlier));
        // The message code is read from the hook's own constant, so the test follows whatever
        // value the hook uses.
        int transaction = ReflectionHelpers.getStaticField(hook, "EXECUTE_TRANSACTION");
        assertFalse(callback.handleMessage(Message.obtain(null, transaction, new Object())));
    }
}
