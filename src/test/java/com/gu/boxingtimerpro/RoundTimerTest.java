/*
 * Drives the round timer fragment of each theme: a delayed start, rounds of main time and rest,
 * pause and play, the sounds and vibration at ticks, and the picker screens for main time, rest
 * time, round count and warning time. Timings are stored in prefs before startMain, and time
 * passes with seconds, so each assertion reads the display after a whole number of one-second
 * ticks. Picker results return to MainActivity through receiveResult, using the request intent
 * peeked before follow consumes it.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Vibrator;

import com.gu.boxingtimerpro.ui.MainActivity;
import com.gu.boxingtimerpro.ui.NumberSettingActivity;
import com.gu.boxingtimerpro.ui.TimeSettingActivity;
import com.gu.boxingtimerpro.util.Def;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Jobs 2 to 6: the round fragment's timer, its sounds, and its pickers. */
public class RoundTimerTest extends AppTest {

    /** 2 rounds of 3 s main and 2 s rest after a 2 s delayed start, in the given theme. */
    private MainActivity twoRounds(int theme) {
        prefs.setTheme(theme);
        prefs.setTimerMainTime(3);
        prefs.setTimerRestTime(2);
        prefs.setTimerRound(2);
        // The delay is counted down before round 1 starts.
        prefs.setDelayedStart(2);
        return startMain();
    }

