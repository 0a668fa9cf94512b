/*
 * Callback SettingActivity calls after closing when a workout is chosen.
 */
package com.gu.boxingtimerpro.listener;

public interface OnWorkoutSelectHomeListener {
    void OnWorkoutSelectHomeSucceed();
}
