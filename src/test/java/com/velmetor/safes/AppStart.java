package com.velmetor.safes;

import android.app.Activity;
import android.content.Intent;

import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does on a fresh install and follows each activity it starts;
 * every screen is written to target/screens/ and its texts are printed.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }


    @Test
    public void start() throws Exception {
        Activity screen = Launcher.launch();
        for (int i = 1; screen != null; i++) {
            String name = i + "-" + screen.getClass().getSimpleName();
            System.out.println("== " + name + " -> " + Launcher.screenshot(screen, name));
            for (String text : Launcher.texts(screen)) {
                System.out.println("   " + text);
            }
            Intent next = Launcher.nextStarted();
            screen = next == null ? null : Launcher.start(next);
        }
    }
}
