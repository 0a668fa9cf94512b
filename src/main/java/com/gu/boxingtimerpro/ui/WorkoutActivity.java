/*
 * Shows the saved workouts from DataManager in a RecyclerView. A menu item toggles an edit mode on
 * the adapter, and the floating button opens WorkoutEditActivity to create a new workout. The list
 * is loaded once, in onCreate. This activity registers itself with ListenerManager as the
 * select-edit listener. When that callback fires, it closes itself and passes the event on to the
 * select-setting listener held by ListenerManager.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.adapter.WorkoutAdapter;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectEditListener;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;

import java.util.ArrayList;

public class WorkoutActivity extends AppCompatActivity implements View.OnClickListener, OnWorkoutSelectEditListener {

    RecyclerView    rcvWorkout;

    WorkoutAdapter mAdapterWorkout;

    /**
     * Mirrors the adapter's edit mode and the menu title. It starts false, so the first tap on the
     * edit item enters editing.
     */
    boolean mIsEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);
        setContentView(R.layout.activity_workout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rcvWorkout = findViewById(R.id.rcv_workout);

        rcvWorkout.setLayoutManager(new LinearLayoutManager(this));
        mAdapterWorkout = new WorkoutAdapter(this);
        rcvWorkout.setAdapter(mAdapterWorkout);

        // Data is fetched and handed to the adapter only here, so this screen shows the workouts
        // as they were when it was created.
        ArrayList<WorkoutInfo> arrWorkoutInfos = DataManager.getInstance().getWorkouts(this);
        mAdapterWorkout.refreshData(arrWorkoutInfos);
        mAdapterWorkout.notifyDataSetChanged();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        
        // Lets other screens reach this activity through ListenerManager; a later select-edit
        // callback arrives at OnWorkoutSelectEditSucceed below.
        ListenerManager.getInstance().setOnWorkoutSelectEditListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit:
                setEditable(item);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    private void setEditable(MenuItem menuItem) {
        // Flips the flag, then labels the item with what the next tap will do: "Done" while
        // editing and "Edit" otherwise. The adapter receives the same value, so the title and the
        // list stay in step.
        mIsEditable = !mIsEditable;

        if (mIsEditable) {
            menuItem.setTitle("Done");
        } else {
            menuItem.setTitle("Edit");
        }
        mAdapterWorkout.setEditable(mIsEditable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                startWorkoutEditActivity();
                break;
            default:
                break;
        }
    }

    private void startWorkoutEditActivity() {
        // A value of -1 means no workout is selected. WorkoutEditActivity.init loads a workout
        // only when this is 0 or more, so the editor opens empty for a new workout.
        DataManager.getInstance().mSelWorkoutNum = -1;
        Intent intent = new Intent(this, WorkoutEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void OnWorkoutSelectEditSucceed() {
        // Closes the list first, then forwards the event to the select-setting listener. A
        // listener must already be registered in ListenerManager, because the getter's result is
        // called directly.
        finish();
        ListenerManager.getInstance().getOnWorkoutSelectSettingListener().OnWorkoutSelectSettingSucceed();
    }
}
