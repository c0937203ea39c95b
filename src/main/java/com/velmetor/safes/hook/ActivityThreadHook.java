/*
 * Wraps the main-thread message handler of the current process. installHook reads ActivityThread's
 * mH handler by reflection and stores a MessageCallbackHook in its mCallback field, keeping the
 * previous callback as a delegate. The hook logs each message and forwards it to the delegate when
 * one exists. For crash-schedule and transaction messages it catches exceptions thrown by the
 * delegate and reports them to Crashlytics instead of letting them reach the looper. The message
 * codes are read once from ActivityThread$H, and fixed values are used when a field is missing.
 */
package com.velmetor.safes.hook;

import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.IActivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;

/**
 * Hook ActivityThread.H 的消息调度回调
 */
public class ActivityThreadHook {

    private static final String LOG_TAG = "HookH";

    /**
     * Captured once when the class loads; every read made through getActivityThreadField targets
     * this instance.
     */
    private static Object activityThread = ActivityThread.currentActivityThread();

    private static boolean installed;

    private static Object getActivityThreadField(String fieldName) {
        return ReflectUtil.getFieldValue(HookNames.ACTIVITY_THREAD_CLASS, fieldName, activityThread);
    }

    /**
     * Returns -1 for a null class or for a missing or inaccessible field. The static block treats
     * any negative result as a signal to use its fallback code, so a real negative field value
     * would also be replaced.
     */
    private static int getStaticIntField(Class<?> clz, String fieldName) {
        if (clz == null) {
            return -1;
        }
        Field field = null;
        try {
            field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 替换 android.app.ActivityThread#mH 内部的 mCallback 变量
     */
    public static void installHook() {
        // Stops a second call from wrapping the hook inside itself, which would chain two hooks
        // and log each message twice.
        if(installed) {
            return;
        }
        try {
            Handler mainHandler = (Handler) getActivityThreadField(HookNames.H_FIELD);
            // The old callback may be null; the hook handles a null delegate by returning false,
            // so Handler then runs H.handleMessage itself.
            Object oldCallback = ReflectUtil.getFieldValue(HookNames.HANDLER_CLASS, HookNames.CALLBACK_FIELD, mainHandler);
            if (ReflectUtil.enabled) {
                Log.e(LOG_TAG, " Old binder >>>>>>>>" + oldCallback);
            }
            // The previous callback becomes the delegate, so whatever was installed before keeps
            // running behind the hook.
            ReflectUtil.swapFieldValue(HookNames.HANDLER_CLASS, HookNames.CALLBACK_FIELD, mainHandler, new MessageCallbackHook((Handler.Callback) oldCallback));
            installed = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, " hook error >>>>>>>>" + e.getMessage());
        }
    }

    private static void sendReceiverFinished(Object receiverData) {
        try {
            final IActivityManager activityManager = ActivityManagerNative.getDefault();
            ReflectUtil.invokeMethod(HookNames.RECEIVER_DATA_CLASS, HookNames.SEND_FINISHED_METHOD, receiverData,
                    new Class[]{IActivityManager.class}, new Object[]{activityManager});
        } catch (Exception e) {
        }
    }

    /**
     * HandlerCallback
     */
    private static class MessageCallbackHook implements Handler.Callback {

        private static final int STOP_ACTIVITY_SHOW;
        private static final int STOP_ACTIVITY_HIDE;
        private static final int RECEIVER_CODE;
        private static final int CREATE_SERVICE;
        private static final int GC_WHEN_IDLE;
        private static final int LAUNCH_ACTIVITY;
        private static final int DESTROY_ACTIVITY;
        private static final int SCHEDULE_CRASH;
        private static final int ENTER_ANIMATION_COMPLETE;
        private static final int EXECUTE_TRANSACTION;

        // Read the message codes from ActivityThread$H, falling back to fixed values when a field is missing
        static {
            Class<?> handlerClz = null;
            try {
                handlerClz = Class.forName("android.app.ActivityThread$H");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            int val = getStaticIntField(handlerClz, "STOP_ACTIVITY_SHOW");
            STOP_ACTIVITY_SHOW = val < 0 ? 103 : val;
            val = getStaticIntField(handlerClz, "STOP_ACTIVITY_HIDE");
            STOP_ACTIVITY_HIDE = val < 0 ? 104 : val;
            val = getStaticIntField(handlerClz, "RECEIVER");
            RECEIVER_CODE = val < 0 ? 113 : val;
            val = getStaticIntField(handlerClz, "CREATE_SERVICE");
            CREATE_SERVICE = val < 0 ? 114 : val;
            val = getStaticIntField(handlerClz, "GC_WHEN_IDLE");
            GC_WHEN_IDLE = val < 0 ? 120 : val;
            val = getStaticIntField(handlerClz, "LAUNCH_ACTIVITY");
            LAUNCH_ACTIVITY = val < 0 ? 100 : val;
            val = getStaticIntField(handlerClz, "DESTROY_ACTIVITY");
            DESTROY_ACTIVITY = val < 0 ? 109 : val;
            val = getStaticIntField(handlerClz, "SCHEDULE_CRASH");
            SCHEDULE_CRASH = val < 0 ? 134 : val;
            val = getStaticIntField(handlerClz, "ENTER_ANIMATION_COMPLETE");
            ENTER_ANIMATION_COMPLETE = val < 0 ? 149 : val;
            val = getStaticIntField(handlerClz, "EXECUTE_TRANSACTION");
            EXECUTE_TRANSACTION = val < 0 ? 159 : val;
        }

        /**
         * The callback that was in mH.mCallback before the swap; it may be null.
         */
        private Handler.Callback delegate;

        public MessageCallbackHook(Handler.Callback callback) {
            this.delegate = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {

            // Returning false lets Handler.dispatchMessage go on to H.handleMessage.
            if (msg == null) {
                return false;
            }

            Log.i(LOG_TAG, " handleMessage >>>>>>>>" + msg.what);
            // With a String payload and a non-null delegate, true is returned whether or not the
            // delegate throws, so Handler.dispatchMessage never hands this message to
            // H.handleMessage. A delegate exception is reported as a new exception whose message
            // is the payload string. A null delegate or a non-String payload falls through to the
            // common path below.
            if (msg.what == SCHEDULE_CRASH) {
                Object obj = msg.obj;
                if (obj != null && obj instanceof String) {
                    if (delegate != null) {
                        String err = (String) obj;
                        try {
                            delegate.handleMessage(msg);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(new Exception(err));
                        }
                        return true;
                    }
                }
            } else if (msg.what == LAUNCH_ACTIVITY) {
                // Only logged; the message still reaches the delegate through the common path
                // below.
                Log.e(LOG_TAG, "LAUNCH_ACTIVITY" + msg.obj);
            } else if (msg.what == EXECUTE_TRANSACTION) {
                // Exceptions from the delegate are reported and swallowed. The delegate's answer
                // is returned, so H.handleMessage still runs a transaction the delegate left; after
                // an exception, true keeps Handler.dispatchMessage from also calling it.
                Object clientTransaction = msg.obj;
                // A null transaction or a missing delegate falls through to the common path at the
                // end.
                if (clientTransaction != null) {
                    if (delegate != null) {
                        try {
                            return delegate.handleMessage(msg);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        return true;
                    }
                }
            }

            // Common path for every other message: with no delegate, false lets H.handleMessage
            // process the message itself.
            if (delegate == null) {
                return false;
            } else {
                return delegate.handleMessage(msg);
            }
        }
    }


}
