/*
 * Checks the screens SettingActivity opens: saved results and their detail, delayed start, warning
 * time, round sound, the stored device music list and the device music picker, plus the start
 * sound and vibration switches. Values are put in prefs before a screen starts and read back from
 * prefs after a tap or menu action, so each test shows what a screen loads and what it saves.
 * DeviceMusic answers MediaStore queries with two tracks, so ExternalMusicActivity has rows to
 * list.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.ui.DelayedStartActivity;
import com.gu.boxingtimerpro.ui.ExternalMusicActivity;
import com.gu.boxingtimerpro.ui.ResultActivity;
import com.gu.boxingtimerpro.ui.ResultDetailActivity;
import com.gu.boxingtimerpro.ui.RoundSoundActivity;
import com.gu.boxingtimerpro.ui.SelectDeviceMusicActivity;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.WarningTimeActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 15 to 21: the screens that SettingActivity opens, and its switches. */
public class SettingScreensTest extends AppTest {

    private SettingActivity settings() {
        // Started with no extras; each test begins from this screen.
        return start(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    /**
     * Fills a ResultInfo through its public fields. Each round string is the text that the list
     * and the detail show as it is.
     */
    private static ResultInfo result(String name, String date, int seconds, String... rounds) {
        ResultInfo result = new ResultInfo();
        result.name = name;
        result.start_date = date;
        result.total_time = seconds;
        result.arrRoundInfo = rounds;
        return result;
    }

    @Test
    public void resultsListRemovesAndOpensTheDetail() {
        prefs.setResultList(new ArrayList<>(Arrays.asList(
                result("Core Burn", "2026-12-01 10:00", 3725, "Jab - 00:20\nRest - 00:00", "Hook - 00:20\nRest - 02:00"),
                result("Legs", "2026-12-02 11:00", 65, "Squat - 01:05\nRest - 00:00"))));
        SettingActivity settings = settings();
        click(settings, R.id.tv_result);
        ResultActivity list = follow(settings, ResultActivity.class);
        View first = row(list, R.id.rcv_result, 0);
        assertEquals("Core Burn", text(first, R.id.tv_title));
        assertEquals("2026-12-01 10:00", text(first, R.id.tv_date));
        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05 Min.
        assertEquals("01:02:05 Min", text(first, R.id.tv_time));
        assertEquals("Jab - 00:20\nRest - 00:00", text(first, R.id.tv_round));
        // The remove buttons stay hidden until the edit action.
        assertEquals(View.GONE, first.findViewById(R.id.iv_remove).getVisibility());

        row(list, R.id.rcv_result, 1).performClick();
        ResultDetailActivity detail = follow(list, ResultDetailActivity.class);
        assertEquals("Legs", text(detail, R.id.tv_title));
        // The detail shows the total time as raw seconds, 65, not formatted.
        assertEquals("65", text(detail, R.id.tv_total_time));
        assertEquals("2026-12-02 11:00", text(detail, R.id.tv_date));
        assertEquals("Squat - 01:05\nRest - 00:00", text(detail, R.id.tv_detail));

        // Edit shows the remove buttons. Removing row 0 drops it from the list and from the stored
        // results at once.
        menu(list, R.id.action_edit);
        row(list, R.id.rcv_result, 0).findViewById(R.id.iv_remove).performClick();
        assertEquals(1, rows(list, R.id.rcv_result));
        assertEquals("Legs", prefs.getResultList().get(0).name);
    }

    @Test
    public void delayedStartStoresPresetsAndCustomTimes() {
        SettingActivity settings = settings();
        click(settings, R.id.tv_delayed_start);
        DelayedStartActivity delayed = follow(settings, DelayedStartActivity.class);
        // With no delay stored, the none option is checked.
        assertTrue(((android.widget.RadioButton) delayed.findViewById(R.id.radio_none)).isChecked());
        click(delayed, R.id.radio_10s);
        // Saving stores the chosen preset as 10 seconds.
        menu(delayed, R.id.action_save);
        assertEquals(10, prefs.getDelayedStart());

        delayed = start(DelayedStartActivity.class, new Intent(app, DelayedStartActivity.class));
        click(delayed, R.id.radio_custom);
        assertEquals(View.VISIBLE, delayed.findViewById(R.id.layout_custom).getVisibility());
        ((NumberPicker) delayed.findViewById(R.id.picker_exercise_min)).setValue(1);
        ((NumberPicker) delayed.findViewById(R.id.picker_exercise_sec)).setValue(5);
        menu(delayed, R.id.action_save);
        assertEquals(65, prefs.getDelayedStart());

        delayed = start(DelayedStartActivity.class, new Intent(app, DelayedStartActivity.class));
        // Reopening splits 65 back into 1 minute and 5 seconds. The home action then leaves the
        // stored value as it was.
        assertEquals(5, ((NumberPicker) delayed.findViewById(R.id.picker_exercise_sec)).getValue());
        menu(delayed, android.R.id.home);
        assertEquals(65, prefs.getDelayedStart());
    }

    @Test
    public void warningTimeStoresCustomTimesAndPresets() {
        SettingActivity settings = settings();
        click(settings, R.id.tv_warning_time);
        WarningTimeActivity warning = follow(settings, WarningTimeActivity.class);
        click(warning, R.id.radio_custom);
        ((NumberPicker) warning.findViewById(R.id.picker_exercise_sec)).setValue(7);
        // A custom 7 s is saved. Reopening checks custom because 7 is not a preset.
        menu(warning, R.id.action_save);
        assertEquals(7, prefs.getWarningTime());

        warning = start(WarningTimeActivity.class, new Intent(app, WarningTimeActivity.class));
        assertTrue(((android.widget.RadioButton) warning.findViewById(R.id.radio_custom)).isChecked());
        // None hides the custom pickers and stores 0.
        click(warning, R.id.radio_none);
        assertEquals(View.GONE, warning.findViewById(R.id.layout_custom).getVisibility());
        menu(warning, R.id.action_save);
        assertEquals(0, prefs.getWarningTime());
    }

    @Test
    public void roundSoundPreviewsAndStoresTheFileNameOfEachChoice() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.tv_round_sound);
        RoundSoundActivity sound = follow(settings, RoundSoundActivity.class);
        // Opening the screen plays nothing; each choice plays its sound as a preview.
        assertTrue(played.isEmpty());
        click(sound, R.id.radio_bell2);
        assertEquals(Arrays.asList(sound("sound/round_bell_2.wav")), played);
        menu(sound, R.id.action_save);
        // Only the file name is stored, without the sound/ folder in which the asset sits.
        assertEquals("round_bell_2.wav", prefs.getRoundSound());

        sound = start(RoundSoundActivity.class, new Intent(app, RoundSoundActivity.class));
        click(sound, R.id.radio_default);
        menu(sound, R.id.action_save);
        assertEquals("round_default.wav", prefs.getRoundSound());
        // The default choice's preview is the second sound played.
        assertEquals(sound("sound/round_default.wav"), played.get(1));
    }

