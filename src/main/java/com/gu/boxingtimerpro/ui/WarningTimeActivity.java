/*
 * Lets the user choose a warning time in seconds, either from fixed choices or as a custom
 * minutes-and-seconds value, and stores it through PreferenceManager. onCreate applies the stored
 * theme, binds the views, registers this class as the radio group's listener and then calls init
 * to restore the saved value. The listener shows the custom pickers only while the custom choice
 * is checked. The save menu item calls saveData and then closes the screen; the Up button closes
 * it without saving.
 */
package com.gu.boxingtimerpro.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.shawnlin.numberpicker.NumberPicker;

public class WarningTimeActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    RadioGroup     radioGroupTime;
    RadioButton    radioNone;
    RadioButton    radio5s;
    RadioButton    radio10s;
    RadioButton    radio20s;
    RadioButton    radio30s;
    RadioButton    radio60s;
    RadioButton    radioCustom;

    LinearLayout layoutCustom;
    NumberPicker pickerMainMin;
    NumberPicker pickerMainSec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme selection runs before setContentView, so whatever ThemeManager applies is already
        // in place when the layout is inflated.
        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);
        setContentView(R.layout.activity_warning_time);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        // The listener is registered before init runs, so the setChecked call in init also reaches
        // onCheckedChanged. This way a restored custom value opens the picker panel on launch.
        radioGroupTime.setOnCheckedChangeListener(this);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_warning_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                saveData();
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Returns true for every item, including the default case, so the event is always reported
        // as handled here.
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.radio_custom) {
            layoutCustom.setVisibility(View.VISIBLE);
        } else {
            layoutCustom.setVisibility(View.GONE);
        }
    }

    private void saveData() {
        // Every branch below overwrites this 60. When no button is checked, the final else stores
        // 0, the same value as the none choice.
        int warning_time = 60;

        if (radioNone.isChecked()) {
            warning_time = 0;
        } else if (radio5s.isChecked()) {
            warning_time = 5;
        } else if (radio10s.isChecked()) {
            warning_time = 10;
        } else if (radio20s.isChecked()) {
            warning_time = 20;
        } else if (radio30s.isChecked()) {
            warning_time = 30;
        } else if (radio60s.isChecked()) {
            warning_time = 60;
        } else if (radioCustom.isChecked()) {
            // Converts minutes and seconds into total seconds, for example 1 min and 30 sec gives
            // 90. A custom 0 min 5 sec saves 5, and init will then check the 5s button rather than
            // the custom one.
            warning_time = pickerMainMin.getValue() * 60 + pickerMainSec.getValue();
        } else {
            warning_time = 0;
        }

        PreferenceManager.getInstance(this).setWarningTime(warning_time);
    }

    private void init() {
        int warning_time = PreferenceManager.getInstance(this).getWarningTime();

        // Reverses the mapping in saveData, checking exact preset values first, so 60 selects the
        // 60s button and never the custom one. A negative stored value matches no branch, so no
        // button is checked and the panel stays as laid out.
        if (warning_time == 0) {
            radioNone.setChecked(true);
        } else if (warning_time == 5) {
            radio5s.setChecked(true);
        } else if (warning_time == 10) {
            radio10s.setChecked(true);
        } else if (warning_time == 20) {
            radio20s.setChecked(true);
        } else if (warning_time == 30) {
            radio30s.setChecked(true);
        } else if (warning_time == 60) {
            radio60s.setChecked(true);
        } else if (warning_time > 0) {
            radioCustom.setChecked(true);
            // Splits total seconds back into the pickers, for example 95 gives min 1 and sec 35.
            int min = warning_time / 60;
            int sec = warning_time - 60 * min;
            pickerMainMin.setValue(min);
            pickerMainSec.setValue(sec);
        }
    }
}
