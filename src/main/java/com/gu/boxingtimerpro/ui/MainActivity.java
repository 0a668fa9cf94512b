/*
 * Hosts the timer screen and swaps a single fragment into a container according to the stored
 * timer method (round or stopwatch) and theme (dark, minimal or otherwise default). onCreate shows
 * the round fragment, makes a left swipe open settings, starts the ads SDK and registers itself
 * with ListenerManager for go-round events. On API 23+ it also asks for the vibrate permission and
 * returns early when it is missing. Only when that permission is held does creation go on to seed
 * the workout templates and schedule the rate prompt. onResume compares the stored method and
 * theme with the ones last shown and rebuilds the fragment when either differs.
 */
package com.gu.boxingtimerpro.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnGoRoundListener;
import com.gu.boxingtimerpro.listener.OnSwipeTouchListener;
import com.gu.boxingtimerpro.ui.fragment.RoundDarkFragment;
import com.gu.boxingtimerpro.ui.fragment.RoundDefaultFragment;
import com.gu.boxingtimerpro.ui.fragment.RoundMinimalFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchDarkFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchDefaultFragment;
import com.gu.boxingtimerpro.ui.fragment.StopwatchMinimalFragment;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.TemplateData;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnGoRoundListener {

    private static String TAG = "MainActiviy";

    private FrameLayout mFrameContainer;
    /**
     * Starts in round mode to match the round fragment shown in onCreate, so onResume swaps only
     * when the stored method differs.
     */
    private int mTimerMethod = Def.TIMER_ROUND;
    /**
     * Overwritten with the stored theme during onCreate; onResume compares against it to spot a
     * theme change made in settings.
     */
    private int mTheme = Def.THEME_DARK;
    /**
     * One cached fragment per method and theme pair, created lazily so that returning to a
     * combination reuses the same instance.
     */
    private RoundDarkFragment mRoundDarkFragment;
    private RoundMinimalFragment mRoundMinimalFragment;
    private RoundDefaultFragment mRoundDefaultFragment;
    private StopwatchDarkFragment mStopwatchDarkFragment;
    private StopwatchMinimalFragment mStopwatchMinimalFragment;
    private StopwatchDefaultFragment mStopwatchDefaultFragment;
    // Holds the rate prompt, which onDestroy drops.
    private final Handler mRateHandler = new Handler();

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static int REQUEST_VIBRATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The completion callback is empty, so nothing waits for the ads SDK to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mFrameContainer = findViewById(R.id.fragment_container);

        if(mFrameContainer != null){
            showRoundFragment();
        }

        mFrameContainer.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

                // A left swipe anywhere on the container opens settings; a right swipe does
                // nothing.
                startSettingActivity();
            }

        });

        // Read before the possible early return, so onResume always has the theme that onCreate
        // displayed.
        mTheme = PreferenceManager.getInstance(this).getTheme();

        // Registers this activity so that onGoRoundSucceed can be reached through ListenerManager.
        ListenerManager.getInstance().setOnGoRoundListener(this);

        if (Build.VERSION.SDK_INT >= 23 )
        {
            boolean bVibratePer = true;
            if (checkSelfPermission(android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED)
            {
                bVibratePer = false;
            }

            // Returning here skips template seeding and the rate prompt for this creation, and the
            // permission callback does not run them either.
            if(!bVibratePer){
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.VIBRATE}, REQUEST_VIBRATE);
                return;
            }
        }

        TemplateData.addWorkoutTemplates(this);

        startRateUs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_VIBRATE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                int result = grantResults[0];

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onResume() {
        super.onResume();

        int curTheme = PreferenceManager.getInstance(this).getTheme();
        int timerMethod = PreferenceManager.getInstance(this).getTimerMethod();
        // Both branches update the method and theme together and show the fragment for the stored
        // method, so a change to either setting rebuilds the screen once; switching only the theme
        // to minimal while in round mode shows the minimal round fragment.
        if(timerMethod != mTimerMethod){
            mTimerMethod = timerMethod;
            mTheme = curTheme;
            if(mTimerMethod == Def.TIMER_ROUND){
                showRoundFragment();
            }else{
                showStopwatchFragment();
            }
        }else{
            if(curTheme != mTheme){
                mTimerMethod = timerMethod;
                mTheme = curTheme;
                if(mTimerMethod == Def.TIMER_ROUND){
                    showRoundFragment();
                }else{
                    showStopwatchFragment();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, not just the
        // rate prompt.
        mRateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void updateRoundFragment(){

        // Detaching and re-attaching the minimal round fragment tears down and rebuilds its view
        // while keeping the same instance.
        if(mRoundMinimalFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.detach(mRoundMinimalFragment);
            transaction.attach(mRoundMinimalFragment);
            transaction.commit();
        }
    }

    private void showRoundFragment(){

        Fragment fragment = null;

        // The theme is read fresh from preferences rather than from mTheme, so the fragment always
        // matches the stored setting; any value other than dark or minimal picks the default
        // variant.
        int theme = PreferenceManager.getInstance(this).getTheme();
        if(theme == Def.THEME_DARK) {
            if (mRoundDarkFragment == null) {
                mRoundDarkFragment = new RoundDarkFragment();
            }
            fragment = mRoundDarkFragment;
        }else if(theme == Def.THEME_MINIMAL) {
            if (mRoundMinimalFragment == null) {
                mRoundMinimalFragment = new RoundMinimalFragment();
            }
            fragment = mRoundMinimalFragment;
        }else {
            if (mRoundDefaultFragment == null) {
                mRoundDefaultFragment = new RoundDefaultFragment();
            }
            fragment = mRoundDefaultFragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes whatever fragment is in the container and adds this one with a fade.
        transaction.replace(R.id.fragment_container, fragment);

        transaction.commit();
    }

    private void showStopwatchFragment(){

        Fragment fragment = null;

        // Same theme selection as showRoundFragment, drawing from the stopwatch fragment cache.
        int theme = PreferenceManager.getInstance(this).getTheme();
        if(theme == Def.THEME_DARK) {
            if (mStopwatchDarkFragment == null) {
                mStopwatchDarkFragment = new StopwatchDarkFragment();
            }
            fragment = mStopwatchDarkFragment;
        }else if(theme == Def.THEME_MINIMAL) {
            if (mStopwatchMinimalFragment == null) {
                mStopwatchMinimalFragment = new StopwatchMinimalFragment();
            }
            fragment = mStopwatchMinimalFragment;
        }else {
            if (mStopwatchDefaultFragment == null) {
                mStopwatchDefaultFragment = new StopwatchDefaultFragment();
            }
            fragment = mStopwatchDefaultFragment;
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.fragment_container, fragment);

        transaction.commit();
    }

    private void startSettingActivity(){
        // Settings is opened as a new activity on top; onResume picks up any method or theme
        // change when it returns.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onGoRoundSucceed() {
        // Only the in-memory method changes: preferences are left untouched, and mTheme keeps its
        // value.
        mTimerMethod = Def.TIMER_ROUND;

        showRoundFragment();
    }

    /**
     * Opens the store page five minutes (300000 ms) after creation, falling back to the web page
     * when no store app handles the market link. It is dropped when the activity is destroyed
     * first.
     */
    private void startRateUs(){
        // The handler was created with the activity on the main thread, so this runnable runs on
        // the main thread, where starting an activity is allowed.
        mRateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent rateIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.gu.boxingtimerpro"));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=com.gu.boxingtimerpro"));
                    startActivity(rateIntent);
                }

            }
        }, 300000); // Time in miliseconds eg. 1 minute is 60*1000 miliseconds
    }
}
