/*
 * Shows a single number picker, seeded from the starting intent's Def.DATA extra, and when the
 * done label is tapped hands the picked value back to the caller as the activity result before
 * closing. The request code read from the same intent is reused as the result code, so the caller
 * receives that code back instead of a standard result code. A layout listener keeps the done
 * label as wide as the custom layout.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.util.Def;
import com.shawnlin.numberpicker.NumberPicker;

public class NumberSettingActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout    layoutCustom;
    NumberPicker pickerNumber;
    TextView tvDone;

    /**
     * Result code passed to setResult; stays 0 when the intent carries no Def.REQUEST_CODE.
     */
    int mRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity.setTheme runs before setContentView so that the inflated views take the dark or
        // minimal transparent style.
        int theme = PreferenceManager.getInstance(this).getTheme();
        if (theme == Def.THEME_DARK) {
            setTheme(R.style.Theme_AppCompat_Transparent_NoActionBar_Dark);
        } else {
            setTheme(R.style.Theme_AppCompat_Transparent_NoActionBar_Minimal);
        }

        setContentView(R.layout.activity_number_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        layoutCustom = findViewById(R.id.layout_custom);
        pickerNumber = findViewById(R.id.picker_number);
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);

        // Keep the done button as wide as the custom layout
        final ViewTreeObserver observer = layoutCustom.getViewTreeObserver();
        // The listener is never removed, so it reapplies the width on every global layout pass,
        // not only the first; a width read before layout would be 0.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int layoutWidth = layoutCustom.getWidth();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tvDone.getLayoutParams();
                params.width = layoutWidth;
                tvDone.setLayoutParams(params);
            }
        });

        Intent intent = getIntent();
        // With no Def.DATA extra the picker starts at 0.
        int number = intent.getIntExtra(Def.DATA, 0);
        mRequestCode = intent.getIntExtra(Def.REQUEST_CODE, 0);

        pickerNumber.setValue(number);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            saveActivityResult();
            finish();
        }
    }

    private void saveActivityResult() {
        int number = pickerNumber.getValue();

        Intent intent = new Intent();
        intent.putExtra(Def.DATA, number);
        // The result is set just before finish in onClick, so the caller sees it when this
        // activity closes.
        setResult(mRequestCode, intent);
    }
}
