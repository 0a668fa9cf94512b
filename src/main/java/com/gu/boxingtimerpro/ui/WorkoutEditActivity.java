/*
 * Edits a workout's name, repeat count and list of rounds. The screen starts empty, or from the
 * workout DataManager reports as selected. onCreate binds the text fields, calls init to fill them
 * and the round list, then builds a RoundAdapter over that list and shows the round count. Saving
 * copies the adapter's rows into a new WorkoutInfo, checks the name and the round count, and
 * passes it to DataManager.addWorkout. It then closes the screen and asks ListenerManager to
 * refresh the workouts. The floating button opens RoundEditActivity with default values for a new
 * round.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.adapter.RoundAdapter;
import com.gu.boxingtimerpro.model.RoundInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;

import java.util.ArrayList;

public class WorkoutEditActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView    rcvWorkout;
    TextView        tvTotalRounds;
    EditText        edtWorkoutName;
    EditText        edtRepeat;

    /**
     * Starts empty for a new workout; init may replace it with the list returned by the selected
     * workout's getRoundList.
     */
    ArrayList<RoundInfo> mArrRoundInfos = new ArrayList<>();

    RoundAdapter mAdapterRound;

    String workoutName = "";
    int repeat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);
        setContentView(R.layout.activity_workout_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtWorkoutName = findViewById(R.id.tv_round_name);
        edtRepeat = findViewById(R.id.edt_repeat);
        tvTotalRounds = findViewById(R.id.tv_total_round);
        // Must run after the two text fields are found, since init writes into them. It must also
        // run before the adapter receives mArrRoundInfos, since init may replace that list.
        init();
        rcvWorkout = findViewById(R.id.rcv_workout);

        rcvWorkout.setLayoutManager(new LinearLayoutManager(this));
        mAdapterRound = new RoundAdapter(this);
        rcvWorkout.setAdapter(mAdapterRound);

        mAdapterRound.refreshData(mArrRoundInfos);
        mAdapterRound.notifyDataSetChanged();
        tvTotalRounds.setText(String.valueOf(mArrRoundInfos.size()));
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        Util.hideSoftKeyboard(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workout_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                selectSaveMenu(item);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    private void init() {
        // A value of 0 or more selects an existing workout to edit; WorkoutActivity sets -1 before
        // opening this screen for a new one.
        if (DataManager.getInstance().mSelWorkoutNum >= 0) {
            WorkoutInfo workoutInfo = DataManager.getInstance().getSelectedWorkout();
            // With no workout returned, the fields stay blank and the round list stays empty, so
            // the screen behaves as if creating a new workout.
            if (workoutInfo == null) {
                return;
            }
            mArrRoundInfos = workoutInfo.getRoundList();
            if (edtWorkoutName != null) {
                edtWorkoutName.setText(workoutInfo.name);
            }
            if (edtRepeat != null) {
                edtRepeat.setText(String.valueOf(workoutInfo.repeat));
            }
        }
    }

    private void selectSaveMenu(MenuItem item) {
        // Rebuilds mArrRoundInfos from the adapter's current rows, so the rounds shown in the list
        // are the ones that get saved.
        mArrRoundInfos.clear();
        ArrayList<RoundInfo> arrRoundInfos = mAdapterRound.getData();
        for (int i = 0; i < arrRoundInfos.size(); i++) {
            mArrRoundInfos.add(arrRoundInfos.get(i));
        }

        WorkoutInfo workoutInfo = new WorkoutInfo();
        workoutInfo.name = edtWorkoutName.getText().toString();
        String strRepeat = edtRepeat.getText().toString();

        workoutInfo.setRoundList(mArrRoundInfos);

        // Any parse failure stores 0. For example, an empty field or "3x" both give repeat 0
        // instead of blocking the save.
        try {
            workoutInfo.repeat = Integer.parseInt(strRepeat);
        } catch (Exception e) {
            workoutInfo.repeat = 0;
        }

        // The name is checked before the rounds. On either failure a toast is shown, nothing is
        // stored and the screen stays open.
        if (workoutInfo.name.isEmpty()) {
            Toast toast = Toast.makeText(this, "Please input the workout name", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (workoutInfo.getRoundCount() < 1) {
            Toast toast = Toast.makeText(this, "Please add the round", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // Runs only after both checks pass, and it is the same call whether the workout was loaded
        // or started empty.
        DataManager.getInstance().addWorkout(this, workoutInfo);
        Util.hideSoftKeyboard(this);

        finish();

        // Called after finish so that listeners registered in ListenerManager can reload their
        // workout lists with the newly stored entry.
        ListenerManager.getInstance().refreshWorkout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                addNewRound();
                break;
            default:
                break;
        }
    }

    private void addNewRound() {
        Intent intent = new Intent(this, RoundEditActivity.class);
        // Sends index -1 and an empty name instead of an existing row's values, with main and rest
        // times of 180 and 60.
        intent.putExtra(Def.INDEX, -1);
        intent.putExtra(Def.NAME, "");
        intent.putExtra(Def.MAIN_TIME, 180);
        intent.putExtra(Def.REST_TIME, 60);
        startActivity(intent);
    }
}
