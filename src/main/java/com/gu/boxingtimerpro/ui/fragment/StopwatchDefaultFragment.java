/*
 * Runs a stopwatch shown in hundredths of a second, with text buttons to start, pause and reset
 * it, plus buttons that open settings or switch to the round timer. A play press sets a start time
 * shifted back by the time already counted. A self-reposting Handler callback then fires every 10
 * ms, recomputes mElapsed from the clock and writes the formatted text, for as long as mIsWorking
 * stays true. Pause only clears that flag, so the chain ends at its next tick and mElapsed keeps
 * the value a later play resumes from; reset also zeroes it. On creation the fragment registers
 * itself as the home workout listener, whose callback is empty.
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

import com.google.android.gms.ads.AdView;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectHomeListener;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;
import com.gu.boxingtimerpro.util.UtilFont;

public class StopwatchDefaultFragment extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener {
    Context mContext;
    TextView tvMinRun, tvPlay, tvPause, tvReplay, tvRoundTimer;
    ImageView ivSetting;

    /**
     * Elapsed time in hundredths of a second; play turns it back into milliseconds by multiplying
     * by 10.
     */
    int mElapsed = 0;
    // The clock time at which mElapsed would have been 0, set on each play.
    long mStartTime;
    /**
     * The only flag the tick chain checks; clearing it is what stops the chain.
     */
    boolean mIsWorking = false;
    AdView adView;
    LinearLayout layoutAds;
    public StopwatchDefaultFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // ListenerManager holds one reference per listener type, so this replaces whatever
        // fragment registered before.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the typeface lookup below and for startRoundTimer, which needs a context for
        // preferences.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_stopwatch_default, container, false);

        tvMinRun = view.findViewById(R.id.tv_minute_run);
        tvPlay = view.findViewById(R.id.tv_play);
        tvReplay = view.findViewById(R.id.tv_reset);
        tvPause = view.findViewById(R.id.tv_pause);
        tvRoundTimer = view.findViewById(R.id.tv_round_timer);
        ivSetting = view.findViewById(R.id.iv_setting);

        tvPlay.setOnClickListener(this);
        tvReplay.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        tvRoundTimer.setOnClickListener(this);

        Typeface typeFace = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        tvMinRun.setTypeface(typeFace);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag makes the next pending tick stop instead of reposting once the
        // fragment is detached.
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
            case R.id.tv_play :
                tvPlay.setVisibility(View.GONE);
                tvPause.setVisibility(View.VISIBLE);
                mIsWorking = true;
                // Example: paused at mElapsed 1234 (12.34 s), play sets mStartTime to now minus
                // 12340 ms, so the first tick shows 12.34 s and counting resumes from there rather
                // than from zero. The 10L keeps the product in long arithmetic.
                mStartTime = SystemClock.elapsedRealtime() - mElapsed * 10L;
                startTimer();
                break;
            case R.id.tv_pause :
                tvPlay.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                pauseTimer();
                break;
            case R.id.tv_reset :
                tvPlay.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                resetTimer();
                break;
            case R.id.tv_round_timer :
                startRoundTimer();
                break;
        }
    }

    private void startTimer() {
        // A Handler built with no looper binds to the calling thread; here that is the main
        // thread, because both onClick and this callback run on it, so the views can be updated
        // directly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second play press while a chain is alive starts another chain, and each chain
                // sets mElapsed from the clock.
                if (mIsWorking) {
                    // mElapsed is measured from the clock, so a late tick does not make the
                    // display run slow.
                    mElapsed = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 10);
                    String minStr = Util.getTimeStringFromHundredths(mElapsed);
                    tvMinRun.setText(minStr);
                    // Reposts the same work another 10 ms later; a new Handler is created for each
                    // tick.
                    startTimer();
                }
            }
        } , 10);
    }

    private void pauseTimer() {
        // Leaves mElapsed and the shown text untouched, so the display freezes at the paused
        // value.
        mIsWorking = false;
    }

    private void resetTimer() {
        // Clearing the flag first means a tick still queued sees false and does not recompute from
        // the old mStartTime, which would overwrite the zeroed display.
        mIsWorking = false;
        mElapsed = 0;
        tvMinRun.setText("00:00,00");
    }

    private void startSettingActivity() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    private void startRoundTimer() {
        // Stores the round timer as the chosen method before notifying the go-round listener,
        // which is called without a null check, so one must already be registered.
        PreferenceManager.getInstance(mContext).setTimerMethod(Def.TIMER_ROUND);
        ListenerManager.getInstance().getOnGoRoundListener().onGoRoundSucceed();
    }

}
