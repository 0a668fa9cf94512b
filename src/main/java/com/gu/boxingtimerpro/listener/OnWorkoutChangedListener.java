/*
 * Callback WorkoutAdapter implements to reload workouts from DataManager.
 */
package com.gu.boxingtimerpro.listener;

public interface OnWorkoutChangedListener {
    void onWorkoutChangeSucceed();
}
