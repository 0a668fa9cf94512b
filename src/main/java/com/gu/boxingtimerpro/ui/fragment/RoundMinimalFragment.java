/*
 * Runs a round-based boxing timer in the minimal theme. Tapping the main, rest or round area opens
 * a picker, and its result is stored in preferences and applied to the live TimerInfo. resetTimer
 * builds mTimerInfo from the stored values and fills every label, so it has to run in onCreateView
 * before any setter or tick reads that field. playTimer runs an optional delayed-start countdown,
 * then a chain of one-second Handler posts: each tick reads the progress from mTimerInfo, updates
 * labels and sounds, and posts the next tick until the workout ends. A workout chosen from home
 * arrives through OnWorkoutSelectHomeSucceed, which resets, loads it, marks it custom and plays,
 * and finishing a custom workout saves a dated result.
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
import com.gu.boxingtimerpro.ui.TimeSettingActivity;
import com.gu.boxingtimerpro.ui.manage.DataManager;
import com.gu.boxingtimerpro.ui.manage.ListenerManager;
import com.gu.boxingtimerpro.ui.manage.PreferenceManager;
import com.gu.boxingtimerpro.ui.manage.ThemeManager;
import com.gu.boxingtimerpro.util.Def;
import com.gu.boxingtimerpro.util.Util;
import com.gu.boxingtimerpro.util.UtilFont;

public class RoundMinimalFragment extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener {

    /**
     * Request codes that tell onActivityResult which picker answered. Each picker returns its
     * value in the Def.DATA extra.
     */
    private static final int REQUEST_MAIN_TIME = 1000;
    private static final int REQUEST_REST_TIME = 1001;
    private static final int REQUEST_ROUND     = 1002;

    LinearLayout    layoutTimer;
    LinearLayout    layoutTimerRun;

    LinearLayout    layoutMain;
    LinearLayout    layoutRest;
    LinearLayout    layoutRound;

    ImageView       ivPlay;
    ImageView       ivReplay;
    ImageView       ivPause;

    TextView        tvMin;
    TextView        tvSec;
    TextView        tvMinStatic;
    TextView        tvSecStatic;
    TextView        tvTimeRun;
    TextView        tvRest;
    TextView        tvRestStatic;
    TextView        tvElapsed;
    TextView        tvRound;
    TextView        tvCurRoundName;
    TextView        tvNextRoundName;
    TextView        tvRoundCur;
    TextView        tvRoundRemain;

    AdView          adView;
    LinearLayout    layoutAds;

    Context         mContext;
    /**
     * Holds the running state: flags, elapsed count, progress and round settings. resetTimer
     * replaces it with a fresh instance, so other code must not keep its own reference across a
     * reset.
     */
    TimerInfo mTimerInfo;
    // Posts every tick, so playTimer and onDetach can drop the one still waiting.
    Handler mHandler = new Handler();

    public RoundMinimalFragment() {
        // Required empty public constructor
    }

    public static RoundMinimalFragment newInstance(String param1, String param2) {
        RoundMinimalFragment fragment = new RoundMinimalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Registers this fragment with ListenerManager, so that a workout selected from home
        // starts here through OnWorkoutSelectHomeSucceed.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getContext();
        // Sets the minimal theme before inflating, so the layout is built under that theme
        // whatever theme is stored.
        ThemeManager.getInstance(mContext).setTheme(Def.THEME_MINIMAL);
        View view = inflater.inflate(R.layout.fragment_round_minimal, container, false);
        layoutAds        = view.findViewById(R.id.layout_ads);
        adView           = view.findViewById(R.id.ad_view);
        // A new ad request is built and loaded each time the view is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        layoutRest      = view.findViewById(R.id.layout_rest);
        layoutRound     = view.findViewById(R.id.layout_round);
        layoutMain      = view.findViewById(R.id.layout_main);
        layoutTimer = view.findViewById(R.id.layout_timer);
        layoutTimerRun = view.findViewById(R.id.layout_timer_run);

        tvMin          = view.findViewById(R.id.tv_minute);
        tvSec          = view.findViewById(R.id.tv_second);
        tvMinStatic     = view.findViewById(R.id.tv_minute_static);
        tvSecStatic     = view.findViewById(R.id.tv_second_static);
        tvTimeRun      = view.findViewById(R.id.tv_time_run);

        ivPlay         = view.findViewById(R.id.iv_play);
        ivReplay       = view.findViewById(R.id.iv_replay);
        ivPause         = view.findViewById(R.id.iv_pause);

        tvRound         = view.findViewById(R.id.tv_round);
        tvRest          = view.findViewById(R.id.tv_rest);
        tvRestStatic          = view.findViewById(R.id.tv_rest_static);
        tvElapsed       = view.findViewById(R.id.tv_elapsed);

        tvCurRoundName  = view.findViewById(R.id.tv_cur_round_name);
        tvNextRoundName = view.findViewById(R.id.tv_next_round_name);
        tvRoundCur = view.findViewById(R.id.tv_round_current);
        tvRoundRemain = view.findViewById(R.id.tv_round_remain);

        layoutMain.setOnClickListener(this);
        layoutRest.setOnClickListener(this);
        layoutRound.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        ivPause.setOnClickListener(this);

        Typeface typefaceBold = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        Typeface typefaceReg  = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_REGULAR);
        tvTimeRun.setTypeface(typefaceBold);
        tvMin.setTypeface(typefaceBold);
        tvSec.setTypeface(typefaceBold);

        tvRound.setTypeface(typefaceReg);
        tvRest.setTypeface(typefaceReg);
        tvElapsed.setTypeface(typefaceReg);
        tvMinStatic.setTypeface(typefaceReg);
        tvSecStatic.setTypeface(typefaceReg);
        // Creates the first TimerInfo and fills the labels from preferences. The picker setters
        // and playTimer dereference mTimerInfo, so this must come before any of them can run.
        resetTimer();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pausing on detach and dropping the pending tick stop the chain before it reaches a
        // detached view.
        pauseTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_main:
                startMainTimeSetActivity();
                break;
            case R.id.layout_rest:
                startRestTimeSetActivity();
                break;
            case R.id.layout_round:
                startRoundSetActivity();
                break;
            case R.id.iv_play:
                playTimer();
                break;
            // Replay discards the current run and then opens the main-time picker, so a new main
            // time can be chosen right after the reset.
            case R.id.iv_replay:
                resetTimer();
                startMainTimeSetActivity();
                break;
            case R.id.iv_pause:
                pauseTimer();
                break;

        }
    }

    /**
     * Besides opening the round picker, this stores TIMER_ROUND as the timer method. The current
     * round count goes in Def.DATA, so the picker starts from the stored value.
     */
    private void startRoundSetActivity() {
        PreferenceManager.getInstance(mContext).setTimerMethod(Def.TIMER_ROUND);
        int round = PreferenceManager.getInstance(mContext).getTimerRound();
        Intent intent = new Intent(mContext, NumberSettingActivity.class);
        intent.putExtra(Def.DATA, round);
        startActivityForResult(intent, REQUEST_ROUND);
    }

    private void startRestTimeSetActivity() {
        int restTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, restTime);
        startActivityForResult(intent, REQUEST_REST_TIME);
    }

    private void startMainTimeSetActivity() {
        int time = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, time);
        startActivityForResult(intent, REQUEST_MAIN_TIME);
    }

    /**
     * A picker that returns no intent (for example on back) changes nothing. The defaults of 10
     * seconds and 3 rounds apply only when the extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_REST_TIME) {
            int restTime = data.getIntExtra(Def.DATA, 10);
            setRestTime(restTime);
        } else if (requestCode == REQUEST_MAIN_TIME) {
            int time = data.getIntExtra(Def.DATA,10);
            setMainTime(time);
        } else if (requestCode == REQUEST_ROUND) {
            int round = data.getIntExtra(Def.DATA,3);
            setRound(round);
        }
    }

    /**
     * The value is written to preferences so later resets keep it, and it is also pushed into the
     * live TimerInfo and the labels, so the change shows without a reset.
     */
    private void setMainTime(int second) {
        PreferenceManager.getInstance(mContext).setTimerMainTime(second);
        mTimerInfo.setTimerMain(second);
        tvTimeRun.setText(Util.getTimeStringFromSecond(second));

        tvMin.setText(Util.getMinuteStringFromSecond(second));
        tvSec.setText(Util.getSecondStringFromSecond(second));
    }

    private void setRestTime(int second) {
        PreferenceManager.getInstance(mContext).setTimerRestTime(second);
        mTimerInfo.setTimerRest(second);
        tvRest.setText(Util.getTimeStringFromSecond(second));
    }

    /**
     * The current progress round is zero-based, hence the +1 for display. For example, progress
     * round 0 shows as round 1.
     */
    private void setRound(int round) {
        PreferenceManager.getInstance(mContext).setTimerRound(round);
        mTimerInfo.setTimerRound(mContext, round);
        setDisplayRound(mTimerInfo.getCurProgressInfo().round + 1);
    }

    /**
     * The "n/N" counter shows 0 until the timer is working, but the round title and the remaining
     * count are always updated. For example, round 2 of 5 while working gives "2/5", "ROUNDS TO
     * GO" gets 5 - 2 = 3, and before play the counter reads "0/5".
     */
    private void setDisplayRound(int round) {
        String emptyRound = String.format("%d/%d", 0, mTimerInfo.getRoundCount());
        String round_txt = emptyRound;
        if(mTimerInfo.isWorking()) {
            round_txt = String.format("%d/%d", round, mTimerInfo.getRoundCount());
        }
        tvRound.setText(round_txt);

        round_txt = String.format("%s %d",getResources().getString(R.string.round_title) ,round);
        tvRoundCur.setText(round_txt);

        round_txt = String.format("%d ROUNDS TO GO", mTimerInfo.getRoundCount() - round);
        tvRoundRemain.setText(round_txt);
    }

    /**
     * Starts or resumes the count. mElapsed is kept from before a pause, so the delayed start is
     * skipped once that many seconds have already passed.
     */
    private void playTimer() {
        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);

        mTimerInfo.mIsWorking = true;
        mTimerInfo.mIsPause = false;
        // A tick still pending from before a pause or a reset would run a second chain.
        mHandler.removeCallbacksAndMessages(null);

        int delayStart = PreferenceManager.getInstance(getContext()).getDelayedStart();
        // For example, with a 5 second delayed start and 0 elapsed, 5 - 0 > 0 runs the countdown
        // first. With 7 seconds already elapsed, 5 - 7 <= 0 goes straight to the main chain.
        if(delayStart - mTimerInfo.mElapsed > 0) {
            // Shows the full delay at once, because the first countdown tick only lands a second
            // later.
            tvTimeRun.setText(Util.getTimeStringFromSecond(delayStart));
            startDelayTimer();
        } else {
            startTimer();
        }
    }

    private void startDelayTimer() {
        // Each tick posts the next one a second later, so only one chain should be running at a
        // time. playTimer drops a pending tick before it starts a chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the main chain, the countdown treats a stop and a pause the same way: the
                // next tick resets the whole timer, so a pause during the delay starts everything
                // over.
                if(!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                if(mTimerInfo.isPause()) {
                    resetTimer();
                    return;
                }

                int elapsed = mTimerInfo.countElapsed();
                int delayStart = PreferenceManager.getInstance(getContext()).getDelayedStart();
                // The countdown derives the remaining time from the elapsed count returned on this
                // tick. With a 5 second delay, a tick that returns 5 gives a remain of 0, which
                // hands over to the main chain and plays the start sound.
                int remain = delayStart - elapsed;
                tvTimeRun.setText(Util.getTimeStringFromSecond(remain));
                String strElapsed = Util.getTimeStringFromSecond(elapsed);
                tvElapsed.setText(strElapsed);

                if(remain <= 0) {
                    startTimer();
                    soundStartReset();
                } else {
                    // A null ProgressInfo makes setRoundName show the get-ready title while the
                    // countdown runs.
                    setRoundName(null);
                    startDelayTimer();
                }
            }
        },1000);
    }

    private void startTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                // On pause the chain just stops without a reset. playTimer drops a pending tick
                // and starts a fresh chain later on.
                if(mTimerInfo.isPause()) {
                    return;
                }

                // Each tick reads both the elapsed count and the current phase from TimerInfo, and
                // info.mainTime is what the big clock shows during the main phase.
                int elapsed = mTimerInfo.countElapsed();
                ProgressInfo info = mTimerInfo.getCurProgressInfo();

                tvTimeRun.setText(Util.getTimeStringFromSecond(info.mainTime));
                String strElapsed = Util.getTimeStringFromSecond(elapsed);
                tvElapsed.setText(strElapsed);

                int rest= mTimerInfo.getRestTime(info.round);
                // The branch picks the phase. With no rest counting (restTime 0), the rest label
                // shows this round's configured rest in white. Otherwise the label and the big
                // clock both show the remaining rest in the green control color, overwriting the
                // main time set above.
                if(info.mainTime >= 0 && info.restTime == 0) {
                    tvRest.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvRestStatic.setTextColor(getResources().getColor(R.color.colorWhite));
                    String restTime = mTimerInfo.getTimeStringFromSecond(rest);
                    tvRest.setText(restTime);
                } else {
                    tvRest.setTextColor(getResources().getColor(R.color.colorGreenLightControl));
                    tvRestStatic.setTextColor(getResources().getColor(R.color.colorGreenLightControl));
                    String restTime = info.getRestTimeString();
                    tvRest.setText(restTime);
                    tvTimeRun.setText(Util.getTimeStringFromSecond(info.restTime));
                }

                // Refreshes the round counter and names on every tick. The name labels only
                // animate when their text changes.
                setRoundName(info);
                soundWarning(info);

                // Plays the round sound whenever TimerInfo reports that the main time has ended on
                // this tick.
                if(mTimerInfo.isEndMainTime()) {
                    soundEnd();
                }

                // The next tick is posted before the start sound plays. The chain keeps going
                // until TimerInfo reports the workout finished.
                if(!mTimerInfo.isFinishedWorkout()) {
                    startTimer();
                    if(info.isWhenStartRound()) {
                        soundStartReset();
                    }
                } else {
                    // Only a custom workout, set by OnWorkoutSelectHomeSucceed, saves a result. It
                    // is stamped with the current date and handed to DataManager.
                    if(mTimerInfo.isCustomTimer()) {
                        String date = Util.getCurrentDate();
                        ResultInfo result = mTimerInfo.getResultInfo(date);
                        DataManager.getInstance().addResult(mContext, result);
                    }
                    // The reset rebuilds TimerInfo from preferences, so the loaded workout's
                    // settings do not carry into the next run.
                    resetTimer();
                    soundStartReset();
                }
            }
        },1000);
    }

    /**
     * Shows play, rebuilds state from the stored main time, rest time and round count, and
     * restores every label and rest color to the pre-start look.
     */
    private void resetTimer() {
        ivPlay.setVisibility(View.VISIBLE);
        ivPause.setVisibility(View.GONE);

        int mainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        int restTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        int round    = PreferenceManager.getInstance(mContext).getTimerRound();
        // A new TimerInfo replaces the old one. Pending ticks then read the new instance, which is
        // not working, and stop, unless playTimer drops them first.
        mTimerInfo = new TimerInfo(mContext, round, mainTime, restTime);

        String round_txt = getResources().getString(R.string.timer_round_get_ready);
        tvRoundCur.setText(round_txt);

        // Before a run, the remaining count is the full round count. For example, 3 stored rounds
        // give "3 ROUNDS TO GO" and "0/3".
        round_txt = String.format("%d ROUNDS TO GO", round);
        tvRoundRemain.setText(round_txt);

        String str = String.format("%d/%d", 0, round);
        tvRound.setText(str);

        str = Util.getTimeStringFromSecond(restTime);
        tvRest.setText(str);

        str = Util.getTimeStringFromSecond(0);
        tvElapsed.setText(str);

        String min = Util.getMinuteStringFromSecond(mainTime);
        tvMin.setText(min);
        String sec = Util.getSecondStringFromSecond(mainTime);
        tvSec.setText(sec);

        str = Util.getTimeStringFromSecond(mainTime);
        tvTimeRun.setText(str);

        tvCurRoundName.setText("");
        tvNextRoundName.setText("");
        tvRest.setTextColor(getResources().getColor(R.color.colorWhite));
        tvRestStatic.setTextColor(getResources().getColor(R.color.colorWhite));
    }


    /**
     * Only flags the pause inside TimerInfo and swaps the buttons. The chain notices on its next
     * tick: the main chain stops, while the countdown chain resets.
     */
    private void pauseTimer() {
        mTimerInfo.pauseTimer();
        ivPause.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters. The reset creates a fresh TimerInfo, the workout is then loaded into it,
     * and the custom flag makes a finished run save a result before play starts.
     */
    @Override
    public void OnWorkoutSelectHomeSucceed() {
        resetTimer();
        WorkoutInfo workoutInfo = DataManager.getInstance().getCurWorkoutInfo();
        mTimerInfo.setTimerInfo(workoutInfo);
        mTimerInfo.mIsCustomTimer = true;
        playTimer();
    }

    private void setRoundName(ProgressInfo info) {
        // Guards against a call before resetTimer has created mTimerInfo by clearing both names.
        if(mTimerInfo == null) {
            tvCurRoundName.setText("");
            tvNextRoundName.setText("");
            return;
        }

        // Fade-in blink for changed round names
        AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
        // Repeat count 3 with REVERSE gives four 1200 ms passes, about 4.8 seconds in all,
        // alternating fade-in and fade-out.
        anim.setDuration(1200);
        anim.setStartOffset(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);

        // A null info comes from the delayed-start countdown, which only shows the get-ready
        // title.
        if(info == null) {
            String roundName = getResources().getString(R.string.timer_round_get_ready);
            tvRoundCur.setText(roundName);
            return;
        }

        setDisplayRound(info.round + 1);

        // The old texts are read before they are overwritten, so the blink runs only on a real
        // change and not on every one-second tick.
        String origRoundName = tvCurRoundName.getText().toString();
        String origNextRoundName = tvNextRoundName.getText().toString();

        String roundName = mTimerInfo.getRoundName(info.round);
        String nextRoundName = mTimerInfo.getRoundName(info.round + 1);
        // When getRoundName returns an empty string for the next round, no ">>" prefix is added
        // and the label is cleared.
        if(!nextRoundName.isEmpty()) {
            nextRoundName = ">> " + nextRoundName;
        }

        tvCurRoundName.setText(roundName);
        tvNextRoundName.setText(nextRoundName);

        if(!origRoundName.equals(roundName)) {
            tvCurRoundName.startAnimation(anim);
        }
        if(!origNextRoundName.equals(nextRoundName)) {
            tvNextRoundName.startAnimation(anim);
        }
    }

    /**
     * The start sound and vibration play only when the start-sound preference is on, using the
     * round sound and its volume.
     */
    private void soundStartReset() {
        Context context = getContext();
        if(PreferenceManager.getInstance(context).getStartSound()) {
            String sound = PreferenceManager.getInstance(context).getRoundSound();
            int soundVolume = PreferenceManager.getInstance(context).getRoundSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), sound, soundVolume);
            Util.vibrate(context);
        }
    }

    private void soundWarning(ProgressInfo info) {
        Context context = getContext();
        int curSec = info.getMainTimeSecond();
        int warningSec = PreferenceManager.getInstance(context).getWarningTime();
        // Plays the warning sound and vibrates on the tick where the current main second equals
        // the configured warning time. For example, with a warning at 10, it plays when the main
        // clock's seconds read 10.
        if(curSec == warningSec) {
            String sound = PreferenceManager.getInstance(context).getWarningSound();
            int soundVolume = PreferenceManager.getInstance(context).getWarningSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), sound, soundVolume);
            Util.vibrate(context);
        }
    }

    /**
     * Unlike soundStartReset, the end-of-round sound is not gated by the start-sound preference.
     */
    private void soundEnd() {
        Context context = getContext();
        String sound = PreferenceManager.getInstance(context).getRoundSound();
        int soundVolume = PreferenceManager.getInstance(context).getRoundSoundVolume();
        Util.playAssetSound(context.getApplicationContext(), sound, soundVolume);
        Util.vibrate(context);
    }
}
