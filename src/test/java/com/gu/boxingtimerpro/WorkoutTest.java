/*
 * Runs the workout screens under Robolectric, starting at MainActivity and reaching the workout
 * list through settings with helpers inherited from AppTest. The tests check how the list shows
 * and removes workouts, how the workout editor saves a new or a selected workout, how the round
 * editor validates and returns its values, and how picking a workout runs it on the main timer
 * until a result is stored. DataManager's mSelWorkoutNum links list taps to the editor: -1 means a
 * new workout, an index means that entry is edited.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.MainActivity;
import com.gu.boxingtimerpro.ui.RoundEditActivity;
import com.gu.boxingtimerpro.ui.WorkoutActivity;
import com.gu.boxingtimerpro.ui.WorkoutEditActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 11 to 14: the workout list, the workout and round editors, and running a chosen workout. */
public class WorkoutTest extends AppTest {

    private static WorkoutInfo workout(String name, int repeat, RoundInfo... rounds) {
        WorkoutInfo workout = new WorkoutInfo();
        workout.name = name;
        workout.repeat = repeat;
        workout.setRoundList(new ArrayList<>(Arrays.asList(rounds)));
        return workout;
    }

    /**
     * Set by openWorkouts and kept so the last test can read the timer's views after the list and
     * settings screens have closed.
     */
    private MainActivity main;

    private WorkoutActivity openWorkouts() {
        main = startMain();
        return workoutsFromSettings();
    }

