/*
 * Callback WorkoutAdapter calls after a tap chooses a workout.
 */
package com.gu.boxingtimerpro.listener;

public interface OnWorkoutSelectEditListener {
    void OnWorkoutSelectEditSucceed();
}
