/*
 * Checks what MainActivity shows on start and after a return from settings: which round or
 * stopwatch fragment, in which theme, fills the fragment container. It also checks which inputs
 * open SettingActivity, how the stopwatch counts, pauses and resets, and when the rate prompt
 * starts a store or web intent. Each test begins from a fresh install through AppTest. Preferences
 * set in prefs before startMain decide which fragment is created.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gu.boxingtimerpro.ui.MainActivity;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.WorkoutActivity;
import com.gu.boxingtimerpro.ui.fragment.RoundDarkFragment;
import com.gu.boxingtimerpro.ui.fragment.RoundDefaultFragment;
import com.gu.boxingtimerpro.ui.fragment.RoundMinimalFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchDarkFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchDefaultFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchMinimalFragment;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.util.Def;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import android.os.Looper;

import java.time.Duration;

/** Jobs 1, 7 to 10, 22 and 23: what MainActivity shows and starts. */
public class MainScreenTest extends AppTest {

    private Fragment shown(MainActivity main) {
        // The fragment's class reflects the theme and the timer method together.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startShowsTheDefaultRoundTimerAndSeedsCoreBurn() {
        MainActivity main = startMain();
        assertEquals(RoundDefaultFragment.class, shown(main).getClass());
        // With nothing stored, the screen shows 10 s of main time, 10 s of rest, and "0/3" because
        // no round of the three has started.
        assertEquals("00:10", text(main, R.id.tv_time_run));
        assertEquals("00:10", text(main, R.id.tv_rest));
        assertEquals("0/3", text(main, R.id.tv_round));
        assertEquals("Ad", text(main, R.id.ad_view));
        // The workout list is seeded on first run, with Core Burn first.
        assertEquals("Core Burn", DataManager.getInstance().getWorkouts(app).get(0).name);
        // 30 is the round count times repeat of the seeded first workout, so this assertion holds
        // for any split whose product is 30.
        assertEquals(30, prefs.getWorkoutList().get(0).getRoundCount() * prefs.getWorkoutList().get(0).repeat);
    }

    @Test
    public void startOfTheSavedThemeAndMethod() {
        // Each startMain builds a new activity, so a preference set just before it is read at
        // creation.
        prefs.setTheme(Def.THEME_MINIMAL);
        assertEquals(RoundMinimalFragment.class, shown(startMain()).getClass());
        prefs.setTimerMethod(Def.TIMER_STOPWATCH);
        assertEquals(StopwatchMinimalFragment.class, shown(startMain()).getClass());
    }

    private void swipe(View view, float fromX, float toX) {
        // All three events share the down time t. The move comes halfway, 50 ms in, and the up
        // comes at 100 ms. The listener is called directly, so only the container's own touch
        // listener sees the events.
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void leftSwipeAndSettingIconsOpenSettings() {
        MainActivity main = startMain();
        View container = main.findViewById(R.id.fragment_container);
        // A swipe to the right, from x 100 to 400, starts nothing.
        swipe(container, 100, 400);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A swipe to the left, from 400 to 100, starts SettingActivity.
        swipe(container, 400, 100);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The settings icon opens the same screen in the dark round fragment and in the stopwatch
        // fragment.
        prefs.setTheme(Def.THEME_DARK);
        main = startMain();
        click(main, R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        prefs.setTimerMethod(Def.TIMER_STOPWATCH);
        main = startMain();
        click(main, R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void methodAndThemeChosenInSettingsShowOnReturn() {
        MainActivity main = startMain();
        // main stays the earlier activity; backToMain later restarts it as if settings had
        // finished.
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The radio buttons store their choice at once, with no save step, as the next assertion
        // shows.
        click(settings, R.id.radio_stopwatch);
        click(settings, R.id.radio_theme_dark);
        assertEquals(Def.TIMER_STOPWATCH, prefs.getTimerMethod());
        backToMain();
        assertEquals(StopwatchDarkFragment.class, shown(main).getClass());

        click(settings, R.id.radio_round);
        click(settings, R.id.radio_theme_minimal);
        backToMain();
        assertEquals(RoundMinimalFragment.class, shown(main).getClass());
        click(settings, R.id.radio_theme_dark);
        backToMain();
        assertEquals(RoundDarkFragment.class, shown(main).getClass());

        // A screen created after the dark theme is chosen resolves windowBackground to the dark
        // background colour.
        WorkoutActivity later = start(WorkoutActivity.class, new Intent(app, WorkoutActivity.class));
        TypedValue background = new TypedValue();
        later.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(app.getColor(R.color.colorBackgroundDark), background.data);
    }

    @Test
    public void stopwatchCountsPausesResetsAndGoesBackToTheRoundTimer() {
        prefs.setTimerMethod(Def.TIMER_STOPWATCH);
        MainActivity main = startMain();
        assertEquals(StopwatchDefaultFragment.class, shown(main).getClass());
        click(main, R.id.tv_play);
        // 150 steps of 10 ms advance 1.5 s, so the display reads one second plus some hundredths.
        steps(150, 10);
        String counted = text(main, R.id.tv_minute_run);
        assertTrue(counted, counted.matches("00:01,[0-9]{2}"));
        click(main, R.id.tv_pause);
        // While paused, another 100 ms leaves the text unchanged.
        steps(10, 10);
        assertEquals(counted, text(main, R.id.tv_minute_run));
        click(main, R.id.tv_reset);
        assertEquals("00:00,00", text(main, R.id.tv_minute_run));

        // The stopwatch's round-timer button swaps the fragment and also stores the timer method.
        click(main, R.id.tv_round_timer);
        assertEquals(RoundDefaultFragment.class, shown(main).getClass());
        assertEquals(Def.TIMER_ROUND, prefs.getTimerMethod());
    }

    @Test
    public void stopwatchShowsTheTimeThatPassedThoughItsTicksRunLate() {
        prefs.setTimerMethod(Def.TIMER_STOPWATCH);
        // Each pair is a theme and the id of its play control. The minimal stopwatch uses iv_play;
        // the default and dark ones use tv_play.
        for (int[] theme : new int[][]{{Def.THEME_DEFAULT, R.id.tv_play}, {Def.THEME_MINIMAL, R.id.iv_play},
                {Def.THEME_DARK, R.id.tv_play}}) {
            prefs.setTheme(theme[0]);
            MainActivity main = startMain();
            click(main, theme[1]);
            // The main thread is held up for 5 s, so just one tick runs.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            idle();
            assertEquals("00:05,00", text(main, R.id.tv_minute_run));
        }
    }

    @Test
    public void ratePromptOpensTheStoreOrElseTheWebPageAfterFiveMinutes() {
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded. Only the intents registered below can start.
        shadowOf(app).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gu.boxingtimerpro"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.gu.boxingtimerpro"));
        // At first only the web intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // An activity destroyed before five minutes have passed must open nothing afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNull(shadowOf(app).getNextStartedActivity());

        MainActivity main = startMain();
        // Nothing opens at four minutes. At five the web intent opens, because the market intent
        // does not resolve yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Once the market intent also resolves, it is opened instead of the web one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        main = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