    @Test
    public void listShowsWorkoutsAndEditModeRemovesOrOpensThem() {
        prefs.setWorkoutList(new ArrayList<>(Arrays.asList(workout("Core Burn", 5, new RoundInfo("a", 20, 0),
                new RoundInfo("b", 20, 120)), workout("Legs", 0, new RoundInfo("squat", 65, 0)))));
        WorkoutActivity list = openWorkouts();
        assertEquals(2, rows(list, R.id.rcv_workout));
        // Legs' single 65-second round shows as 01:05, and outside edit mode the remove icon is
        // hidden.
        View legs = row(list, R.id.rcv_workout, 1);
        assertEquals("Legs", text(legs, R.id.tv_title));
        assertEquals("01:05", text(legs, R.id.tv_time));
        assertEquals("1", text(legs, R.id.tv_round));
        assertEquals(View.GONE, legs.findViewById(R.id.iv_remove).getVisibility());

        menu(list, R.id.action_edit);
        View core = row(list, R.id.rcv_workout, 0);
        // In edit mode the remove icon deletes Core Burn, and the stored list follows at once,
        // leaving Legs at index 0.
        core.findViewById(R.id.iv_remove).performClick();
        assertEquals(1, rows(list, R.id.rcv_workout));
        assertEquals("Legs", prefs.getWorkoutList().get(0).name);
        // A row tap in edit mode selects its index and opens the editor filled with that workout,
        // while the list stays open.
        row(list, R.id.rcv_workout, 0).performClick();
        assertEquals(0, DataManager.getInstance().mSelWorkoutNum);
        WorkoutEditActivity editor = follow(list, WorkoutEditActivity.class);
        assertEquals("Legs", ((EditText) editor.findViewById(R.id.tv_round_name)).getText().toString());
        assertFalse(list.isFinishing());

        // The add button clears the selection to -1 before starting the editor, so the next save
        // counts as a new workout.
        click(list, R.id.fab);
        assertEquals(-1, DataManager.getInstance().mSelWorkoutNum);
        assertEquals(WorkoutEditActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the round editor from the workout editor, sets the name and main minutes and seconds,
     * and saves; the rest pickers keep their defaults, which is why Jab later shows a rest of
     * 01:00.
     */
    private void addRound(Activity editor, String name, int mainMin, int mainSec) {
        click(editor, R.id.fab);
        RoundEditActivity round = follow(editor, RoundEditActivity.class);
        ((EditText) round.findViewById(R.id.edt_name)).setText(name);
        ((NumberPicker) round.findViewById(R.id.picker_exercise_min)).setValue(mainMin);
        ((NumberPicker) round.findViewById(R.id.picker_exercise_sec)).setValue(mainSec);
        menu(round, R.id.action_save);
        assertTrue(round.isFinishing());
    }

    @Test
    public void editorSavesANewWorkoutWithItsRoundsAndRefreshesTheList() {
        WorkoutActivity list = openWorkouts();
        click(list, R.id.fab);
        WorkoutEditActivity editor = follow(list, WorkoutEditActivity.class);

        // Saving checks the name first, then the round list; neither failed save adds to the
        // stored list, which still holds its one workout.
        menu(editor, R.id.action_save);
        assertEquals("Please input the workout name", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.tv_round_name)).setText("Arms");
        menu(editor, R.id.action_save);
        assertEquals("Please add the round", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getWorkoutList().size());

        addRound(editor, "Jab", 2, 5);
        addRound(editor, "Hook", 1, 0);
        addRound(editor, "Cross", 0, 30);
        assertEquals(3, rows(editor, R.id.rcv_workout));
        View jab = row(editor, R.id.rcv_workout, 0);
        assertEquals("02:05", text(jab, R.id.tv_main_time));
        assertEquals("01:00", text(jab, R.id.tv_rest_time));
        // Removing Hook shifts Cross to row 1, so the next tap reopens the round editor on Cross,
        // and its save renames it in place.
        row(editor, R.id.rcv_workout, 1).findViewById(R.id.iv_remove).performClick();
        row(editor, R.id.rcv_workout, 1).performClick();
        RoundEditActivity cross = follow(editor, RoundEditActivity.class);
        assertEquals("Cross", ((EditText) cross.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) cross.findViewById(R.id.edt_name)).setText("Uppercut");
        menu(cross, R.id.action_save);

        ((EditText) editor.findViewById(R.id.edt_repeat)).setText("2");
        // With the selection at -1 the new workout is appended at index 1, after the existing one,
        // and the list screen shows both rows.
        menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        WorkoutInfo saved = prefs.getWorkoutList().get(1);
        assertEquals("Arms", saved.name);
        assertEquals(2, saved.repeat);
        assertEquals("Uppercut", saved.getRoundList().get(1).name);
        assertEquals(2, saved.getRoundCount());
        assertEquals(2, rows(list, R.id.rcv_workout));
    }

    @Test
    public void editorSavesAnEditedWorkoutInPlace() {
        WorkoutActivity list = openWorkouts();
        menu(list, R.id.action_edit);
        row(list, R.id.rcv_workout, 0).performClick();
        WorkoutEditActivity editor = follow(list, WorkoutEditActivity.class);
        // The first stored workout has repeat 5; saving with it selected replaces it, so the count
        // stays 1 and its list row shows the new name.
        assertEquals("5", ((EditText) editor.findViewById(R.id.edt_repeat)).getText().toString());
        assertEquals("6", text(editor, R.id.tv_total_round));
        ((EditText) editor.findViewById(R.id.tv_round_name)).setText("Core Burn 2");
        menu(editor, R.id.action_save);
        assertEquals(1, prefs.getWorkoutList().size());
        assertEquals("Core Burn 2", prefs.getWorkoutList().get(0).name);
        assertEquals("Core Burn 2", text(row(list, R.id.rcv_workout, 0), R.id.tv_title));
    }

    @Test
    public void roundEditorNeedsANameAndHandsBackItsTimes() {
        WorkoutActivity list = openWorkouts();
        click(list, R.id.fab);
        WorkoutEditActivity editor = follow(list, WorkoutEditActivity.class);
        click(editor, R.id.fab);
        RoundEditActivity round = follow(editor, RoundEditActivity.class);
        // A fresh round starts at 3 main minutes and 1 rest minute; saving without a name shows a
        // toast and keeps the editor open.
        assertEquals(3, ((NumberPicker) round.findViewById(R.id.picker_exercise_min)).getValue());
        assertEquals(1, ((NumberPicker) round.findViewById(R.id.picker_rest_min)).getValue());
        menu(round, R.id.action_save);
        assertEquals("Please input the round name", ShadowToast.getTextOfLatestToast());
        assertFalse(round.isFinishing());
        ((EditText) round.findViewById(R.id.edt_name)).setText("Slip");
        ((NumberPicker) round.findViewById(R.id.picker_rest_sec)).setValue(15);
        // Setting only the rest seconds to 15 gives a rest of 01:15, while main stays at the
        // default 03:00.
        menu(round, R.id.action_save);
        assertEquals("01:15", text(row(editor, R.id.rcv_workout, 0), R.id.tv_rest_time));
        assertEquals("03:00", text(row(editor, R.id.rcv_workout, 0), R.id.tv_main_time));
    }

    @Test
    public void chosenWorkoutRunsWithItsRoundNamesAndSavesAResult() {
        prefs.setWorkoutList(new ArrayList<>(Arrays.asList(workout("Quick", 2,
                new RoundInfo("Jab", 2, 1), new RoundInfo("Hook", 1, 0)))));
        WorkoutActivity list = openWorkouts();
        // Tapping a row outside edit mode makes it DataManager's current workout and finishes both
        // the list and the settings screens.
        row(list, R.id.rcv_workout, 0).performClick();
        idle();
        assertTrue(list.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("Quick", DataManager.getInstance().getCurWorkoutInfo().name);
        // One second in, Jab runs with Hook next, and the counter shows round 1 of 4: Quick's 2
        // rounds times its repeat of 2.
        seconds(1);
        assertEquals("Jab", text(main, R.id.tv_cur_round_name));
        assertEquals("Hook", text(main, R.id.tv_next_round_name));
        assertEquals("1/4", text(main, R.id.tv_round));
        // Jab takes 2 plus 1 seconds, so at second 4 Hook is current as round 2.
        seconds(3);
        assertEquals("Hook", text(main, R.id.tv_cur_round_name));
        assertEquals("2/4", text(main, R.id.tv_round));
        seconds(4);
        // Two passes of 4 seconds end at second 8, when one result is stored with total 8 and a
        // yyyy-MM-dd HH:mm start date, and the counter reads 0/3.
        assertEquals("0/3", text(main, R.id.tv_round));
        ArrayList<ResultInfo> results = prefs.getResultList();
        assertEquals(1, results.size());
        assertEquals("Quick", results.get(0).name);
        assertEquals(8, results.get(0).total_time);
        assertTrue(results.get(0).start_date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
