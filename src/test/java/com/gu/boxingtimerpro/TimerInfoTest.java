/*
 * Drives TimerInfo one second at a time through countElapsed and checks what it reports. The
 * constructor's three numbers act as round count, main seconds and rest seconds: with 3 rounds of
 * 3 plus 2, round starts come at seconds 5 and 10. The tests cover the delayed start, a chosen
 * workout with repeats, and timing changes made to the plain timer.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.TimerInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;

import org.junit.Test;

/** TimerInfo's delayed start, repeat, round starts and end. */
public class TimerInfoTest extends AppTest {

    private static void count(TimerInfo timer, int seconds) {
        for (int i = 0; i < seconds; i++) timer.countElapsed();
    }

    @Test
    public void theDelayedStartComesBeforeTheWorkoutsOwnSeconds() {
        // With a 5-second delay, 6 ticks leave 1 workout second elapsed and 2 of the 3 main
        // seconds left; 2 rounds of 3 plus 2 end at workout second 10, which takes 15 ticks in
        // all.
        prefs.setDelayedStart(5);
        TimerInfo timer = new TimerInfo(app, 2, 3, 2);
        count(timer, 6);
        assertEquals(1, timer.getRealElapsedTime());
        assertEquals(2, timer.getCurProgressInfo().mainTime);
        count(timer, 2);
        assertTrue(timer.isEndMainTime());
        count(timer, 6);
        assertFalse(timer.isFinishedWorkout());
        count(timer, 1);
        assertTrue(timer.isFinishedWorkout());
    }

    @Test
    public void roundStartsAreCountedFromOne() {
        TimerInfo timer = new TimerInfo(app, 3, 3, 2);
        count(timer, 4);
        assertFalse(timer.isStartMainTime());
        count(timer, 1);
        assertTrue(timer.isStartMainTime());
        // Rounds are numbered from one, so the start seen at second 5 is round 2; after the last
        // round no start is reported.
        assertEquals(2, timer.getStartMainTimeRound());
        count(timer, 5);
        assertEquals(3, timer.getStartMainTimeRound());
        count(timer, 5);
        assertFalse(timer.isStartMainTime());
    }

    @Test
    public void aChosenWorkoutRunsRepeatTimesAndItsResultListsItsOwnRounds() {
        WorkoutInfo workout = new WorkoutInfo();
        workout.name = "Quick";
        workout.addRoundInfo(new RoundInfo("Jab", 2, 1));
        workout.addRoundInfo(new RoundInfo("Hook", 1, 0));
        TimerInfo timer = new TimerInfo(app, 3, 10, 10);
        timer.setTimerInfo(workout);
        assertEquals(2, timer.getRoundCount());
        // setTimerInfo is called again after the repeat change; three passes of 2 rounds give 6
        // rounds, index 5 being the second round, and 3 × 4 seconds give 12.
        workout.repeat = 3;
        timer.setTimerInfo(workout);
        assertEquals(6, timer.getRoundCount());
        assertEquals("Hook", timer.getRoundName(5));
        count(timer, 11);
        assertFalse(timer.isFinishedWorkout());
        count(timer, 1);
        assertTrue(timer.isFinishedWorkout());
        assertEquals(12, timer.getResultInfo("today").total_time);
        // The result lists only one pass's two rounds, even though its total covers all three
        // passes.
        assertEquals(2, timer.getResultInfo("today").arrRoundInfo.length);
    }

    @Test
    public void newTimesApplyToEveryRoundOfThePlainTimer() {
        TimerInfo timer = new TimerInfo(app, 3, 10, 10);
        timer.setTimerMain(5);
        timer.setTimerRest(1);
        assertEquals(18, totalOf(timer));
        timer.setTimerRound(app, 4);
        assertEquals(4, timer.getRoundCount());
        // The elapsed count carries over the round change: 18 seconds are already spent, so 4
        // rounds of 6 seconds finish after only 6 more.
        assertEquals(24, 18 + totalOf(timer));
    }

    /**
     * Counts ticks from wherever the timer stands until it reports finished; a timer that never
     * finishes would keep this loop running.
     */
    private static int totalOf(TimerInfo timer) {
        int seconds = 0;
        while (!timer.isFinishedWorkout()) {
            timer.countElapsed();
            seconds++;
        }
        return seconds;
    }
}
