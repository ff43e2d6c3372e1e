/*
 * Runs entirely through Phone. Its constructor starts the activity and surface, run advances the
 * main looper in real time, saveFrame and visibleScreens read what the app drew, and stop tears it
 * down.
 */
package com.qihoo360.wallpaper.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program for -Dseconds (default 30): writes the frame to target/screen.png about once
 * a second and prints which DirectUI screens are visible. Not a test; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        // Integer.getInteger reads the system property, so -Dseconds=10 gives ten one-second
        // steps.
        int seconds = Integer.getInteger("seconds", 30);
        // Online and first-run, so the server is reachable and the tips are not marked as seen.
        Phone phone = new Phone(true, true);
        for (int s = 1; s <= seconds; s++) {
            phone.run(1000);
            // Overwrites the same file each step, so it always holds the latest frame; nothing is
            // written before the first post.
            phone.saveFrame(new File("target/screen.png"));
            System.out.println(s + "s: " + phone.visibleScreens());
        }
        phone.stop();
    }
}