    @Test
    public void deviceMusicListRemovesInEditModeAndSavesOnDone() {
        AudioInfo one = new AudioInfo();
        one.name = "One";
        AudioInfo two = new AudioInfo();
        two.name = "Two";
        prefs.setDeviceMusicList(new ArrayList<>(Arrays.asList(one, two)));
        SettingActivity settings = settings();
        click(settings, R.id.tv_device_music);
        SelectDeviceMusicActivity music = follow(settings, SelectDeviceMusicActivity.class);
        // Rows keep the stored order.
        assertEquals("Two", text(row(music, R.id.rcv_main, 1), R.id.tv_title));
        assertEquals(View.GONE, row(music, R.id.rcv_main, 0).findViewById(R.id.iv_remove).getVisibility());
        menu(music, R.id.action_edit);
        // In edit mode a removal does not reach prefs until the edit action is tapped again, and
        // that second tap saves the shorter list.
        row(music, R.id.rcv_main, 0).findViewById(R.id.iv_remove).performClick();
        assertEquals(2, prefs.getDeviceMusicList().size());
        menu(music, R.id.action_edit);
        assertEquals("Two", prefs.getDeviceMusicList().get(0).name);
        assertEquals(1, prefs.getDeviceMusicList().size());

        // The floating button opens ExternalMusicActivity.
        click(music, R.id.fab);
        assertEquals(ExternalMusicActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's music, as MediaStore gives it. */
    public static class DeviceMusic extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns the same two rows, with only the title and data columns,
            // whatever the uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{"Eye of the Tiger", "/music/tiger.mp3"});
            cursor.addRow(new Object[]{"Gonna Fly Now", "/music/fly.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void externalMusicListsTheDeviceMusicAndAddsItToTheStoredList() {
        // Registers DeviceMusic under MediaStore's authority, so the activity's queries reach it.
        Robolectric.setupContentProvider(DeviceMusic.class, MediaStore.AUTHORITY);
        // With storage read granted, the activity lists the tracks when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioInfo stored = new AudioInfo();
        stored.name = "Gonna Fly Now";
        prefs.setDeviceMusicList(new ArrayList<>(Arrays.asList(stored)));
        ExternalMusicActivity external = start(ExternalMusicActivity.class, new Intent(app, ExternalMusicActivity.class));
        // Both device tracks are listed, including the one already stored.
        assertEquals(2, rows(external, R.id.rcv_main));
        View tiger = row(external, R.id.rcv_main, 0);
        assertEquals("Eye of the Tiger", text(tiger, R.id.tv_title));
        // A tap marks the row as chosen by showing its icon, and the mark survives a rebind of the
        // adapter.
        tiger.performClick();
        assertEquals(View.VISIBLE, tiger.findViewById(R.id.iv_remove).getVisibility());
        ((RecyclerView) external.findViewById(R.id.rcv_main)).getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(external, R.id.rcv_main, 0).findViewById(R.id.iv_remove).getVisibility());
        // Add saves and finishes. The stored list then has the chosen track first, with its path,
        // followed by the earlier entry.
        menu(external, R.id.action_add);
        assertTrue(external.isFinishing());
        ArrayList<AudioInfo> list = prefs.getDeviceMusicList();
        assertEquals(2, list.size());
        assertEquals("/music/tiger.mp3", list.get(0).full_path);
    }

    @Test
    public void externalMusicReadsTheStorageAnswerNotTheLocationAnswer() {
        Robolectric.setupContentProvider(DeviceMusic.class, MediaStore.AUTHORITY);
        // Location is requested first and storage second.
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        ExternalMusicActivity external = start(ExternalMusicActivity.class, new Intent(app, ExternalMusicActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(external).getLastRequestedPermission();
        assertEquals(Arrays.asList(asked), Arrays.asList(request.requestedPermissions));
        // Storage is denied in the second slot, so nothing is listed even though the first slot
        // was granted.
        external.onRequestPermissionsResult(request.requestCode, asked, new int[]{granted, denied});
        assertEquals(0, rows(external, R.id.rcv_main));

        // The permission is also granted on the application. With storage granted in the second
        // slot, both tracks are listed, so the activity reads the storage answer by its position.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        external.onRequestPermissionsResult(request.requestCode, asked, new int[]{denied, granted});
        assertEquals(2, rows(external, R.id.rcv_main));
    }

    @Test
    public void startSoundAndVibrationSwitchesAreStored() {
        SettingActivity settings = settings();
        // The start sound is off on a fresh install.
        assertFalse(prefs.getStartSound());
        // Each switch stores its state as soon as it is clicked; a second click on vibration turns
        // it off again.
        click(settings, R.id.switch_start_sound);
        click(settings, R.id.switch_vibration);
        assertTrue(prefs.getStartSound());
        assertTrue(prefs.getVibration());
        click(settings, R.id.switch_vibration);
        assertFalse(prefs.getVibration());
    }
}
