/*
 * Keeps one listener per event type in a shared instance so screens can register themselves and
 * other code can reach or notify them. Each setter overwrites the previous listener of that type,
 * so only the last registered one receives events. The round, workout and result listeners can
 * only be reached through refreshResult, saveRound and refreshWorkout, which call them only when
 * one is set. The other four types have getters that return whatever was set, or null.
 */
package com.gu.boxingtimerpro.ui.manage;

import com.gu.boxingtimerpro.listener.OnGoRoundListener;
import com.gu.boxingtimerpro.listener.OnResultChangedListener;
import com.gu.boxingtimerpro.listener.OnRoundChangedListener;
import com.gu.boxingtimerpro.listener.OnThemeChangeListener;
import com.gu.boxingtimerpro.listener.OnWorkoutChangedListener;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectEditListener;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectHomeListener;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectSettingListener;

public class ListenerManager {
    private static ListenerManager mListenerManager;
    /**
     * Every listener field stays null until its setter is called.
     */
    private OnRoundChangedListener mOnRoundChangedListener;
    private OnWorkoutChangedListener mOnWorkoutChangedListener;
    private OnResultChangedListener mOnResultChangedListener;
    private OnWorkoutSelectHomeListener mOnWorkoutSelectHomeListener;
    private OnWorkoutSelectSettingListener mOnWorkoutSelectSettingListener;
    private OnWorkoutSelectEditListener mOnWorkoutSelectEditListener;
    private OnThemeChangeListener mOnThemeChangeListener;
    private OnGoRoundListener mOnGoRoundListener;
    public ListenerManager() {
    }

    /**
     * Created on first use; later calls return the same instance.
     */
    public static ListenerManager getInstance() {
        if (mListenerManager == null) {
            mListenerManager = new ListenerManager();
        }
        return mListenerManager;
    }

    public void setOnRoundChangedListener(OnRoundChangedListener listener) {
        mOnRoundChangedListener = listener;
    }
    public void setOnWorkoutChangedListener(OnWorkoutChangedListener listener) {
        mOnWorkoutChangedListener = listener;
    }
    public void setOnResultChangedListener(OnResultChangedListener listener) {
        mOnResultChangedListener = listener;
    }
    /**
     * Single slot: when both stopwatch fragments register in onCreate, the last one created holds
     * it.
     */
    public void setOnWorkoutSelectHomeListener(OnWorkoutSelectHomeListener listener) { mOnWorkoutSelectHomeListener = listener;}
    public OnWorkoutSelectHomeListener getOnWorkoutSelectHomeListener() { return mOnWorkoutSelectHomeListener;}
    public void setOnWorkoutSelectSettingListener(OnWorkoutSelectSettingListener listener) { mOnWorkoutSelectSettingListener = listener;}
    public OnWorkoutSelectSettingListener getOnWorkoutSelectSettingListener() { return mOnWorkoutSelectSettingListener;}
    public void setOnWorkoutSelectEditListener(OnWorkoutSelectEditListener listener) {mOnWorkoutSelectEditListener = listener;}
    public OnWorkoutSelectEditListener getOnWorkoutSelectEditListener() { return mOnWorkoutSelectEditListener;}
    public void setOnThemeChangeListener(OnThemeChangeListener listener) {mOnThemeChangeListener = listener;}
    public OnThemeChangeListener getOnThemeChangeListener() { return mOnThemeChangeListener;}
    public void setOnGoRoundListener(OnGoRoundListener listener) {mOnGoRoundListener = listener;}
    /**
     * Returns null when no go-round listener has been set; callers that invoke it directly depend
     * on one being registered.
     */
    public OnGoRoundListener getOnGoRoundListener() { return mOnGoRoundListener;}

    /**
     * Does nothing when no result listener is registered.
     */
    public void refreshResult() {
        if (mOnResultChangedListener != null) {
            mOnResultChangedListener.onResultChangeSucceed();
        }
    }

    /**
     * Passes the round values straight through to the round listener, or drops them when none is
     * set.
     */
    public void saveRound(int idx, String program, int progTime, int restTime) {
        if (mOnRoundChangedListener != null) {
            mOnRoundChangedListener.onRoundChangeSucceed(idx, program, progTime, restTime);
        }
    }

    /**
     * Does nothing when no workout listener is registered.
     */
    public void refreshWorkout() {
        if (mOnWorkoutChangedListener != null) {
            mOnWorkoutChangedListener.onWorkoutChangeSucceed();
        }
    }
}
