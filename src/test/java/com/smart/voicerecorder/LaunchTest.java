/*
 * Drives the launch path under Robolectric: the splash screen on a first and a later start, then
 * MainActivity's pages, header buttons and gift screen. Each test moves the looper clock with the
 * idle helpers and reads started activities from the shadow's queue. The order of clicks, clock
 * steps and reads therefore decides what each assertion sees. Values written to preferences and
 * Hawk by one step are checked by later steps of the same test.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.idle;
import static com.smart.voicerecorder.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;
import com.smart.voicerecorder.activity.SettingActivity;
import com.smart.voicerecorder.activity.SplashActivity;
import com.smart.voicerecorder.activity.TriggerActivity;
import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds the splash with the MAIN/LAUNCHER intent the home screen sends, and runs it through
     * create, start and resume.
     */
    private static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.smart.voicerecorder", SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Throws if the id is not in the activity's layout.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees only later
     * starts. Null means nothing was started since the last read.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchShowsStartWhichOpensMain() {
        SplashActivity splash = launch().get();
        // At 1 s the start button is still hidden.
        idleFor(1000);
        assertFalse(shown(splash, R.id.btn_start));
        // the splash ad answers no fill in its first second, so the choice comes that second short of 3 s, not at the 10 s fallback
        idleFor(1000);
        assertTrue(shown(splash, R.id.btn_start));
        assertTrue(shown(splash, R.id.txt_policy));
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText());
        assertNull(started(splash));
        // With a default of true, these pass only if the launch wrote false for both flags.
        assertFalse(prefs().getBoolean("is_subscribed", true));
        assertFalse(prefs().getBoolean("is_purchased", true));

        // The policy link opens a VIEW intent; idle lets the click settle before the start button
        // is tapped.
        splash.findViewById(R.id.txt_policy).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy", policy.getDataString());
        idle();

        splash.findViewById(R.id.btn_start).performClick();
        idle();
        // The start button records check_start in Hawk, which the next test sets up front to skip
        // the button.
        assertTrue(Hawk.get("check_start", false));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainAfterTheWait() {
        // With check_start already set, the splash opens MainActivity by itself at 2 s and never
        // shows the start button or the policy link.
        Hawk.put("check_start", true);
        ActivityController<SplashActivity> c = launch();
        SplashActivity splash = c.get();
        idleFor(1000);
        assertNull(started(splash));
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), started(splash));
        // Null on this second read shows MainActivity was started only once.
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
        assertFalse(shown(splash, R.id.btn_start));
        assertFalse(shown(splash, R.id.txt_policy));
        // once the finished splash is destroyed, its once-a-second tick stops
        c.pause().stop().destroy();
        // Reads the private counter by reflection; the same value after 5 more seconds shows the
        // tick stopped.
        int ticks = ReflectionHelpers.getField(splash, "elapsedSeconds");
        idleFor(5000);
        assertEquals(ticks, (int) ReflectionHelpers.getField(splash, "elapsedSeconds"));
    }

    @Test
    public void mainShowsRecorderAndLibraryWithSettingsAndGiftEntries() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = c.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Exactly two pages, with Recorder first and selected at launch.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Recorder", pager.getAdapter().getPageTitle(0));
        assertEquals("Library", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());
        TestSupport.page(main, RecorderFragment.class);
        TestSupport.page(main, LibaryFragment.class);

        main.findViewById(R.id.img_setting).performClick();
        // Each click's start is read right after the click, so the gift start is not confused with
        // the settings start.
        assertEquals(SettingActivity.class.getName(), started(main));
        main.findViewById(R.id.img_gift).performClick();
        assertEquals(TriggerActivity.class.getName(), started(main));
        c.pause().stop().destroy();
    }

    @Test
    public void giftScreenWithNoFillSaysSoAndCloses() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Robolectric does not launch started activities itself, so the captured gift intent is
        // used to build TriggerActivity.
        c.get().findViewById(R.id.img_gift).performClick();
        Intent gift = shadowOf(c.get()).getNextStartedActivity();
        TriggerActivity trigger = Robolectric.buildActivity(TriggerActivity.class, gift).setup().get();
        idle();
        // With no ad fill, the gift screen shows a toast, finishes itself and keeps its container
        // hidden.
        assertEquals("Oops… Try again later…", ShadowToast.getTextOfLatestToast());
        assertTrue(trigger.isFinishing());
        assertFalse(shown(trigger, R.id.layout_container));
        c.pause().stop().destroy();
    }
}
