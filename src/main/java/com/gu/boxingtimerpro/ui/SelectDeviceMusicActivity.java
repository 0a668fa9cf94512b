/*
 * Shows a MusicAdapter list with an edit toggle in the toolbar and a floating button that opens
 * ExternalMusicActivity. The adapter is created without a list being loaded here, so what it shows
 * comes from MusicAdapter itself. Before the external music screen opens, mSelWorkoutNum on the
 * shared DataManager instance is set to -1.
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
import com.gu.boxingtimerpro.adapter.MusicAdapter;
import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;

import java.util.ArrayList;

public class SelectDeviceMusicActivity extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rcvMain;

    /**
     * Edit mode flag; false at start and flipped only by setEditable.
     */
    boolean mIsEditable = false;

    MusicAdapter mAdapterMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);

        setContentView(R.layout.activity_select_device_music);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rcvMain = findViewById(R.id.rcv_main);
        rcvMain.setLayoutManager(new LinearLayoutManager(this));

        mAdapterMain = new MusicAdapter(this);
        rcvMain.setAdapter(mAdapterMain);

        // No data is passed to the adapter before this refresh.
        mAdapterMain.notifyDataSetChanged();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    private ArrayList<AudioInfo> test() {
        ArrayList<AudioInfo> list = new ArrayList<>();
        AudioInfo info = new AudioInfo();
        info.name = "song1";

        list.add(info);

        return list;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_music_selected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_edit: {
                setEditable(item);
                break;
            }
        }

        // Returns true for every item, including ids that the switch does not handle.
        return true;
    }

    private void setEditable(MenuItem item) {
        // The title shows the next action, Done while editing and Edit otherwise; the adapter then
        // receives the new flag.
        mIsEditable = !mIsEditable;

        if (mIsEditable) {
            item.setTitle("Done");
        } else {
            item.setTitle("Edit");
        }

        mAdapterMain.setEditable(mIsEditable);
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is registered with this listener in onCreate.
        if (v.getId() == R.id.fab) {
            startExternalMusicActivity();
        }
    }

    private void startExternalMusicActivity() {
        // The singleton field is reset to -1 before startActivity, so the value is already set
        // when the new screen is created.
        DataManager.getInstance().mSelWorkoutNum = -1;

        Intent intent = new Intent(this, ExternalMusicActivity.class);
        startActivity(intent);
    }
}
