/*
 * Runs a stopwatch shown in hundredths of a second. Play backdates mStartTime by the count already
 * shown, and each 10 ms post recomputes mElapsed from the system clock and reposts while
 * mIsWorking is set. Pause and reset only clear that flag, and the chain stops at its next post.
 * Reset also zeroes the count and the label, and the other buttons open the settings screen or
 * switch to the round timer.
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

/**
 * Stopwatch for the dark theme. Its 10 ms Handler ticks read the clock, so a delay in handling a
 * post does not make the stopwatch fall behind.
 */
public class StopwatchDarkFragment extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener {

    TextView    tvMinRun;
    TextView    tvPlay;
    TextView    tvReplay;
    TextView    tvPause;

    TextView    tvRoundTimer;
    ImageView   ivSetting;

    AdView      adView;
    LinearLayout layoutAds;

    Context     mContext;
    /**
     * The count is in hundredths of a second, measured from mStartTime on each 10 ms post.
     */
    int         mElapsed = 0;
    /**
     * The clock reading at which the count would be zero, taken from SystemClock.elapsedRealtime,
     * so time spent asleep still counts.
     */
    long        mStartTime;
    /**
     * Checked by every post, and a false value ends the chain at its next post.
     */
    boolean     mIsWorking = false;

    public StopwatchDarkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_stopwatch_dark, container, false);
        tvMinRun  = view.findViewById(R.id.tv_minute_run);
        tvPlay = view.findViewById(R.id.tv_play);
        tvReplay   = view.findViewById(R.id.tv_reset);
        tvPause    = view.findViewById(R.id.tv_pause);
        tvRoundTimer       = view.findViewById(R.id.tv_round_timer);
        ivSetting  = view.findViewById(R.id.iv_setting);

        tvPlay.setOnClickListener(this);
        tvReplay.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        tvRoundTimer.setOnClickListener(this);

        Typeface typefaceBold = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        tvMinRun.setTypeface(typefaceBold);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag on detach stops the post chain at its next post, so it does not keep
        // updating a detached view.
        pauseTimer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_play:
                tvPlay.setVisibility(View.GONE);
                tvPause.setVisibility(View.VISIBLE);
                mIsWorking = true;
                // Backdating resumes from the paused count. For example, if 1234 hundredths (12.34
                // s) were shown and the clock now reads T, the start becomes T - 12340 ms and the
                // count continues at 12.34 s.
                mStartTime = SystemClock.elapsedRealtime() - mElapsed * 10L;
                // Each play press starts a new post chain. Pressing play again while running adds a
                // chain that reads the same clock.
                startTimer();
                break;
            case R.id.tv_reset:
                tvPlay.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                resetTimer();
                break;
            case R.id.tv_pause:
                tvPlay.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                pauseTimer();
                break;
            case R.id.iv_setting:
                startSettingActivity();
                break;
            case R.id.tv_round_timer:
                startRoundTimer();
                break;
        }
    }

    private void startTimer() {

        // Each call makes a new Handler on the calling thread's looper and posts one update. The
        // update reposts itself, forming the chain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsWorking) {
                    // Integer division truncates to whole hundredths. For example, 1239 ms since
                    // start gives 123.
                    mElapsed = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 10);
                    String strTime = Util.getTimeStringFromHundredths(mElapsed);
                    tvMinRun.setText(strTime);
                    startTimer();
                }
            }
        },10);
    }

    private void pauseTimer() {
        mIsWorking = false;
    }

    private void resetTimer() {
        // Zeroing mElapsed means the next play backdates by nothing and starts counting from the
        // moment it is pressed.
        mIsWorking = false;
        mElapsed = 0;
        // This literal has to match the format of getTimeStringFromHundredths at zero.
        tvMinRun.setText("00:00,00");
    }

    private void startSettingActivity() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Stores TIMER_ROUND as the timer method, then tells the go-round listener held by
     * ListenerManager to switch to the round timer.
     */
    private void startRoundTimer() {
        PreferenceManager.getInstance(mContext).setTimerMethod(Def.TIMER_ROUND);
        ListenerManager.getInstance().getOnGoRoundListener().onGoRoundSucceed();
    }

    @Override
    public void OnWorkoutSelectHomeSucceed() {

    }
}
