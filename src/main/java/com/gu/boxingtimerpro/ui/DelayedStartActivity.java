/*
 * Lets the user pick a countdown before a workout starts, either a preset number of seconds or a
 * custom minutes-and-seconds pair, and stores it in seconds through PreferenceManager. onCreate
 * restores the stored value into the radio group through init. The group listener shows the custom
 * pickers only while the custom option is checked. The save menu item writes the choice back
 * before closing, while leaving through Home discards changes.
 */
package com.gu.boxingtimerpro.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.shawnlin.numberpicker.NumberPicker;

public class DelayedStartActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroupTime;
    RadioButton radioNone, radio5s, radio10s, radio20s, radio30s, radio60s, radioCustom;
    LinearLayout layoutCustom;
    NumberPicker pickerMainMin, pickerMainSec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored theme goes to ThemeManager before setContentView, so whatever it applies is
        // in place when the layout is inflated.
        int curTheme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(curTheme);

        setContentView(R.layout.activity_delayed_start);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        radioGroupTime = findViewById(R.id.rg_time);
        radioNone = findViewById(R.id.radio_none);
        radio5s = findViewById(R.id.radio_5s);
        radio10s = findViewById(R.id.radio_10s);
        radio20s = findViewById(R.id.radio_20s);
        radio30s = findViewById(R.id.radio_30s);
        radio60s = findViewById(R.id.radio_60s);
        radioCustom = findViewById(R.id.radio_custom);
        layoutCustom = findViewById(R.id.layout_custom);
        pickerMainMin = findViewById(R.id.picker_exercise_min);
        pickerMainSec = findViewById(R.id.picker_exercise_sec);


        // The listener is attached before init runs, so restoring a custom value also fires
        // onCheckedChanged and shows the pickers.
        radioGroupTime.setOnCheckedChangeListener(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delayed_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save) {
            // Saving runs before finish, while the views still hold the selection.
            saveData();
            finish();
        }

        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any other option, presets included, hides the pickers; their values stay but saveData
        // ignores them.
        if (checkedId == R.id.radio_custom) {
            layoutCustom.setVisibility(View.VISIBLE);
        } else {
            layoutCustom.setVisibility(View.GONE);
        }
    }

    private void saveData(){

        // Stays 0 when no option is checked.
        int delayedStart = 0;

        if (radioNone.isChecked()) {
            delayedStart = 0;
        }else if(radio5s.isChecked()){
            delayedStart = 5;
        }else if(radio10s.isChecked()){
            delayedStart = 10;
        }else if(radio20s.isChecked()){
            delayedStart = 20;
        }else if(radio30s.isChecked()){
            delayedStart = 30;
        }else if(radio60s.isChecked()){
            delayedStart = 60;
        }else {
            if (radioCustom.isChecked()) {
                // Minutes and seconds combine into seconds, so 2 min 15 s stores 135.
                delayedStart = 60 * pickerMainMin.getValue() + pickerMainSec.getValue();
            }
        }

        PreferenceManager.getInstance(this).setDelayedStart(delayedStart);
    }

    private void init(){
        int delayedStart = PreferenceManager.getInstance(this).getDelayedStart();

        // Preset values map back to their own buttons, so a custom pick equal to one reopens as
        // that preset: 1:00 reopens as 60 s, and 0:00 as none.
        if(delayedStart == 0){
            radioNone.setChecked(true);
        }else if(delayedStart == 5){
            radio5s.setChecked(true);
        }else if(delayedStart == 10){
            radio10s.setChecked(true);
        }else if(delayedStart == 20){
            radio20s.setChecked(true);
        }else if(delayedStart == 30){
            radio30s.setChecked(true);
        }else if(delayedStart == 60){
            radio60s.setChecked(true);
        }else if(delayedStart > 0){
            radioCustom.setChecked(true);
            int min = delayedStart/60;
            int sec = delayedStart - min * 60;
            pickerMainMin.setValue(min);
            pickerMainSec.setValue(sec);
        }

    }
}
