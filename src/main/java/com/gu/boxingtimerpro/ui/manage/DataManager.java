/*
 * Holds the app's workouts, the selected workout index, the current workout and the results list
 * in one shared instance, and writes each change through to PreferenceManager. Both lists are
 * loaded lazily from preferences when the in-memory copy is empty. The first getInstance call also
 * builds a default two-round workout, which getCurWorkoutInfo returns when no non-empty current
 * workout is set. It also holds a SettingActivity reference so other code can close that screen.
 */
package com.gu.boxingtimerpro.ui.manage;

import android.content.Context;

import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.SettingActivity;

import java.util.ArrayList;

public class DataManager {
    private static DataManager mDataManager;

    /**
     * Static and built once in getInstance, with two rounds named "1" and "2", each created from
     * the values 10 and 0.
     */
    public static WorkoutInfo mInitWorkoutInfo;
    public ArrayList<WorkoutInfo> mArrWorkouts;
    public WorkoutInfo mCurWorkoutInfo;
    /**
     * -1 means no selection: addWorkout then appends; otherwise it edits the workout at this
     * index.
     */
    public int mSelWorkoutNum;
    public ArrayList<ResultInfo> mArrResults;

    private SettingActivity mSettingActivity;

    public DataManager() {
        mArrWorkouts = new ArrayList<WorkoutInfo>();
        mSelWorkoutNum = -1;
        mArrResults = new ArrayList<ResultInfo>();
    }

    /**
     * The first call creates the instance and the default workout together; later calls return the
     * same instance.
     */
    public static DataManager getInstance() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
            mInitWorkoutInfo = new WorkoutInfo();
            mInitWorkoutInfo.repeat = 0;
            mInitWorkoutInfo.name = "BoxingGroup";
            RoundInfo roundInfo1 = new RoundInfo("1", 10, 0);
            RoundInfo roundInfo2 = new RoundInfo("2", 10, 0);
            mInitWorkoutInfo.addRoundInfo(roundInfo1);
            mInitWorkoutInfo.addRoundInfo(roundInfo2);
        }
        return mDataManager;
    }

    public WorkoutInfo getWorkout(int idx) {
        // Any out-of-range index, including -1, yields null instead of throwing, so
        // getSelectedWorkout returns null when nothing is selected.
        if (idx < 0 || idx >= mArrWorkouts.size()) return null;
        return mArrWorkouts.get(idx);
    }

    public WorkoutInfo getSelectedWorkout() {
        return getWorkout(mSelWorkoutNum);
    }

    public void setWorkouts(Context context, ArrayList<WorkoutInfo> arr) {
        // Refills the existing list instead of keeping arr, so code holding mArrWorkouts sees the
        // new contents.
        mArrWorkouts.clear();
        for (int i = 0; i < arr.size(); i ++) {
            mArrWorkouts.add(arr.get(i));
        }
        PreferenceManager.getInstance(context).setWorkoutList(mArrWorkouts);
    }

    public void addWorkout(Context context, WorkoutInfo workoutInfo) {
        if (mSelWorkoutNum < 0) {
            mArrWorkouts.add(workoutInfo);
        } else {
            // Copies the fields into the selected object rather than replacing it, so any
            // reference to that object, such as mCurWorkoutInfo, sees the edit.
            mArrWorkouts.get(mSelWorkoutNum).name = workoutInfo.name;
            mArrWorkouts.get(mSelWorkoutNum).repeat = workoutInfo.repeat;
            mArrWorkouts.get(mSelWorkoutNum).setRoundList(workoutInfo.getRoundList());
        }
        PreferenceManager.getInstance(context).setWorkoutList(mArrWorkouts);
    }

    public ArrayList<WorkoutInfo> getWorkouts(Context context) {
        // An empty list in memory is treated as not loaded yet, so preferences are read and the
        // list object is replaced.
        if (mArrWorkouts.size() == 0) {
            mArrWorkouts = PreferenceManager.getInstance(context).getWorkoutList();
        }
        return mArrWorkouts;
    }

    public void removeWorkout(Context context, int wNum) {
        mArrWorkouts.remove(wNum);
        PreferenceManager.getInstance(context).setWorkoutList(mArrWorkouts);
    }

    public ArrayList<ResultInfo> getResults(Context context) {
        if (mArrResults.size() == 0) {
            mArrResults = PreferenceManager.getInstance(context).getResultList();
        }
        // Checked again after the reload, so the template is built and saved only when storage
        // also has no results.
        if (mArrResults.size() == 0) {
            setTemplateResultData();
            PreferenceManager.getInstance(context).setResultList(mArrResults);
        }
        return mArrResults;
    }

    public void addResult(Context context, ResultInfo resultInfo) {
        // Loading first stops an empty in-memory list from being saved back with only the new
        // result, which would drop stored ones.
        mArrResults = getResults(context);
        mArrResults.add(resultInfo);
        PreferenceManager.getInstance(context).setResultList(mArrResults);
    }

    public void removeResult(Context context, int idx) {
        mArrResults.remove(idx);
        PreferenceManager.getInstance(context).setResultList(mArrResults);
    }

    private void setTemplateResultData() {
    }

    public WorkoutInfo getCurWorkoutInfo() {
        // Falls back to the default workout when none is set or the set one is empty.
        if (mCurWorkoutInfo == null || mCurWorkoutInfo.isEmpty()) {
            return mInitWorkoutInfo;
        }
        return mCurWorkoutInfo;
    }

    public void setCurWorkoutInfo(int workoutNum) {
        // Keeps a reference to the list element, not a copy; an index out of range throws.
        mCurWorkoutInfo = mArrWorkouts.get(workoutNum);
    }

    public void setSettingActivity(SettingActivity settingActivity) {
        mSettingActivity = settingActivity;
    }

    /**
     * Only acts if an activity was registered through setSettingActivity.
     */
    public void finishSettingActivity() {
        if (mSettingActivity != null) {
            mSettingActivity.finish();
        }
    }
}
