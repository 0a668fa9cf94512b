/*
 * Callback SettingActivity implements: it finishes, then notifies the home listener.
 */
package com.gu.boxingtimerpro.listener;

public interface OnWorkoutSelectSettingListener {
    void OnWorkoutSelectSettingSucceed();
}