    private void runsTwoRounds(MainActivity main, int play, int pause, int replay) {
        click(main, play);
        // Play begins the 2 s delay, which shows in the main time display.
        assertEquals("00:02", text(main, R.id.tv_time_run));
        seconds(1);
        assertEquals("00:01", text(main, R.id.tv_time_run));
        // After 3 s in total, the delay is over and round 1 has run 1 of its 3 s, leaving 00:02.
        seconds(2);
        assertEquals("00:02", text(main, R.id.tv_time_run));
        assertEquals("1/2", text(main, R.id.tv_round));
        seconds(1);
        assertEquals("00:01", text(main, R.id.tv_time_run));

        click(main, pause);
        seconds(3);
        // Three seconds spent paused leave 00:01 on the display.
        assertEquals("00:01", text(main, R.id.tv_time_run));
        click(main, play);
        // Paused and played again at once: the tick already posted must not run beside the new one.
        click(main, pause);
        click(main, play);
        // Main time reaches 00:00. A second later the 2 s rest has counted down to 00:01, and two
        // seconds after that round 2 has run one second of its main time.
        seconds(1);
        assertEquals("00:00", text(main, R.id.tv_time_run));
        seconds(1);
        assertEquals("00:01", text(main, R.id.tv_rest));
        seconds(2);
        assertEquals("00:02", text(main, R.id.tv_time_run));
        assertEquals("2/2", text(main, R.id.tv_round));
        // Two more seconds end round 2's main time and one more runs its rest, so the counter
        // still reads 2/2. After one further second it resets to 0/2, with the full 00:03 shown.
        seconds(3);
        assertEquals("2/2", text(main, R.id.tv_round));
        seconds(1);
        assertEquals("0/2", text(main, R.id.tv_round));
        assertEquals("00:03", text(main, R.id.tv_time_run));

        // Once the run is over, the replay control starts TimeSettingActivity with the 3 s main
        // time in the Def.DATA extra.
        click(main, replay);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeSettingActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra(Def.DATA, 0));
    }

    @Test
    public void defaultThemeRunsRoundsWithDelayPauseAndReplay() {
        MainActivity main = twoRounds(Def.THEME_DEFAULT);
        runsTwoRounds(main, R.id.tv_play, R.id.tv_pause, R.id.tv_reset);
        // Only the default theme is checked for the elapsed display returning to zero.
        assertEquals("00:00", text(main, R.id.tv_elapsed));
    }

    @Test
    public void minimalThemeRunsRoundsWithDelayPauseAndReplay() {
        runsTwoRounds(twoRounds(Def.THEME_MINIMAL), R.id.iv_play, R.id.iv_pause, R.id.iv_replay);
    }

    @Test
    public void darkThemeRunsRoundsWithDelayPauseAndReplay() {
        runsTwoRounds(twoRounds(Def.THEME_DARK), R.id.iv_play, R.id.iv_pause, R.id.iv_replay);
    }

    @Test
    public void pauseDuringTheDelayedStartResetsTheTimer() {
        MainActivity main = twoRounds(Def.THEME_DEFAULT);
        click(main, R.id.tv_play);
        // A pause one second into the 2 s delay puts the main time back to its full 3 s and
        // elapsed back to zero.
        seconds(1);
        click(main, R.id.tv_pause);
        seconds(1);
        assertEquals("00:03", text(main, R.id.tv_time_run));
        assertEquals("00:00", text(main, R.id.tv_elapsed));
    }

    /**
     * Each pair is a theme and the id of its round fragment's play control.
     */
    private static final int[][] THEMES_AND_PLAY = {{Def.THEME_DEFAULT, R.id.tv_play},
            {Def.THEME_MINIMAL, R.id.iv_play}, {Def.THEME_DARK, R.id.iv_play}};

    @Test
    public void leavingTheRoundTimerDuringTheDelayedStartStopsItsTicks() {
        for (int[] theme : THEMES_AND_PLAY) {
            MainActivity main = twoRounds(theme[0]);
            click(main, theme[1]);
            // With the stopwatch method stored, backToMain swaps the fragment. Two seconds later
            // the stopwatch still reads zero, so ticks left over from the round fragment don't
            // change it.
            prefs.setTimerMethod(Def.TIMER_STOPWATCH);
            backToMain();
            seconds(2);
            assertEquals("00:00,00", text(main, R.id.tv_minute_run));
            // Restored so the next theme's startMain shows the round timer again.
            prefs.setTimerMethod(Def.TIMER_ROUND);
        }
    }

    @Test
    public void aWorkoutChosenWhileTheTimerRunsCountsOncePerSecond() {
        for (int[] theme : THEMES_AND_PLAY) {
            MainActivity main = twoRounds(theme[0]);
            click(main, theme[1]);
            seconds(1);
            // A workout is chosen in WorkoutActivity one second into the delay. The display then
            // reads 00:02 and a second later 00:01, so a single tick chain runs after the choice.
            row(workoutsFromSettings(), R.id.rcv_workout, 0).performClick();
            idle();
            assertEquals("00:02", text(main, R.id.tv_time_run));
            seconds(1);
            assertEquals("00:01", text(main, R.id.tv_time_run));
        }
    }

    @Test
    public void soundsAndVibrationFollowTheTicks() throws Exception {
        // A 1 s warning, the start sound and vibration are all turned on.
        prefs.setWarningTime(1);
        prefs.setStartSound(true);
        prefs.setVibration(true);
        MainActivity main = twoRounds(Def.THEME_DEFAULT);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        click(main, R.id.tv_play);
        // After the 2 s delay only the round sound has played, and vibration is running.
        seconds(2);
        assertEquals(Arrays.asList(sound("sound/round_default.wav")), played);
        assertTrue(shadowOf(vibrator).isVibrating());
        // At 4 s, with 1 s of round 1 left, the warning plays. At 5 s, when the round ends, the
        // round sound plays again.
        seconds(2);
        assertEquals("00:04", text(main, R.id.tv_elapsed));
        assertEquals(sound("sound/warning_default.wav"), played.get(1));
        seconds(1);
        assertEquals(sound("sound/round_default.wav"), played.get(2));
        seconds(2);
        // At 7 s, when the rest ends, a fourth sound has played; at 12 s there are seven.
        assertEquals(4, played.size());
        seconds(5);
        assertEquals(7, played.size());

        // Turning vibration off while the timer runs stops it by the next tick.
        prefs.setVibration(false);
        seconds(1);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void startSoundOffKeepsOnlyEndAndWarningSoundsOfTheChosenFiles() throws Exception {
        // The start sound stays off from the fresh install, and the round sound is set to a bell
        // file.
        prefs.setWarningTime(1);
        prefs.setRoundSound("round_bell_2.wav");
        MainActivity main = twoRounds(Def.THEME_DARK);
        click(main, R.id.iv_play);
        // 12 s cover both rounds. Each round gives only its warning and its end sound, with the
        // chosen bell at the end.
        seconds(12);
        assertEquals(Arrays.asList(sound("sound/warning_default.wav"), sound("sound/round_bell_2.wav"),
                sound("sound/warning_default.wav"), sound("sound/round_bell_2.wav")), played);
    }

    private Intent pick(Activity picker, int id, int value) {
        ((NumberPicker) picker.findViewById(id)).setValue(value);
        click(picker, R.id.tv_done);
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void mainAndRestTimesComeFromTheTimePicker() {
        MainActivity main = startMain();
        click(main, R.id.layout_main);
        // Peeking leaves the intent queued, so follow can still start the picker from it.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        TimeSettingActivity picker = follow(main, TimeSettingActivity.class);
        // The picker opens at the current main time split into 0 minutes and 10 seconds.
        assertEquals(0, ((NumberPicker) picker.findViewById(R.id.picker_min)).getValue());
        assertEquals(10, ((NumberPicker) picker.findViewById(R.id.picker_sec)).getValue());
        ((NumberPicker) picker.findViewById(R.id.picker_min)).setValue(2);
        // 2 min 5 s is stored as 125 seconds and shown as 02:05.
        shadowOf(main).receiveResult(request, 0, pick(picker, R.id.picker_sec, 5));
        assertEquals("02:05", text(main, R.id.tv_time_run));
        assertEquals(125, prefs.getTimerMainTime());

        click(main, R.id.layout_rest);
        request = shadowOf(main).peekNextStartedActivityForResult().intent;
        picker = follow(main, TimeSettingActivity.class);
        shadowOf(main).receiveResult(request, 0, pick(picker, R.id.picker_sec, 30));
        assertEquals("00:30", text(main, R.id.tv_rest));
        assertEquals(30, prefs.getTimerRestTime());
    }

    @Test
    public void roundCountComesFromTheNumberPicker() {
        MainActivity main = startMain();
        click(main, R.id.layout_round);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Not laid out: its global layout listener lays the screen out again on every pass.
        NumberSettingActivity picker = Robolectric.buildActivity(NumberSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume().get();
        // The number picker opens at the current round count of 3.
        assertEquals(3, ((NumberPicker) picker.findViewById(R.id.picker_number)).getValue());
        shadowOf(main).receiveResult(request, 0, pick(picker, R.id.picker_number, 5));
        assertEquals("0/5", text(main, R.id.tv_round));
        assertEquals(5, prefs.getTimerRound());
    }

    @Test
    public void backFromAPickerChangesNothingInEveryTheme() {
        for (int theme : new int[]{Def.THEME_DEFAULT, Def.THEME_MINIMAL, Def.THEME_DARK}) {
            prefs.setTheme(theme);
            MainActivity main = startMain();
            for (int box : new int[]{R.id.layout_main, R.id.layout_rest, R.id.layout_round}) {
                click(main, box);
                // Getting the request removes it from the queue, so each box reads its own
                // request.
                Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
                // A canceled result with no data must leave every value unchanged, for all three
                // boxes in each theme.
                shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
            }
            assertEquals("00:10", text(main, R.id.tv_time_run));
            assertEquals("0/3", text(main, R.id.tv_round));
        }
        assertEquals(10, prefs.getTimerMainTime());
    }

    @Test
    public void quickWarningButtonsStorePresetsOrTheCustomTime() {
        prefs.setWarningTime(7);
        MainActivity main = startMain();
        // 7 s matches no quick preset, so the custom button shows the time itself.
        assertEquals("00:07", text(main, R.id.radio_custom));
        // Starting the main screen opens nothing by itself.
        assertNull(shadowOf(main).getNextStartedActivity());
        // radio_2 stores 10 s; radio_1 below stores 3 s.
        click(main, R.id.radio_2);
        assertEquals(10, prefs.getWarningTime());
        click(main, R.id.radio_custom);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        TimeSettingActivity picker = follow(main, TimeSettingActivity.class);
        shadowOf(main).receiveResult(request, 0, pick(picker, R.id.picker_sec, 7));
        // A picker result of 7 s is stored and shown on the custom button.
        assertEquals(7, prefs.getWarningTime());
        assertEquals("00:07", text(main, R.id.radio_custom));
        click(main, R.id.radio_1);
        assertEquals(3, prefs.getWarningTime());
        // Choosing a preset puts the custom button's label back.
        assertEquals("Custom", text(main, R.id.radio_custom));
    }
}
