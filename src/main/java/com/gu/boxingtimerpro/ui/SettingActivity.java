/*
 * Shows and stores the app's settings. onCreate applies the stored theme, shows each stored value,
 * and only then attaches the change listeners, which write every change straight to
 * PreferenceManager. Six text rows each open another settings screen. The activity registers
 * itself with DataManager and as ListenerManager's setting-select listener. When that callback
 * fires, it closes and passes the choice on to the home listener.
 */
package com.gu.boxingtimerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectSettingListener;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;

/**
 * Timer method, theme, start sound and vibration, and the rows that open the other setting
 * screens. A workout chosen in WorkoutActivity closes this screen and goes on to the home screen.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, OnWorkoutSelectSettingListener {

    /**
     * Views found in onCreate; they hold the current choices, while the stored values live in
     * PreferenceManager.
     */
    RadioGroup rgTimerMethod;
    RadioGroup rgTheme;
    SwitchCompat switchStartSound;
    SwitchCompat switchVibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        // Runs before setContentView, so the layout is inflated after the stored theme is set.
        ThemeManager.getInstance(this).setTheme(preferenceManager.getTheme());

        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null, because the toolbar was just made the action bar; the up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rgTimerMethod = findViewById(R.id.rg_timer_method);
        rgTheme = findViewById(R.id.rg_theme);
        switchStartSound = findViewById(R.id.switch_start_sound);
        switchVibration = findViewById(R.id.switch_vibration);

        // The stored values are shown before the listeners are set, so showing them stores nothing.
        rgTimerMethod.check(preferenceManager.getTimerMethod() == Def.TIMER_STOPWATCH ? R.id.radio_stopwatch : R.id.radio_round);
        // Any stored theme other than dark or minimal shows as default.
        int theme = preferenceManager.getTheme();
        rgTheme.check(theme == Def.THEME_DARK ? R.id.radio_theme_dark
                : theme == Def.THEME_MINIMAL ? R.id.radio_theme_minimal : R.id.radio_theme_default);
        switchStartSound.setChecked(preferenceManager.getStartSound());
        switchVibration.setChecked(preferenceManager.getVibration());

        rgTimerMethod.setOnCheckedChangeListener(this);
        rgTheme.setOnCheckedChangeListener(this);
        switchStartSound.setOnCheckedChangeListener(this);
        switchVibration.setOnCheckedChangeListener(this);

        // Only these rows get the click listener, so onClick's default case can only be
        // tv_device_music.
        int[] rows = {R.id.tv_workout, R.id.tv_result, R.id.tv_delayed_start, R.id.tv_warning_time,
                R.id.tv_round_sound, R.id.tv_device_music};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }

        // Registers this screen so a workout chosen in another screen reaches
        // OnWorkoutSelectSettingSucceed.
        DataManager.getInstance().setSettingActivity(this);
        ListenerManager.getInstance().setOnWorkoutSelectSettingListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so none is passed on, though only the up arrow acts.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Both groups share this handler and the checked id alone tells which setting changed, so ids
     * must differ across the groups. A theme change is only stored; this screen keeps its theme
     * until it is created again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        if (checkedId == R.id.radio_round) {
            preferenceManager.setTimerMethod(Def.TIMER_ROUND);
        } else if (checkedId == R.id.radio_stopwatch) {
            preferenceManager.setTimerMethod(Def.TIMER_STOPWATCH);
        } else if (checkedId == R.id.radio_theme_default) {
            preferenceManager.setTheme(Def.THEME_DEFAULT);
        } else if (checkedId == R.id.radio_theme_minimal) {
            preferenceManager.setTheme(Def.THEME_MINIMAL);
        } else if (checkedId == R.id.radio_theme_dark) {
            preferenceManager.setTheme(Def.THEME_DARK);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch other than start sound is taken as the vibration switch; only these two are
        // registered.
        if (buttonView.getId() == R.id.switch_start_sound) {
            PreferenceManager.getInstance(this).setStartSound(isChecked);
        } else {
            PreferenceManager.getInstance(this).setVibration(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.tv_workout:
                screen = WorkoutActivity.class;
                break;
            case R.id.tv_result:
                screen = ResultActivity.class;
                break;
            case R.id.tv_delayed_start:
                screen = DelayedStartActivity.class;
                break;
            case R.id.tv_warning_time:
                screen = WarningTimeActivity.class;
                break;
            case R.id.tv_round_sound:
                screen = RoundSoundActivity.class;
                break;
            default:
                screen = SelectDeviceMusicActivity.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    public void OnWorkoutSelectSettingSucceed() {
        // finish only marks the activity to close, so the home listener is still called
        // afterwards; ListenerManager must already hold it.
        finish();
        ListenerManager.getInstance().getOnWorkoutSelectHomeListener().OnWorkoutSelectHomeSucceed();
    }
}
