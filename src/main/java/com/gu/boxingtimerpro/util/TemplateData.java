/*
 * Seeds the stored workout list with one built-in template, but only when that list is empty. It
 * reads the list through PreferenceManager, appends a workout of six rounds repeated five times,
 * and writes the whole list back.
 */
package com.gu.boxingtimerpro.util;

import android.content.Context;

import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import java.util.ArrayList;

public class TemplateData {
    public static void addWorkoutTemplates(Context context) {
        ArrayList<WorkoutInfo> workoutInfoArrayList = PreferenceManager.getInstance(context).getWorkoutList();

        // An existing list, even with one workout, ends the method here, so calling it on every
        // start never adds a duplicate template.
        if (workoutInfoArrayList.size() != 0) {
            return;
        }

        WorkoutInfo workout;

        workout = new WorkoutInfo();
        workout.name = "Core Burn";
        workout.repeat = 5;
        RoundInfo[] rounds = new RoundInfo[]{
                new RoundInfo("High knees", 20, 0),
                new RoundInfo("Climber Taps", 20, 0),
                new RoundInfo("High knees", 20, 0),
                new RoundInfo("Plank hold", 20, 0),
                new RoundInfo("High Knees", 20, 0),
                new RoundInfo("Plank hold", 20, 120)
        };
        // Rounds are appended in array order; the last one differs from the others only in its
        // third argument, 120 instead of 0.
        for (int i = 0; i < rounds.length; i++)
            workout.addRoundInfo(rounds[i]);
        workoutInfoArrayList.add(workout);

        // The list is handed back whole to setWorkoutList, and that call is the step that stores
        // the new template.
        PreferenceManager.getInstance(context).setWorkoutList(workoutInfoArrayList);
    }
}
