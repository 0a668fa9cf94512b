package com.gu.boxingtimerpro.model;

import android.content.Context;

import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import java.util.ArrayList;

/**
 * The running round timer over a WorkoutInfo. mElapsed counts every second since play, the delayed
 * start included; the workout's own seconds are mElapsed less the stored delayed start.
 */
public class TimerInfo {

    public boolean mIsWorking = false;
    public boolean mIsPause = false;
    public boolean mIsCustomTimer = false;
    public int mElapsed = 0;

    private Context mContext;
    private WorkoutInfo mWorkoutInfo;
    // The chosen workout as the user saved it, for the result; null for the plain timer.
    private WorkoutInfo mCustomWorkoutInfo;
    private int mMainTime;
    private int mRestTime;

    public TimerInfo(Context context, int round, int mainTime, int restTime) {
        mContext = context;
        mMainTime = mainTime;
        mRestTime = restTime;
        setPlainRounds(round);
    }

    /**
     * Rebuilds every round from mMainTime and mRestTime and drops any chosen workout, so the
     * result then reports plain rounds. A round count of 0 or less adds no rounds.
     */
    private void setPlainRounds(int round) {
        mWorkoutInfo = new WorkoutInfo();
        mCustomWorkoutInfo = null;
        for (int i = 0; i < round; i++) {
            mWorkoutInfo.addRoundInfo(new RoundInfo("", mMainTime, mRestTime));
        }
    }

    public boolean isWorking() {
        return mIsWorking;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public boolean isCustomTimer() {
        return mIsCustomTimer;
    }

    public void pauseTimer() {
        mIsPause = true;
    }

    public int countElapsed() {
        // Incremented before it is returned, so the first call gives 1.
        mElapsed++;
        return mElapsed;
    }

    public int getRealElapsedTime() {
        // The delay is read on every call. The value is negative during the delayed start: with a
        // delay of 5 and mElapsed 3 it is -2.
        return mElapsed - PreferenceManager.getInstance(mContext).getDelayedStart();
    }

    public ProgressInfo getCurProgressInfo() {
        return mWorkoutInfo.getCurProgressInfo(getRealElapsedTime());
    }

    public boolean isEndMainTime() {
        return mWorkoutInfo.isEndMainTime(getRealElapsedTime());
    }

    /**
     * A round's main time begins where the rounds before it end, by WorkoutInfo's boundary rules.
     */
    public boolean isStartMainTime() {
        return getStartMainTimeRound() > 0;
    }

    /**
     * The round, counted from 1, whose main time begins on this second; 0 when none does.
     */
    public int getStartMainTimeRound() {
        // For rounds of 180+60 and 180+60, round 1 starts at 0 and round 2 at 240. The end at 480
        // and any negative time give 0.
        int time = getRealElapsedTime();
        int startTime = 0;
        ArrayList<RoundInfo> rounds = mWorkoutInfo.getRoundList();
        for (int i = 0; i < rounds.size(); i++) {
            if (startTime == time) return i + 1;
            startTime += rounds.get(i).main_time + rounds.get(i).rest_time;
        }
        return 0;
    }

    public boolean isFinishedWorkout() {
        // True from exactly the total time on.
        return getRealElapsedTime() >= mWorkoutInfo.getTotalTime();
    }

    public void setTimerMain(int second) {
        mMainTime = second;
        // Keeps the round count but rebuilds the rounds, so a chosen workout is dropped.
        setPlainRounds(mWorkoutInfo.getRoundCount());
    }

    public void setTimerRest(int second) {
        mRestTime = second;
        setPlainRounds(mWorkoutInfo.getRoundCount());
    }

    public void setTimerRound(Context context, int round) {
        // The context is replaced because it is used to read the delayed start.
        mContext = context;
        setPlainRounds(round);
    }

    /**
     * Loads a chosen workout: its rounds with their names, run repeat times (once when repeat is 0).
     */
    public void setTimerInfo(WorkoutInfo workoutInfo) {
        mWorkoutInfo = new WorkoutInfo();
        mWorkoutInfo.name = workoutInfo.name;
        mWorkoutInfo.repeat = workoutInfo.repeat;
        // A repeat of 0 or less runs the rounds once. Two rounds with repeat 3 give six rounds in
        // order.
        for (int i = 0; i < Math.max(1, workoutInfo.repeat); i++) {
            for (RoundInfo roundInfo : workoutInfo.getRoundList()) {
                mWorkoutInfo.addRoundInfo(roundInfo);
            }
        }
        // Kept so the result names the workout as saved, not the expanded round list.
        mCustomWorkoutInfo = workoutInfo;
    }

    public int getRoundCount() {
        return mWorkoutInfo.getRoundCount();
    }

    public int getRestTime(int round) {
        return mWorkoutInfo.getRestTime(round);
    }

    public String getRoundName(int round) {
        return mWorkoutInfo.getRoundName(round);
    }

    public String getTimeStringFromSecond(int second) {
        return mWorkoutInfo.getTimeStringFromSecond(second);
    }

    public ResultInfo getResultInfo(String date) {
        WorkoutInfo workoutInfo = mCustomWorkoutInfo != null ? mCustomWorkoutInfo : mWorkoutInfo;
        // The elapsed time passed on excludes the delayed start.
        return workoutInfo.getResultInfo(date, getRealElapsedTime());
    }
}
