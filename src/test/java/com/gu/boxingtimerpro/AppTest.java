/*
 * Base for the Robolectric tests of the app. Before each test, freshInstall clears the static
 * instances held by DataManager and ListenerManager, pauses frame callbacks, and routes every
 * media source the app prepares into the played list. Subclasses then drive screens through start,
 * follow, startMain and backToMain, and move the main looper with idle, seconds or steps. Each
 * helper that acts on a view idles afterwards, so posted work has run before an assertion reads
 * the screen. backToMain needs startMain to have run first, and the settings field is set only by
 * workoutsFromSettings.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.ui.MainActivity;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.WorkoutActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as its host: each test starts from a fresh install, with the
 * install-time VIBRATE permission granted, and records the sounds the app plays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The application Robolectric creates for the test; intents, assets and preferences are all
     * built from it.
     */
    protected Application app;
    /**
     * Taken after the singletons are cleared, so tests set and read the same stored values the
     * screens use.
     */
    protected PreferenceManager prefs;
    /**
     * Every data source the app hands to a MediaPlayer, in order of preparation. Filled by the
     * media info provider set in freshInstall and compared against sound(...) results.
     */
    protected final List<DataSource> played = new ArrayList<>();
    /**
     * Set by startMain; backToMain dereferences it, so calling backToMain before startMain throws
     * a NullPointerException.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void freshInstall() throws Exception {
        // Any field of these two classes whose type is the class itself is treated as the cached
        // instance and nulled by reflection. getInstance then builds a new one, so no state leaks
        // from an earlier test.
        for (Class<?> singleton : new Class<?>[]{DataManager.class, ListenerManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    // Reflection ignores the null target for a static field.
                    field.set(null, null);
                }
            }
        }
        // Frames wait for the clock, so the timers' blink animations don't move it.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        // Obtained after the reset, so it is a new instance bound to this test's application.
        prefs = PreferenceManager.getInstance(app);
        // An asset is told by its offset in the resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Called for each data source the app prepares, which is how tests observe the sounds.
        // MediaInfo(100, 0) gives a 100 ms duration and no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Builds the data source the same way the app's descriptor-based playback does, so it can be
     * compared with entries of played. The transform above turns it into "asset@" plus the start
     * offset. Try-with-resources closes the descriptor once the source is built.
     */
    protected DataSource sound(String assetPath) throws Exception {
        try (AssetFileDescriptor afd = app.getAssets().openFd(assetPath)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    protected MainActivity startMain() {
        // setup runs create, start, resume and visible. The controller is kept for backToMain.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    /** The user comes back to MainActivity from a screen over it. */
    protected void backToMain() {
        // Runs the callbacks the activity gets when a screen over it finishes, so code in
        // onRestart, onStart or onResume that rereads preferences is exercised.
        mainController.pause().stop().restart().start().resume();
        idle();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Builds the screen from the caller's intent, so any extras it carries reach the new
        // activity.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity started last, as Android would. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Removes the next started intent from the queue. The assertion fails when a different
        // screen was started; if none was started, a NullPointerException is thrown instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The settings screen that workoutsFromSettings opened. */
    protected SettingActivity settings;

    protected WorkoutActivity workoutsFromSettings() {
        // Kept in the field so tests can still act on the settings screen after WorkoutActivity
        // opens.
        settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(settings, R.id.tv_workout);
        return follow(settings, WorkoutActivity.class);
    }

    protected void idle() {
        // Runs every task on the main looper that is due at the current clock time, without moving
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void seconds(int n) {
        // Uses one-second steps rather than a single idleFor of n seconds. A tick that posts the
        // next tick one second ahead then runs once per step.
        steps(n, 1000);
    }

    /** Lets the clock run n steps of the given length, so each step's chained posts run. */
    protected void steps(int n, int millis) {
        for (int i = 0; i < n; i++) {
            // Each idleFor moves the clock by millis and runs the tasks due by then, including
            // tasks posted while it runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    protected static String text(Activity activity, int id) {
        // Delegates to the view overload, using the window's root view.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        // A missing id gives a NullPointerException; a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected void click(Activity activity, int id) {
        // performClick runs the click listener synchronously; idle then drains anything the
        // listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    protected void menu(Activity activity, int id) {
        // The shadow passes the item to the activity's options-item handler, as a menu tap would;
        // this includes android.R.id.home.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView only creates view holders once it is laid out. Measuring and laying it
        // out at 480 by 2000 pixels gives room for the first rows.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected int rows(Activity activity, int listId) {
        // Counts from the adapter rather than from child views, so rows that are not laid out
        // still count.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }
}
