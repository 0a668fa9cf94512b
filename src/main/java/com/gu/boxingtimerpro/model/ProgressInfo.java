package com.gu.boxingtimerpro.model;

import com.gu.boxingtimerpro.util.Util;

/**
 * Where a workout stands at one second, as WorkoutInfo.getCurProgressInfo fills it: the zero-based
 * round and the seconds left of its main or rest phase.
 */
public class ProgressInfo {

    public int round = 0;
    public boolean isRestTime = false;
    public int mainTime = 0;
    public int restTime = 0;

    public String getRestTimeString() {
        // 75 seconds gives "01:15".
        return Util.getTimeStringFromSecond(restTime);
    }

    /**
     * The main-time seconds left; -1 in the rest phase, so a warning time of 0 fires only once.
     */
    public int getMainTimeSecond() {
        return isRestTime ? -1 : mainTime;
    }

    /**
     * The rest has just run out: a time on a round boundary belongs to the earlier round as its
     * last rest second, and the next round starts after it.
     */
    public boolean isWhenStartRound() {
        return isRestTime && restTime == 0;
    }
}
