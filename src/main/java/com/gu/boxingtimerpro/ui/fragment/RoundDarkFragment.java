/*
 * Runs a boxing round timer on a dark screen, starting from the main time, rest time and round
 * count stored in PreferenceManager, which it copies into a TimerInfo and shows. Tapping a panel
 * opens a picker activity, and onActivityResult saves the picked value and pushes it into the
 * current TimerInfo. Play posts one-second Handler ticks, first a delayed-start countdown and then
 * the round countdown. Each tick asks TimerInfo for progress, updates the views, plays sounds and
 * posts itself again until the workout ends, is paused or TimerInfo stops working. A workout
 * chosen elsewhere arrives through the listener registered in onCreate, which resets the timer,
 * loads that workout and starts it.
 */
package com.gu.boxingtimerpro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.listener.OnWorkoutSelectHomeListener;
import com.gu.boxingtimerpro.model.ProgressInfo;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.TimerInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.ui.NumberSettingActivity;
import com.gu.boxingtimerpro.ui.SettingActivity;
import com.gu.boxingtimerpro.ui.TimeSettingActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;
import com.gu.boxingtimerpro.util.UtilFont;

/**
 * The fragment handles clicks for all seven clickable views itself, and is also the callback
 * ListenerManager uses to deliver a selected workout.
 */
public class RoundDarkFragment extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener {

    /**
     * Set in onCreateView; the preference and picker helpers use this field, while the sound and
     * settings helpers call getContext() again.
     */
    Context mContext;
    LinearLayout layoutMain;
    LinearLayout layoutRest;
    LinearLayout layoutRound;
    ImageView ivPlay;
    ImageView ivReplay;
    ImageView ivPause;
    ImageView ivSetting;
    TextView tvTimeRun;
    TextView tvRoundStatic;
    TextView tvRound;
    TextView tvRestStatic;
    TextView tvRest;
    TextView tvState;
    TextView tvCurRoundName;
    TextView tvNextRoundName;
    LinearLayout layoutAds;
    AdView adView;

    /**
     * Replaced on every resetTimer call, and the tick Runnables read this field rather than a
     * captured copy, so a reset takes effect on the next tick.
     */
    TimerInfo mTimerInfo;
    // Posts every tick, so playTimer and onDetach can drop the one still waiting.
    Handler mHandler = new Handler();

    /**
     * The main and rest pickers are the same activity, so only these request codes tell
     * onActivityResult which value came back.
     */
    private final static int REQUEST_MAIN_TIME = 1000;
    private final static int REQUEST_REST_TIME = 1001;
    private final static int REQUEST_ROUND = 1002;

    public RoundDarkFragment() {
        // Required empty public constructor
    }

    public static RoundDarkFragment newInstance(String param1, String param2) {
        RoundDarkFragment fragment = new RoundDarkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Registers this instance as the shared listener, so a workout picked on another screen
        // reaches OnWorkoutSelectHomeSucceed.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();

        // Always applies the dark theme, whatever theme is stored.
        ThemeManager.getInstance(mContext).setTheme(Def.THEME_DARK);

        View view = inflater.inflate(R.layout.fragment_round_dark, container, false);
        layoutAds = view.findViewById(R.id.layout_ads);
        adView = view.findViewById(R.id.ad_view);
        // A fresh ad request is built and loaded each time the view is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        layoutMain = view.findViewById(R.id.layout_main);
        layoutRest = view.findViewById(R.id.layout_rest);
        layoutRound = view.findViewById(R.id.layout_round);
        tvTimeRun = view.findViewById(R.id.tv_time_run);
        ivPlay = view.findViewById(R.id.iv_play);
        ivReplay = view.findViewById(R.id.iv_replay);
        ivPause = view.findViewById(R.id.iv_pause);
        tvRound = view.findViewById(R.id.tv_round);
        tvRoundStatic = view.findViewById(R.id.tv_round_static);
        tvRest = view.findViewById(R.id.tv_rest);
        tvRestStatic = view.findViewById(R.id.tv_rest_static);
        tvState = view.findViewById(R.id.tv_state);
        ivSetting = view.findViewById(R.id.iv_setting);
        tvCurRoundName = view.findViewById(R.id.tv_cur_round_name);
        tvNextRoundName = view.findViewById(R.id.tv_next_round_name);

        // The three panels open pickers, while the icons play, pause, reset or open settings.
        layoutMain.setOnClickListener(this);
        layoutRest.setOnClickListener(this);
        layoutRound.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        Typeface typeFaceBold = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        tvTimeRun.setTypeface(typeFaceBold);
        Typeface typeFaceRegular = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_REGULAR);
        tvRound.setTypeface(typeFaceRegular);
        tvRest.setTypeface(typeFaceRegular);

