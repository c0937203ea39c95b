// Stand-in for the Firebase SDK (com.google.firebase), written for this project.
// It is not the vendor's code.
package com.google.firebase;

import android.content.Context;

/**
 * The Firebase app of this process. It only remembers its application context.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Creates the app on the first call; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new FirebaseApp(appContext != null ? appContext : context);
        }
        return instance;
    }
}
