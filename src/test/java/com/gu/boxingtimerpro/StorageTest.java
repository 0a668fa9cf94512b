/*
 * Exercises the preference-backed store through the prefs and app handles inherited from AppTest.
 * One test reads the defaults an empty store reports. One writes workout, result and device-music
 * lists and reads them back. One drives the DataManager singleton to show that an add with index 0
 * selected replaces that entry instead of appending. One calls the template seeder twice to show
 * that it fills only an empty workout list.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;

import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.util.TemplateData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** PreferenceManager's lists and defaults, DataManager's add against edit, TemplateData's seeding. */
public class StorageTest extends AppTest {

    /**
     * Builds a one-round workout with zero rest, so its total time equals mainTime; the edit test
     * relies on this when it expects 40.
     */
    private static WorkoutInfo workout(String name, int mainTime) {
        WorkoutInfo workout = new WorkoutInfo();
        workout.name = name;
        workout.addRoundInfo(new RoundInfo("r", mainTime, 0));
        return workout;
    }

    @Test
    public void defaultsOfAFreshInstall() {
        assertEquals(10, prefs.getTimerMainTime());
        assertEquals(10, prefs.getTimerRestTime());
        assertEquals(3, prefs.getTimerRound());
        assertEquals(3, prefs.getWarningTime());
        assertEquals(0, prefs.getDelayedStart());
        assertEquals("round_default.wav", prefs.getRoundSound());
        assertEquals("warning_default.wav", prefs.getWarningSound());
        assertEquals(0, prefs.getWorkoutList().size());
        assertEquals(0, prefs.getResultList().size());
    }

    @Test
    public void listsRoundTripAndAnEmptyListStaysEmpty() {
        ArrayList<WorkoutInfo> workouts = new ArrayList<>();
        workouts.add(workout("A", 20));
        prefs.setWorkoutList(workouts);
        WorkoutInfo read = prefs.getWorkoutList().get(0);
        assertEquals("A", read.name);
        assertEquals(20, read.getRoundList().get(0).main_time);

        ResultInfo result = new ResultInfo();
        // The result keeps its rounds as preformatted text lines, and the test expects that text
        // back unchanged after the save and reload.
        result.arrRoundInfo = new String[]{"r - 00:20\nRest - 00:00"};
        ArrayList<ResultInfo> results = new ArrayList<>();
        results.add(result);
        prefs.setResultList(results);
        assertEquals("r - 00:20\nRest - 00:00", prefs.getResultList().get(0).getRoundResult());

        // Writing an empty list must read back as size zero, not as the one workout stored just
        // before.
        prefs.setWorkoutList(new ArrayList<>());
        assertEquals(0, prefs.getWorkoutList().size());

        AudioInfo song = new AudioInfo();
        song.name = "Tiger";
        prefs.setDeviceMusicList(new ArrayList<>(Arrays.asList(song)));
        prefs.setSelectedDeviceMusic("Tiger");
        assertEquals("Tiger", prefs.getDeviceMusicList().get(0).name);
        assertEquals("Tiger", prefs.getSelectedDeviceMusic());
    }

    @Test
    public void dataManagerAddsWithoutSelectionAndEditsTheSelectedInPlace() {
        DataManager data = DataManager.getInstance();
        // The first two adds run with the singleton's starting selection, which the test expects
        // to append, giving A at 0 and B at 1.
        data.addWorkout(app, workout("A", 20));
        data.addWorkout(app, workout("B", 30));
        // Selecting index 0 turns the next add into a replacement of A, so the list stays at two
        // entries with A2 first and B untouched.
        data.mSelWorkoutNum = 0;
        data.addWorkout(app, workout("A2", 40));
        assertEquals(2, prefs.getWorkoutList().size());
        assertEquals("A2", prefs.getWorkoutList().get(0).name);
        assertEquals(40, prefs.getWorkoutList().get(0).getTotalTime());
        assertEquals("B", prefs.getWorkoutList().get(1).name);
    }

    @Test
    public void templateSeedsOnlyAnEmptyList() {
        TemplateData.addWorkoutTemplates(app);
        // The second call finds a non-empty list and adds nothing; the product checked below is
        // the seeded workout's total time times its repeat, 1200 seconds.
        TemplateData.addWorkoutTemplates(app);
        assertEquals(1, prefs.getWorkoutList().size());
        assertEquals(1200, prefs.getWorkoutList().get(0).getTotalTime() * prefs.getWorkoutList().get(0).repeat);
    }
}