        // Must come after every findViewById above, because it builds the first TimerInfo from
        // stored values and writes into those views.
        resetTimer();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This sets the pause flag and drops the queued tick, so none updates a detached view.
        pauseTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.layout_main: {
                startMainTimeSetActivity();
                break;
            }
            case R.id.layout_rest: {
                startRestTimeSetActivity();
                break;
            }
            case R.id.layout_round: {
                startRoundSetActivity();
                break;
            }
            case R.id.iv_play: {
                playTimer();
                break;
            }
            // Drops all progress by rebuilding TimerInfo from stored values, then opens the main
            // time picker.
            case R.id.iv_replay: {
                resetTimer();
                startMainTimeSetActivity();
                break;
            }
            case R.id.iv_pause: {
                pauseTimer();
                break;
            }
            case R.id.iv_setting: {
                startSettingActivity();
                break;
            }
        }
    }

    private void startRoundSetActivity() {
        // The stored value goes in as Def.DATA so the picker opens at the current setting.
        int selectNumber = PreferenceManager.getInstance(mContext).getTimerRound();
        Intent intent = new Intent(mContext, NumberSettingActivity.class);
        intent.putExtra(Def.DATA, selectNumber);
        startActivityForResult(intent, REQUEST_ROUND);
    }

    private void startRestTimeSetActivity() {
        int selectTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, selectTime);
        startActivityForResult(intent, REQUEST_REST_TIME);
    }

    private void startMainTimeSetActivity() {
        int selectTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, selectTime);
        startActivityForResult(intent, REQUEST_MAIN_TIME);
    }

    /**
     * A picker closed with Back returns no data and changes nothing. The defaults (10 seconds for
     * either time, 3 rounds) apply only when the returned intent has no Def.DATA extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_REST_TIME) {
            int second = data.getIntExtra(Def.DATA, 10);
            setRestTime(second);
        } else if (requestCode == REQUEST_MAIN_TIME) {
            int second = data.getIntExtra(Def.DATA, 10);
            setMainTime(second);
        } else if (requestCode == REQUEST_ROUND) {
            int round = data.getIntExtra(Def.DATA, 3);
            setRound(round);
        }
    }

    /**
     * Saving to preferences makes later resets use the value; writing it into mTimerInfo as well
     * applies it without a reset.
     */
    private void setMainTime(int second) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        preferenceManager.setTimerMainTime(second);
        mTimerInfo.setTimerMain(second);

        String str = Util.getTimeStringFromSecond(second);
        tvTimeRun.setText(str);
    }

    private void setRestTime(int second) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        preferenceManager.setTimerRestTime(second);
        mTimerInfo.setTimerRest(second);

        String str = Util.getTimeStringFromSecond(second);
        tvRest.setText(str);
    }

    private void setRound(int round) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        preferenceManager.setTimerRound(round);
        mTimerInfo.setTimerRound(mContext, round);

        // Shows 0/N while idle and the 1-based current round while working, e.g. round index 1 of
        // 5 reads "2/5".
        ProgressInfo progressInfo = mTimerInfo.getCurProgressInfo();
        String strRound = String.format("%d/%d", 0, mTimerInfo.getRoundCount());
        if (mTimerInfo.isWorking()) {
            strRound = String.format("%d/%d", progressInfo.round + 1, mTimerInfo.getRoundCount());
        }
        tvRound.setText(strRound);
    }

    private void playTimer() {
        // Only one of play and pause is visible at a time; resetTimer and pauseTimer swap them
        // back.
        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);

        // Both flags are set before any tick is posted, because every tick checks them first.
        mTimerInfo.mIsWorking = true;
        mTimerInfo.mIsPause = false;
        // A tick still queued from before a pause or a reset would run a second chain.
        mHandler.removeCallbacksAndMessages(null);

        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        int DelayedStartTime = preferenceManager.getDelayedStart();
        // The delay countdown runs only while the stored delay exceeds mElapsed: with a 5-second
        // delay and mElapsed 0 it shows 0:05 and counts down; a resumed round, already past the
        // delay, goes straight to startTimer.
        if (DelayedStartTime - mTimerInfo.mElapsed > 0) {
            String strTimeDelay = Util.getTimeStringFromSecond(DelayedStartTime);
            tvTimeRun.setText(strTimeDelay);
            // A null progress makes setRoundState show the blinking get-ready text.
            setRoundState(null);
            startDelayTimer();
        } else {
            startTimer();
        }
    }

    // Counts down the delayed start once per second, then starts the round timer
    private void startDelayTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In the delay phase both a stop and a pause reset the whole timer, unlike a round
                // tick, where a pause only ends the chain.
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                if (mTimerInfo.isPause()) {
                    resetTimer();
                    return;
                }
                int elapsedTime = mTimerInfo.countElapsed();
                PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
                // The delay is read again on every tick, so remainTime follows the current
                // setting; e.g. a 3-second delay and an elapsed count of 3 give remainTime 0 and
                // hand over to the round timer.
                int DelayedStartTime = preferenceManager.getDelayedStart();
                int remainTime = DelayedStartTime - elapsedTime;
                String strTimeDelay = Util.getTimeStringFromSecond(remainTime);
                tvTimeRun.setText(strTimeDelay);

                if(remainTime <= 0) {
                    // The start sound plays right away, while the first round tick follows a
                    // second later.
                    startTimer();
                    soundStartReset();
                }
                else {
                    startDelayTimer();
                }
            }
        }, 1000);
    }

    // Ticks once per second until the workout is finished, paused or stopped
    private void startTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                if (mTimerInfo.isPause()) {
                    // Returning without posting again ends the chain. playTimer starts a new one
                    // on resume, because mElapsed is then past the delay, and drops a queued tick.
                    return;
                }
                int elapsedTime = mTimerInfo.countElapsed();
                // ProgressInfo carries the 0-based round index and the remaining main and rest
                // seconds used by all the updates below.
                ProgressInfo progressInfo = mTimerInfo.getCurProgressInfo();

                String str = Util.getTimeStringFromSecond(progressInfo.mainTime);
                tvTimeRun.setText(str);

                int restTotalTime = mTimerInfo.getRestTime(progressInfo.round);
                // A rest time of 0 means the main phase: the round panel is highlighted and the
                // rest panel shows that round's full rest time. Otherwise the rest panel is
                // highlighted, and the big clock is overwritten with the remaining rest.
                if (progressInfo.mainTime >= 0 && progressInfo.restTime == 0) {
                    layoutRound.setBackground(getResources().getDrawable(R.drawable.bg_round_cyan_clickable));
                    layoutRest.setBackground(getResources().getDrawable(R.drawable.bg_round_white_clickable));
                    String strRestTotalTime = mTimerInfo.getTimeStringFromSecond(restTotalTime);
                    tvRest.setText(strRestTotalTime);
                } else {
                    layoutRound.setBackground(getResources().getDrawable(R.drawable.bg_round_white_clickable));
                    layoutRest.setBackground(getResources().getDrawable(R.drawable.bg_round_cyan_clickable));
                    tvRest.setText(progressInfo.getRestTimeString());
                    tvTimeRun.setText(progressInfo.getRestTimeString());
                }

                // The 0-based round index is shown 1-based, e.g. index 0 of 3 rounds reads "1/3".
                String strRound = String.format("%d/%d", progressInfo.round + 1, mTimerInfo.getRoundCount());
                tvRound.setText(strRound);

                setRoundName(progressInfo);
                setRoundState(progressInfo);
                // The warning sound is checked on every tick, and the end sound plays when
                // TimerInfo reports the main time has just ended.
                soundWarning(progressInfo);
                if (mTimerInfo.isEndMainTime()) {
                    soundEnd();
                }

                // The next tick is posted before the round-start sound, so sound playback does not
                // delay the chain.
                if (!mTimerInfo.isFinishedWorkout()) {
                    startTimer();

                    if (progressInfo.isWhenStartRound()) {
                        soundStartReset();
                    }
                } else {
                    // Only workouts loaded through OnWorkoutSelectHomeSucceed are custom, so only
                    // those are saved, stamped with the current date, through DataManager.
                    if (mTimerInfo.isCustomTimer()) {
                        String strDate = Util.getCurrentDate();
                        ResultInfo resultInfo = mTimerInfo.getResultInfo(strDate);

                        DataManager.getInstance().addResult(mContext, resultInfo);
                    }
                    // After a finished workout the timer returns to the stored settings, and the
                    // start sound marks the end.
                    resetTimer();
                    soundStartReset();
                }
            }
        }, 1000);
    }

    /**
     * Puts the screen back to idle: play shown, round 0/N, stored times, empty round names and the
     * default state text.
     */
    private void resetTimer() {
        ivPlay.setVisibility(View.VISIBLE);
        ivPause.setVisibility(View.GONE);

        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        int mainTime = preferenceManager.getTimerMainTime();
        int restTime = preferenceManager.getTimerRestTime();
        int round = preferenceManager.getTimerRound();

        // This replaces the object the running Handler chain reads. A tick that is still pending
        // sees the fresh, non-working instance and calls resetTimer again, unless playTimer drops
        // it first.
        mTimerInfo = new TimerInfo(mContext, round, mainTime, restTime);

        String strRound = String.format("%d/%d", 0, round);
        tvRound.setText(strRound);

        String strTimeRest = Util.getTimeStringFromSecond(restTime);
        tvRest.setText(strTimeRest);

        String str = Util.getTimeStringFromSecond(mainTime);
        tvTimeRun.setText(str);

        tvCurRoundName.setText("");
        tvNextRoundName.setText("");

        tvState.setText(getResources().getString(R.string.timer_round_state_default));
    }

    private void pauseTimer() {
        // Only flags TimerInfo and swaps the icons; a pending tick reads the flag and stops or
        // resets on its own.
        mTimerInfo.pauseTimer();
        ivPause.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnWorkoutSelectHomeSucceed() {
        // The reset comes first so the workout loads into a fresh TimerInfo; the custom flag then
        // makes a finished run save a result.
        resetTimer();

        WorkoutInfo workoutInfo = DataManager.getInstance().getCurWorkoutInfo();
        mTimerInfo.setTimerInfo(workoutInfo);
        mTimerInfo.mIsCustomTimer = true;

        // playTimer also drops any tick still queued from an earlier run before starting this one.
        playTimer();
    }

    private void setRoundName(ProgressInfo progressInfo) {
        if (mTimerInfo == null) {
            tvCurRoundName.setText("");
            tvNextRoundName.setText("");
            return;
        }
        // Fades from invisible to visible over 1200 ms, then reverses, running four passes in all
        // because the repeat count is 3.
        Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(1200);
        blinkAnimation.setStartOffset(0);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(3);

        // The old texts are read before being replaced, so a name blinks only on the tick where it
        // changes.
        String strCurName = tvCurRoundName.getText().toString();
        String strNextName = tvNextRoundName.getText().toString();

        String strRound = mTimerInfo.getRoundName(progressInfo.round);
        // The next round's name gets a ">> " prefix only when it is not empty, so the last round
        // shows no arrow.
        String strNextRound = mTimerInfo.getRoundName(progressInfo.round + 1);
        if (!strNextRound.isEmpty()) {
            strNextRound = ">> " + strNextRound;
        }
        tvCurRoundName.setText(strRound);
        tvNextRoundName.setText(strNextRound);

        if (!strCurName.equals(strRound)) {
            tvCurRoundName.startAnimation(blinkAnimation);
        }
        if (!strNextName.equals(strNextRound)) {
            tvNextRoundName.startAnimation(blinkAnimation);
        }
    }

    /**
     * A null progress shows get-ready. Otherwise the rest title shows when main time has ended,
     * and the round title with its number when main time starts; if both hold, the round title
     * wins because it is set last.
     */
    private void setRoundState(ProgressInfo progressInfo) {
        if (mTimerInfo == null) {
            tvState.setText(getResources().getString(R.string.timer_round_state_default));
            return;
        }

        Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setStartOffset(0);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(3);
        if (progressInfo == null) {
            String strReady = getResources().getString(R.string.timer_round_get_ready);
            tvState.setText(strReady);
            tvState.startAnimation(blinkAnimation);
            return;
        }

        if (mTimerInfo.isEndMainTime()) {
            String strRest = getResources().getString(R.string.rest_title);
            tvState.setText(strRest);
            tvState.startAnimation(blinkAnimation);
        }

        if (mTimerInfo.isStartMainTime()) {
            String strRound = String.format("%s %d", getResources().getString(R.string.round_title), mTimerInfo.getStartMainTimeRound());
            tvState.setText(strRound);
            tvState.startAnimation(blinkAnimation);
        }
    }

    /**
     * Plays the round sound and vibrates only when the start sound setting is on, unlike soundEnd,
     * which always plays.
     */
    private void soundStartReset() {
        Context context = getContext();
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        boolean started = preferenceManager.getStartSound();
        if (started) {
            String strSound = preferenceManager.getRoundSound();
            int volume = preferenceManager.getRoundSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), strSound, volume);
            Util.vibrate(context);
        }
    }

    private void soundWarning(ProgressInfo progressInfo) {
        Context context = getContext();
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        int warning = preferenceManager.getWarningTime();
        int timeLeft = progressInfo.getMainTimeSecond();
        // Exact equality makes the warning fire on the tick where the remaining main seconds match
        // the setting, e.g. at 10 seconds left for a 10-second warning.
        if (timeLeft == warning) {
            String strSound = preferenceManager.getWarningSound();
            int volume = preferenceManager.getWarningSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), strSound, volume);
            Util.vibrate(context);
        }
    }

    /**
     * Used at the end of main time, with the same sound and volume settings as the round start.
     */
    private void soundEnd() {
        Context context = getContext();
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        String strSound = preferenceManager.getRoundSound();
        int volume = preferenceManager.getRoundSoundVolume();
        Util.playAssetSound(context.getApplicationContext(), strSound, volume);
        Util.vibrate(context);
    }

    /**
     * Opens settings without waiting for a result; sounds and the delay are read again on each
     * tick, and times on the next reset.
     */
    private void startSettingActivity() {
        Context context = getContext();
        Intent intent = new Intent(context, SettingActivity.class);
        startActivity(intent);
    }
}
