/*
 * Builds the splash screen from the launcher intent, lets ten seconds of main-looper time pass and
 * prints its visible text. It then presses start, builds whatever activity that press started with
 * the started intent, and prints that screen too. Printing walks the view tree depth first from
 * the window's decor view.
 */
package com.smart.voicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.voicerecorder.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start (not a test): launches the app as its manifest does under Robolectric, its host, and prints the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.smart.voicerecorder", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor advances the looper clock, so posts delayed by up to 10 s run before the screen
        // is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        print("Splash", splash);
        splash.findViewById(R.id.btn_start).performClick();
        // This is null if the press started nothing, and loadClass then fails on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(loadClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(main.getClass().getSimpleName(), main);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            // Loads the class named by the intent's component. A failure is wrapped unchecked, so
            // the run aborts with the cause attached.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title + " ===");
        walk(activity.getWindow().getDecorView());
    }

    private static void walk(View view) {
        // isShown is false for a view that is not visible or has a hidden ancestor, so whole
        // hidden subtrees are skipped.
        if (!view.isShown()) return;
        // Text views with empty text print nothing. Texts are indented two spaces under the title.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i));
        }
    }
}
