/*
 * Edits one round's name, exercise time and rest time, then passes them to
 * ListenerManager.saveRound and closes. The times arrive in the intent as whole seconds and are
 * split across minute and second pickers. On save the pickers are combined back into seconds. The
 * position from the intent is passed back unchanged with the save. An empty name blocks the save
 * with a toast and keeps the screen open.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;
import com.shawnlin.numberpicker.NumberPicker;

public class RoundEditActivity extends AppCompatActivity {
    /**
     * Defaults to -1 when the intent has no Def.INDEX; the value goes to saveRound as it is.
     */
    int mPosition = -1;
    String  mRoundName = "";
    /**
     * Both times are held in seconds.
     */
    int     mMainTime = 0;
    int     mRestTime = 0;

    EditText edtName;
    NumberPicker pickerMainMin;
    NumberPicker pickerMainSec;
    NumberPicker pickerRestMin;
    NumberPicker pickerRestSec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = PreferenceManager.getInstance(this).getTheme();
        ThemeManager.getInstance(this).setTheme(theme);

        setContentView(R.layout.activity_round_edit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtName = findViewById(R.id.edt_name);
        pickerMainMin = findViewById(R.id.picker_exercise_min);
        pickerMainSec = findViewById(R.id.picker_exercise_sec);
        pickerRestMin = findViewById(R.id.picker_rest_min);
        pickerRestSec = findViewById(R.id.picker_rest_sec);

        // Each picker shows two-digit values, so 5 appears as 05.
        pickerMainMin.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        pickerMainSec.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        pickerRestMin.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        pickerRestSec.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        Intent intent = getIntent();
        mPosition = intent.getIntExtra(Def.INDEX, -1);
        // getStringExtra gives null if Def.NAME is absent.
        mRoundName = intent.getStringExtra(Def.NAME);
        mMainTime = intent.getIntExtra(Def.MAIN_TIME, 0);
        mRestTime = intent.getIntExtra(Def.REST_TIME, 0);
        Util.hideSoftKeyboard(this);

        edtName.setText(mRoundName);
        // Seconds are split into minutes and a remainder: 125 gives 2 on the minute picker and 125
        // - 120 = 5 on the second picker.
        pickerMainMin.setValue(mMainTime / 60);
        pickerMainSec.setValue(mMainTime - mMainTime / 60 * 60);
        pickerRestMin.setValue(mRestTime / 60);
        pickerRestSec.setValue(mRestTime - mRestTime / 60 * 60);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_round_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item finishes without calling saveRound, so any changes are dropped.
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_save: {
                selectSaveMenu();
                break;
            }
        }

        return true;
    }

    private void selectSaveMenu() {
        mRoundName = edtName.getText().toString();
        // An empty name shows a toast and returns without saving or finishing.
        if (mRoundName.isEmpty()) {
            Toast.makeText(this, "Please input the round name", Toast.LENGTH_SHORT).show();
            return;
        }

        // Combined back into seconds: 3 minutes and 20 seconds gives 3 * 60 + 20 = 200.
        mMainTime = pickerMainMin.getValue()* 60 + pickerMainSec.getValue();
        mRestTime = pickerRestMin.getValue()* 60 + pickerRestSec.getValue();
        ListenerManager.getInstance().saveRound(mPosition, mRoundName, mMainTime, mRestTime);

        Util.hideSoftKeyboard(this);
        finish();
    }
}
