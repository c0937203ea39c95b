/*
 * Collects the class, field and method names that the hook package's reflection looks up, so each
 * framework member is always referenced by one shared string.
 */
package com.velmetor.safes.hook;

/**
 * 框架内部类、method、field引用
 */
public class HookNames {

    public static final String ACTIVITY_THREAD_CLASS = "android.app.ActivityThread";
    /**
     * Nested classes are joined with '$', the binary-name form that Class.forName expects.
     */
    public static final String RECEIVER_DATA_CLASS = ACTIVITY_THREAD_CLASS + "$ReceiverData";
    public static final String HANDLER_CLASS = "android.os.Handler";
    public static final String RECEIVER_DISPATCHER_CLASS = "android.app.LoadedApk$ReceiverDispatcher";
    public static final String LOADED_APK_CLASS = "android.app.LoadedApk";
    public static final String BROADCAST_RECEIVER_CLASS = "android.content.BroadcastReceiver";

    public static final String PACKAGES_FIELD = "mPackages";
    public static final String PENDING_RESULT_FIELD = "mPendingResult";
    /**
     * Handler's callback field, which ActivityThreadHook.installHook swaps.
     */
    public static final String CALLBACK_FIELD = "mCallback";
    public static final String INTENT_FIELD = "intent";
    public static final String H_FIELD = "mH";

    public static final String SEND_FINISHED_METHOD = "sendFinished";
    public static final String RECEIVERS_FIELD = "mReceivers";
    public static final String RECEIVER_FIELD = "mReceiver";

}
