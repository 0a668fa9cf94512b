/*
 * Lets the user choose the round sound from three radio options and plays a preview from the
 * assets sound folder whenever the choice changes. The stored choice is a sound file name taken
 * from string resources. It is read from PreferenceManager to pre-check a button and written back
 * only when the save item is tapped; the home item closes without saving.
 */
package com.gu.boxingtimerpro.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Util;

public class RoundSoundActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{

    RadioGroup radioGroupMain;
    RadioButton radioDefault;
    RadioButton radioBell2;
    RadioButton radioWhistle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = PreferenceManager.getInstance(this).getTheme();
        // The saved theme is handed to ThemeManager before the layout is inflated.
        ThemeManager.getInstance(this).setTheme(theme);

        setContentView(R.layout.activity_round_sound);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        radioGroupMain = findViewById(R.id.rg_time);
        radioDefault = findViewById(R.id.radio_default);
        radioBell2 = findViewById(R.id.radio_bell2);
        radioWhistle = findViewById(R.id.radio_whistle);

        // init checks the stored choice before the listener is attached, so opening the screen
        // plays no preview.
        init();

        radioGroupMain.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_round_sound, menu);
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
            case R.id.action_save: {
                // saveData runs before finish so the choice is stored before the screen closes.
                saveData();
                finish();
                break;
            }
        }

        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is read rather than checkedId; each branch puts sound/ in front of
        // the file name to form the asset path.
        String defaultFileName = getResources().getString(R.string.sound_round_default_file);
        if (radioDefault.isChecked()) {
            Util.playAssetSound(this, "sound/" + defaultFileName);
        } else if (radioBell2.isChecked()) {
            Util.playAssetSound(this, "sound/" + getResources().getString(R.string.sound_round_bell_2_file));
        } else if (radioWhistle.isChecked()) {
            Util.playAssetSound(this, "sound/" + getResources().getString(R.string.sound_round_whistle_file));
        }
    }

    private void saveData() {
        // Each choice stores its file name; init treats any value it does not recognise as the
        // default.
        String sound = getResources().getString(R.string.sound_round_default_file);
        // Starting from the default name means any state other than bell 2 or whistle saves the
        // default.
        if (radioBell2.isChecked()) {
            sound = getResources().getString(R.string.sound_round_bell_2_file);
        } else if (radioWhistle.isChecked()) {
            sound = getResources().getString(R.string.sound_round_whistle_file);
        }

        PreferenceManager.getInstance(this).setRoundSound(sound);
    }

    private void init() {
        // getRoundSound must return a non-null string, since equals is called on it.
        String sound = PreferenceManager.getInstance(this).getRoundSound();
        if (sound.equals(getResources().getString(R.string.sound_round_bell_2_file))) {
            radioBell2.setChecked(true);
        } else if (sound.equals(getResources().getString(R.string.sound_round_whistle_file))) {
            radioWhistle.setChecked(true);
        } else {
            radioDefault.setChecked(true);
        }
    }
}
