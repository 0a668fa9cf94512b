/*
 * Runs the same clock-based stopwatch with icon buttons for play, pause, reset and settings, and
 * loads a banner ad when its view is built. A play press sets mStartTime so that counting
 * continues from the current mElapsed. A Handler callback then reposts itself every 10 ms and
 * refreshes the display from the clock while mIsWorking is true. Pause stops the chain by clearing
 * the flag; reset also zeroes the count and the text. The fragment registers itself as the home
 * workout listener, whose callback is empty.
 */
package com.gu.boxingtimerpro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectHomeListener;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.util.Util;
import com.gu.boxingtimerpro.util.UtilFont;

public class StopwatchMinimalFragment extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener {

    Context mContext;
    TextView tvMinRun;
    ImageView ivPlay, ivReplay, ivPause, ivSetting;

    /**
     * Hundredths of a second counted so far, kept across pauses.
     */
    int mElapsed = 0;
    // The clock time at which mElapsed would have been 0, set on each play.
    long mStartTime;
    /**
     * Checked by every tick; false ends the repost chain.
     */
    boolean mIsWorking = false;
    AdView adView;
    LinearLayout layoutAds;

    public StopwatchMinimalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Only one home listener slot exists, so registering here replaces any earlier fragment.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_stopwatch_minimal, container, false);

        layoutAds = view.findViewById(R.id.layout_ads);
        adView = view.findViewById(R.id.ad_view);
        // A fresh ad request is built and loaded each time the view is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        tvMinRun = view.findViewById(R.id.tv_minute_run);
        ivPlay = view.findViewById(R.id.iv_play);
        ivReplay = view.findViewById(R.id.iv_replay);
        ivPause = view.findViewById(R.id.iv_pause);
        ivSetting = view.findViewById(R.id.iv_setting);

        ivPlay.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        Typeface typeFace = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        tvMinRun.setTypeface(typeFace);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the tick chain on detach; the chain ends when its next tick finds the flag false.
        pauseTimer();
    }

    @Override
    public void OnWorkoutSelectHomeSucceed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting :
                startSettingActivity();
                break;
            case R.id.iv_play :
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
                mIsWorking = true;
                // Example: resuming at mElapsed 500 (5.00 s) sets mStartTime to now minus 5000 ms,
                // so the next tick reads 5.00 s plus the time since the press.
                mStartTime = SystemClock.elapsedRealtime() - mElapsed * 10L;
                startTimer();
                break;
            case R.id.iv_pause :
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                pauseTimer();
                break;
            case R.id.iv_replay :
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                resetTimer();
                break;
        }
    }

    private void startTimer() {
        // Created on the main thread, so its callbacks run there and can touch tvMinRun.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsWorking) {
                    // Measures the clock rather than counting ticks, so the shown value keeps up
                    // if the main thread is busy.
                    mElapsed = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 10);
                    String minStr = Util.getTimeStringFromHundredths(mElapsed);
                    tvMinRun.setText(minStr);
                    // Schedules the next tick 10 ms out; ticks end only when mIsWorking is false.
                    startTimer();
                }
            }
        } , 10);
    }

    private void pauseTimer() {
        mIsWorking = false;
    }

    private void resetTimer() {
        // Flag cleared before zeroing so a queued tick does not repaint the old elapsed value over
        // the reset text.
        mIsWorking = false;
        mElapsed = 0;
        tvMinRun.setText("00:00,00");
    }

    private void startSettingActivity() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }
}
