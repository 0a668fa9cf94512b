package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.util.Def;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Lets the user pick a time in minutes and seconds and hands it back to the caller in seconds as
 * the Def.DATA extra when Done is tapped.
 */
public class TimeSettingActivity extends AppCompatActivity implements View.OnClickListener {

    NumberPicker pickerMin;
    NumberPicker pickerSec;
    TextView tvDone;

    int mRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = PreferenceManager.getInstance(this).getTheme();
        // Every theme other than dark gets the minimal transparent style, including the default
        // theme.
        if (theme == Def.THEME_DARK) {
            setTheme(R.style.Theme_AppCompat_Transparent_NoActionBar_Dark);
        } else {
            setTheme(R.style.Theme_AppCompat_Transparent_NoActionBar_Minimal);
        }

        setContentView(R.layout.activity_time_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pickerMin = findViewById(R.id.picker_min);
        pickerSec = findViewById(R.id.picker_sec);
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);

        Intent intent = getIntent();
        // With no extra, the pickers start at 00:00.
        int second = intent.getIntExtra(Def.DATA, 0);
        // The request code is echoed back as the result code, as NumberSettingActivity does.
        mRequestCode = intent.getIntExtra(Def.REQUEST_CODE, 0);

        // 125 seconds shows as 2 minutes and 5 seconds.
        pickerMin.setValue(second / 60);
        pickerSec.setValue(second % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            Intent intent = new Intent();
            // 2 minutes and 5 seconds go back as 125.
            intent.putExtra(Def.DATA, pickerMin.getValue() * 60 + pickerSec.getValue());
            // With no REQUEST_CODE extra the result code is 0, the value of RESULT_CANCELED.
            setResult(mRequestCode, intent);
            finish();
        }
    }
}
