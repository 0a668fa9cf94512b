/*
 * Runs a boxing round timer screen: the stored main time, rest time and round count are read from
 * PreferenceManager into a TimerInfo, and tapping their panels opens setting activities whose
 * results are written back to both. Play starts a chain of Handler posts one second apart, which
 * first counts down any delayed start and then, on each tick, asks TimerInfo for the elapsed time
 * and the current ProgressInfo and redraws the readouts, round names and sounds. mTimerInfo and
 * mHandler are the shared state: resetTimer replaces mTimerInfo and every tick reads it afresh, so
 * a reset ends a running chain. A workout chosen elsewhere arrives through the ListenerManager
 * callback, which resets the timer, loads the workout and plays at once.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Acts as its own click, warning-radio and workout-select listener, so every handler runs on this
 * instance and shares the same views and mTimerInfo.
 */
public class RoundDefaultFragment extends Fragment implements
        View.OnClickListener, OnWorkoutSelectHomeListener, RadioGroup.OnCheckedChangeListener {
    Context mContext;
    LinearLayout layoutTimer;
    LinearLayout layoutTimerRun;
    LinearLayout layoutRest;
    LinearLayout layoutRound;
    LinearLayout layoutMain;
    LinearLayout layoutRoundName;
    LinearLayout layoutAds;
    TextView tvMin;
    TextView tvSec;
    TextView tvMinStatic;
    TextView tvSecStatic;
    TextView tvPlay;
    TextView tvReset;
    TextView tvPause;
    TextView tvTimeRun;

    TextView tvRound;
    TextView tvRest;
    TextView tvElapsed;
    TextView tvCurRoundName;
    TextView tvNextRoundName;
    TextView tvRoundCur;
    TextView tvRestStatic;
    RadioButton radio1, radio2, radioCustom;

    AdView adView;
    /**
     * Replaced whole by resetTimer, which onCreateView calls first, so the setters, tick runnables
     * and pauseTimer all expect it to be non-null.
     */
    TimerInfo mTimerInfo;
    // Posts every tick, so playTimer and onDetach can drop the one still waiting.
    Handler mHandler = new Handler();

    /**
     * These codes tell onActivityResult which setting a returned value belongs to.
     * REQUEST_WARNING_TIME comes from the custom warning radio button rather than from a panel
     * tap.
     */
    private static final int REQUEST_MAIN_TIME = 1000;
    private static final int REQUEST_REST_TIME = 1001;
    private static final int REQUEST_ROUND = 1002;
    private static final int REQUEST_WARNING_TIME = 1003;

    SegmentedGroup segmentedGroupWarning;

    /**
     * Neither parameter is read; the fragment gets an empty argument bundle.
     */
    public static RoundDefaultFragment newInstance(String param1, String param2) {
        RoundDefaultFragment fragment = new RoundDefaultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // Registers this fragment on the ListenerManager singleton, so OnWorkoutSelectHomeSucceed
        // below is called when a workout is chosen.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();
        // The theme is chosen through ThemeManager before the layout is inflated.
        ThemeManager.getInstance(mContext).setTheme(Def.THEME_MINIMAL);
        View view = inflater.inflate(R.layout.fragment_round_default, container, false);

        layoutAds = view.findViewById(R.id.layout_ads);
        adView = view.findViewById(R.id.ad_view);
        // Builds a default ad request with no targeting and loads it into the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        layoutRest = view.findViewById(R.id.layout_rest);
        layoutRound = view.findViewById(R.id.layout_round);
        layoutMain = view.findViewById(R.id.layout_main);
        layoutTimer = view.findViewById(R.id.layout_timer);
        layoutTimerRun = view.findViewById(R.id.layout_timer_run);
        tvMin = view.findViewById(R.id.tv_minute);
        tvSec = view.findViewById(R.id.tv_second);
        tvMinStatic = view.findViewById(R.id.tv_minute_static);
        tvSecStatic = view.findViewById(R.id.tv_second_static);
        tvTimeRun = view.findViewById(R.id.tv_time_run);

        tvPlay = view.findViewById(R.id.tv_play);
        tvReset = view.findViewById(R.id.tv_reset);
        tvPause = view.findViewById(R.id.tv_pause);

        tvRound = view.findViewById(R.id.tv_round);
        tvRest = view.findViewById(R.id.tv_rest);
        tvRestStatic = view.findViewById(R.id.tv_rest_static);
        tvElapsed = view.findViewById(R.id.tv_elapsed);
        tvCurRoundName = view.findViewById(R.id.tv_cur_round_name);
        tvNextRoundName = view.findViewById(R.id.tv_next_round_name);
        tvRoundCur = view.findViewById(R.id.tv_round_current);
        layoutRoundName = view.findViewById(R.id.layout_round_name);
        radio1 = view.findViewById(R.id.radio_1);
        radio2 = view.findViewById(R.id.radio_2);
        radioCustom = view.findViewById(R.id.radio_custom);

        segmentedGroupWarning = view.findViewById(R.id.radiogroup_warning);

        layoutMain.setOnClickListener(this);
        layoutRest.setOnClickListener(this);
        layoutRound.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvPause.setOnClickListener(this);

        // The listener is attached here once; resetTimer detaches it only for the moment it checks
        // the custom button in code.
        segmentedGroupWarning.setOnCheckedChangeListener(this);

        // set font
        Typeface typefaceBold = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_BOLD);
        tvTimeRun.setTypeface(typefaceBold);
        tvMin.setTypeface(typefaceBold);
        tvSec.setTypeface(typefaceBold);

        Typeface typeface = UtilFont.getTypeFace(mContext, UtilFont.ROBOTO_CONDENSED_REGULAR);
        tvRound.setTypeface(typeface);
        tvRest.setTypeface(typeface);
        tvElapsed.setTypeface(typeface);

        radio1.setTypeface(typeface);
        radio2.setTypeface(typeface);
        radioCustom.setTypeface(typeface);

        tvMinStatic.setTypeface(typeface);
        tvSecStatic.setTypeface(typeface);

        // Creates the first TimerInfo and fills every readout from the stored preferences before
        // the view is returned.
        resetTimer();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pauses the timer and drops the posted tick, so none updates a detached view.
        pauseTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_main:
                startMainTimeSetActivity();
                break;
            case R.id.layout_rest:
                startRestTimeSetActivity();
                break;
            case R.id.layout_round:
                startRoundSetActivity();
                break;
            case R.id.tv_pause:
                pauseTimer();
                break;
            case R.id.tv_play:
                playTimer();
                break;
            // Reset discards all progress and then opens the main time picker straight away.
            case R.id.tv_reset:
                resetTimer();
                startMainTimeSetActivity();
                break;
        }
    }

    /**
     * Of all the pickers, only this one records Def.TIMER_ROUND as the timer method before it
     * opens.
     */
    private void startRoundSetActivity() {
        // set preference timer method
        PreferenceManager.getInstance(mContext).setTimerMethod(Def.TIMER_ROUND);

        // get round count
        int round = PreferenceManager.getInstance(mContext).getTimerRound();
        // The current count seeds the picker under Def.DATA, and onActivityResult reads the chosen
        // count back under the same key.
        Intent intent = new Intent(mContext, NumberSettingActivity.class);
        intent.putExtra(Def.DATA, round);
        startActivityForResult(intent, REQUEST_ROUND);
    }

    private void startRestTimeSetActivity() {
        // get rest time
        int restTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, restTime);
        startActivityForResult(intent, REQUEST_REST_TIME);
    }

    private void startMainTimeSetActivity() {
        // get main time
        int mainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, mainTime);
        startActivityForResult(intent, REQUEST_MAIN_TIME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so only a missing intent stops a value from being
        // applied.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_REST_TIME) {
            // If the extra is missing, the defaults are used: 10 seconds for rest and main time, 3
            // rounds, and 0 for the warning time.
            int setTime = data.getIntExtra(Def.DATA, 10);
            setRestTime(setTime);
        } else if (requestCode == REQUEST_MAIN_TIME) {
            int setTime = data.getIntExtra(Def.DATA, 10);
            setMainTime(setTime);
        } else if (requestCode == REQUEST_ROUND) {
            int round = data.getIntExtra(Def.DATA, 3);
            setRound(round);
        } else if (requestCode == REQUEST_WARNING_TIME) {
            // The custom label is updated before the preference is saved. soundWarning reads that
            // preference on every tick, so the new value applies from the next second on.
            int time = data.getIntExtra(Def.DATA, 0);
            setCustomWarningTime(time);
            PreferenceManager.getInstance(mContext).setWarningTime(time);
        }
    }

    /**
     * Persists the value, updates the live TimerInfo, and refreshes the running readout and the
     * static minute and second readouts. While a chain is running, the next tick overwrites
     * tvTimeRun from the progress.
     */
    private void setMainTime(int time) {
        PreferenceManager.getInstance(mContext).setTimerMainTime(time);
        mTimerInfo.setTimerMain(time);

        tvTimeRun.setText(Util.getTimeStringFromSecond(time));
        tvMin.setText(Util.getMinuteStringFromSecond(time));
        tvSec.setText(Util.getSecondStringFromSecond(time));
    }

    /**
     * Unlike main time, only the rest readout is refreshed here.
     */
    private void setRestTime(int time) {
        PreferenceManager.getInstance(mContext).setTimerRestTime(time);
        mTimerInfo.setTimerRest(time);
                tvRest.setText(Util.getTimeStringFromSecond(time));
    }

    private void setRound(int round) {
        PreferenceManager.getInstance(mContext).setTimerRound(round);
        mTimerInfo.setTimerRound(mContext, round);
        // Progress rounds are zero-based, so round index 0 is shown as round 1.
        setDisplayRound(mTimerInfo.getCurProgressInfo().round + 1);
    }

    /**
     * Shows "cur/total" only while TimerInfo reports working, and "0/total" otherwise. For
     * example, curRound 2 of 5 shows "2/5" while running and "0/5" when stopped, while the title
     * line still reads round 2.
     */
    private void setDisplayRound(int curRound) {
        int totalRound = mTimerInfo.getRoundCount();
        String curRoundText = String.format("%d/%d", curRound, totalRound);
        if (!mTimerInfo.isWorking()) {
            curRoundText = String.format("%d/%d", 0, totalRound);
        }
        tvRound.setText(curRoundText);

        String curRoundText2 = String.format("%s %d", getResources().getString(R.string.round_title), curRound);
        tvRoundCur.setText(curRoundText2);
    }

    /**
     * play timer.
     */
    private void playTimer() {
        tvPlay.setVisibility(View.GONE);
        tvPause.setVisibility(View.VISIBLE);

        mTimerInfo.mIsWorking = true;
        mTimerInfo.mIsPause = false;
        // A tick still posted from before a pause or a reset would run a second chain.
        mHandler.removeCallbacksAndMessages(null);

        // check delayed start
        int delayTime = PreferenceManager.getInstance(getContext()).getDelayedStart();
        // The elapsed time counts from the first delay tick, so a resume after pausing at elapsed
        // 2 with a 5 second delay still has 3 seconds of delay left and re-enters the delay chain.
        if (delayTime - mTimerInfo.mElapsed > 0) {
            // Shows the full delay until the first tick replaces it with the remaining time.
            tvTimeRun.setText(Util.getTimeStringFromSecond(delayTime));
            startDelayTimer();
        } else {
            startTimer();
        }
    }

    private void startDelayTimer() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // A tick that finds the timer stopped or paused resets the whole timer, so pausing
                // during the delayed start discards progress on the next second.
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }

                if (mTimerInfo.isPause()) {
                    resetTimer();
                    return;
                }

                // countElapsed advances the elapsed count once per tick. With a 5 second delay,
                // the ticks give remain values of 4, 3, 2, 1 and then 0.
                int elapsed = mTimerInfo.countElapsed();
                int delayTime = PreferenceManager.getInstance(getContext()).getDelayedStart();
                int remain = delayTime - elapsed;

                // display delay the time
                String time = Util.getTimeStringFromSecond(remain);
                tvTimeRun.setText(time);

                // display elapsed time
                String elapsedText = Util.getTimeStringFromSecond(elapsed);
                tvElapsed.setText(elapsedText);

                // finished start delay
                if (remain <= 0) {
                    startTimer();
                    soundStartReset();
                } else {
                    startDelayTimer();
                }
            }
        }, 1000);
    }

    /**
     * Each tick reschedules itself only while the workout is unfinished, so at most one runnable
     * is pending per chain.
     */
    private void startTimer() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }

                // Returning here ends the chain without posting another tick. playTimer drops any
                // tick still posted and starts a new chain on resume, so the two never overlap.
                if (mTimerInfo.isPause()) {
                    return;
                }

                // The round-name row appears only for custom workouts; resetTimer hides it again.
                if (mTimerInfo.isCustomTimer()) {
                    layoutRoundName.setVisibility(View.VISIBLE);
                }

                // countElapsed is called before getCurProgressInfo, so the progress read here
                // already reflects this second.
                int elapsed = mTimerInfo.countElapsed();
                ProgressInfo info = mTimerInfo.getCurProgressInfo();
                tvTimeRun.setText(Util.getTimeStringFromSecond(info.mainTime));

                // display elapsed time
                String elapsedText = Util.getTimeStringFromSecond(elapsed);
                tvElapsed.setText(elapsedText);

                int roundTime = mTimerInfo.getRestTime(info.round);
                // A negative main time or a nonzero rest time makes this tick a rest tick: the big
                // readout switches to info.restTime and both rest labels turn green. Otherwise the
                // rest label shows the configured rest for this round in white, and its static
                // caption takes the background colour.
                if (info.mainTime < 0 || info.restTime != 0) {
                    tvRest.setTextColor(getResources().getColor(R.color.colorGreenLightControl));
                    tvRestStatic.setTextColor(getResources().getColor(R.color.colorGreenLightControl));
                    tvRest.setText(info.getRestTimeString());
                    tvTimeRun.setText(Util.getTimeStringFromSecond(info.restTime));
                } else {
                    tvRest.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvRestStatic.setTextColor(getResources().getColor(R.color.colorBackgroundDefault));
                    tvRest.setText(mTimerInfo.getTimeStringFromSecond(roundTime));
                }

                // Uses the same zero-based index as setRound, and updates the names, which blink
                // when they change.
                setDisplayRound(info.round + 1);
                setRoundName(info);

                // warning sound
                soundWarning(info);

                // finished sound
                if (mTimerInfo.isEndMainTime()) {
                    soundEnd();
                }

                // finished all timer
                if (!mTimerInfo.isFinishedWorkout()) {
                    startTimer();
					
                    // sound when start round
                    if (info.isWhenStartRound()) {
                        soundStartReset();
                    }
                } else {
                    // save history
                    if (mTimerInfo.isCustomTimer()) {
                        String date = Util.getCurrentDate();
                        ResultInfo resultInfo = mTimerInfo.getResultInfo(date);
                        DataManager.getInstance().addResult(mContext, resultInfo);
                    }

                    // The reset makes the fresh TimerInfo not working, and no further tick is
                    // posted, so the chain ends here.
                    resetTimer();
                    soundStartReset();
                }
            }
        }, 1000);
    }

    /**
     * Builds a fresh TimerInfo from the stored main time, rest time and round count, dropping all
     * progress. Any tick still posted sees that the new info is not working and stops the chain,
     * unless playTimer drops it first.
     */
    private void resetTimer() {
        tvPlay.setVisibility(View.VISIBLE);
        tvPause.setVisibility(View.GONE);

        // The round count is read into roundTime and passed first to the TimerInfo constructor,
        // then shown as the "0/total" round text.
        int mainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        int restTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        int roundTime = PreferenceManager.getInstance(mContext).getTimerRound();

        // create new timer info
        mTimerInfo = new TimerInfo(mContext, roundTime, mainTime, restTime);

        // reset display timer
        String roundCurText = getResources().getString(R.string.timer_round_get_ready);
        tvRoundCur.setText(roundCurText);

        String roundText = String.format("%d/%d", 0, roundTime);
        tvRound.setText(roundText);

        tvRest.setText(Util.getTimeStringFromSecond(restTime));
        tvElapsed.setText(Util.getTimeStringFromSecond(0));
        tvMin.setText(Util.getMinuteStringFromSecond(mainTime));
        tvSec.setText(Util.getSecondStringFromSecond(mainTime));
        tvTimeRun.setText(Util.getTimeStringFromSecond(mainTime));
        tvCurRoundName.setText("");
        tvNextRoundName.setText("");
        tvRest.setTextColor(getResources().getColor(R.color.colorWhite));
        tvRestStatic.setTextColor(getResources().getColor(R.color.colorBackgroundDefault));

        // INVISIBLE rather than GONE keeps the row's space in the layout while hiding the names.
        layoutRoundName.setVisibility(View.INVISIBLE);

        // read warning time
        int warningTime = PreferenceManager.getInstance(mContext).getWarningTime();
        // The values 3 and 10 map to the two preset buttons, and any other nonzero value is shown
        // on the custom button. At 0 no button is changed, so the previous check stays. Checking a
        // preset fires onCheckedChanged, which writes the same value back and restores the custom
        // label's default text.
        if (warningTime == 3) {
            radio1.setChecked(true);
        } else if (warningTime == 10) {
            radio2.setChecked(true);
        } else if (warningTime != 0) {
            String timeS = Util.getTimeStringFromSecond(warningTime);
            radioCustom.setText(timeS);
            // Checking it here shows the stored time; only the user's own check opens the picker.
            segmentedGroupWarning.setOnCheckedChangeListener(null);
            radioCustom.setChecked(true);
            segmentedGroupWarning.setOnCheckedChangeListener(this);
        }
    }

    /**
     * This only flags the pause in TimerInfo; a pending tick sees the flag on its next run.
     */
    private void pauseTimer() {
        mTimerInfo.pauseTimer();
        tvPause.setVisibility(View.GONE);
        tvPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Called through ListenerManager when a workout is picked. It starts from a fresh TimerInfo so
     * no earlier progress carries over.
     */
    @Override
    public void OnWorkoutSelectHomeSucceed() {
        resetTimer();

        WorkoutInfo workoutInfo = DataManager.getInstance().getCurWorkoutInfo();
        mTimerInfo.setTimerInfo(workoutInfo);
        // The custom flag makes ticks show round names and save a ResultInfo when the workout
        // finishes.
        mTimerInfo.mIsCustomTimer = true;
        playTimer();
    }

    private void setRoundName(ProgressInfo info) {
        if (mTimerInfo == null) {
            tvCurRoundName.setText("");
            tvNextRoundName.setText("");
            return;
        }

        // The animation fades from invisible to fully visible.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1200); //You can manage the time of the blink with this parameter
        anim.setStartOffset(0);
        anim.setRepeatMode(Animation.REVERSE);
        // Three reverse repeats give four 1200 ms passes (in, out, in, out), about 4.8 seconds. No
        // fill-after is set, so the text returns to its normal look afterwards.
        anim.setRepeatCount(3);

        // The previous texts are captured before they are overwritten, so only a name that
        // actually changed blinks.
        String orgCurRoundName = tvCurRoundName.getText().toString();
        String orgNextRoundName = tvNextRoundName.getText().toString();

        String curRoundName = mTimerInfo.getRoundName(info.round);
        // The name of the next round is looked up at index round + 1, so on the last round it is
        // whatever TimerInfo returns past the end.
        String nextRoundName = mTimerInfo.getRoundName(info.round + 1);
        tvCurRoundName.setText(curRoundName);
        tvNextRoundName.setText(nextRoundName);

        // set blink text
        if (!orgCurRoundName.equals(curRoundName)) {
            tvCurRoundName.startAnimation(anim);
        }

        if (!orgNextRoundName.equals(nextRoundName)) {
            tvNextRoundName.startAnimation(anim);
        }
    }

    /**
     * Plays the round sound at the stored volume and vibrates, but only when the start-sound
     * preference is on. It is used after the delayed start, at each round start and at the end of
     * the workout.
     */
    private void soundStartReset() {
        Context context = getContext();
        boolean isStartSound = PreferenceManager.getInstance(context).getStartSound();
        if (isStartSound) {
            String roundSound = PreferenceManager.getInstance(context).getRoundSound();
            int volume = PreferenceManager.getInstance(context).getRoundSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), roundSound, volume);
            Util.vibrate(context);
        }
    }

    private void soundWarning(ProgressInfo info) {
        Context context = getContext();
        int warningTime = PreferenceManager.getInstance(context).getWarningTime();
        // Fires on every tick whose main-time second equals the stored warning time, so with a 10
        // second warning it fires once per round, as that round's main time passes 10.
        if (info.getMainTimeSecond() == warningTime) {
            String warningSound = PreferenceManager.getInstance(context).getWarningSound();
            int volume = PreferenceManager.getInstance(context).getWarningSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), warningSound, volume);
            Util.vibrate(context);
        }
    }

    /**
     * The same round sound and volume as soundStartReset, but with no preference check.
     */
    private void soundEnd() {
        Context context = getContext();
        // play the sound for main time end
        String roundSound = PreferenceManager.getInstance(context).getRoundSound();
        int volume = PreferenceManager.getInstance(context).getRoundSoundVolume();
        Util.playAssetSound(context.getApplicationContext(), roundSound, volume);
        Util.vibrate(context);
    }

    /**
     * Preset buttons store their seconds at once and reset the custom label. The custom button
     * stores nothing itself; the value is saved only when the picker returns data to
     * onActivityResult.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.radio_1) {
            PreferenceManager.getInstance(mContext).setWarningTime(3);
            radioCustom.setText(getResources().getString(R.string.time_custom));
        } else if (id == R.id.radio_2) {
            PreferenceManager.getInstance(mContext).setWarningTime(10);
            radioCustom.setText(getResources().getString(R.string.time_custom));
        } else if (id == R.id.radio_custom) {
            startWarningTimeActivity();
        }
    }

    /**
     * The picker is seeded with the main time, not the current warning time, and its answer
     * returns under REQUEST_WARNING_TIME.
     */
    private void startWarningTimeActivity() {
        // get main time
        int mainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, mainTime);
        startActivityForResult(intent, REQUEST_WARNING_TIME);
    }

    /**
     * Only the label changes here; onActivityResult stores the preference after this call.
     */
    private void setCustomWarningTime(int time) {
        String timeS = Util.getTimeStringFromSecond(time);
        radioCustom.setText(timeS);
    }
}
