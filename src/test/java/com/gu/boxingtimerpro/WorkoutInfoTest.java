/*
 * Checks WorkoutInfo's per-second progress against a fixed two-round workout, Jab 180 main plus 60
 * rest and Hook 30 plus 0, 270 seconds in all. Elapsed time is passed in directly, so each
 * assertion probes one second on or next to a boundary.
 */
package com.gu.boxingtimerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gu.boxingtimerpro.model.ProgressInfo;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;

import org.junit.Test;

/** WorkoutInfo's rules on and around the round boundaries: rounds of 180+60 and 30+0 seconds. */
public class WorkoutInfoTest {

    /**
     * JUnit builds a new test instance per test method, so the initializer block below gives each
     * test its own two-round workout.
     */
    private final WorkoutInfo workout = new WorkoutInfo();

    {
        workout.name = "Sparring";
        workout.addRoundInfo(new RoundInfo("Jab", 180, 60));
        workout.addRoundInfo(new RoundInfo("Hook", 30, 0));
    }

    /**
     * Asserts all four progress fields at one elapsed second, labelling each failure with that
     * second.
     */
    private void progress(int time, int round, boolean rest, int mainLeft, int restLeft) {
        ProgressInfo info = workout.getCurProgressInfo(time);
        assertEquals("round at " + time, round, info.round);
        assertEquals("rest at " + time, rest, info.isRestTime);
        assertEquals("main left at " + time, mainLeft, info.mainTime);
        assertEquals("rest left at " + time, restLeft, info.restTime);
    }

    @Test
    public void progressAroundTheEndOfMainTime() {
        progress(179, 0, false, 1, 0);
        progress(180, 0, false, 0, 0);
        // Second 180 is the last main second, with 0 left; at 181 rest has begun with 59 of its 60
        // seconds left.
        progress(181, 0, true, 0, 59);
        assertTrue(workout.isEndMainTime(180));
        assertFalse(workout.isEndMainTime(179));
        assertFalse(workout.isEndMainTime(181));
    }

    @Test
    public void aRoundBoundaryIsTheEarlierRoundsLastRestSecond() {
        // Second 240, 180 plus 60, still belongs to round 0 with no rest left, and it is the
        // second flagged as a round start; 241 is Hook's first, with 29 of 30 left.
        progress(240, 0, true, 0, 0);
        assertTrue(workout.getCurProgressInfo(240).isWhenStartRound());
        assertFalse(workout.getCurProgressInfo(239).isWhenStartRound());
        progress(241, 1, false, 29, 0);
        assertEquals("00:59", workout.getCurProgressInfo(181).getRestTimeString());
    }

    @Test
    public void aRoundWithoutRestEndsItsMainTimeOnTheBoundary() {
        progress(270, 1, false, 0, 0);
        assertTrue(workout.isEndMainTime(270));
        assertFalse(workout.getCurProgressInfo(270).isWhenStartRound());
        assertEquals(0, workout.getCurProgressInfo(270).getMainTimeSecond());
        // At 270 Hook's main time ends with no round start, since no round follows; at 200, a rest
        // second, the main second reads -1.
        assertEquals(-1, workout.getCurProgressInfo(200).getMainTimeSecond());
        // Past the total, 271 reports round 0 outside rest with nothing left.
        progress(271, 0, false, 0, 0);
    }

    @Test
    public void totalsNamesAndResultLines() {
        assertEquals(270, workout.getTotalTime());
        assertEquals("04:30", workout.getTotalTimeString());
        assertEquals("Hook", workout.getRoundName(1));
        // An index past the last round gives an empty name, and a negative index gives zero rest.
        assertEquals("", workout.getRoundName(2));
        assertEquals(0, workout.getRestTime(-1));
        ResultInfo result = workout.getResultInfo("2026-12-12 10:00", 270);
        assertEquals("Jab - 03:00\nRest - 01:00", result.getOneRoundResult());
        assertEquals("Jab - 03:00\nRest - 01:00\nHook - 00:30\nRest - 00:00", result.getRoundResult());
    }
}
