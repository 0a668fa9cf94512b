/*
 * Runs a boxing round timer screen: number pickers and radio buttons set the main time, rest time,
 * round count and warning time, each stored in PreferenceManager, while play, pause and reset
 * drive a TimerInfo through one-second Handler ticks. resetTimer builds a fresh TimerInfo from the
 * stored settings and redraws every control, so it runs when the view is created, on reset, when a
 * workout ends and before a workout picked on the home screen starts. playTimer can first run a
 * delayed-start countdown in startDelayTimer, which then hands over to startTimer, whose ticks
 * update the time, round, remaining rounds, round names, state label and sounds. Custom values
 * come back from separate setting activities through onActivityResult, keyed by the request codes.
 * Both picker lists keep a last slot that holds 0 for the custom choice, or the custom seconds
 * once one is picked.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.angads25.toggle.widget.LabeledSwitch;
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
import com.shawnlin.numberpicker.NumberPicker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class RoundDefaultFragment1 extends Fragment implements View.OnClickListener, OnWorkoutSelectHomeListener, RadioGroup.OnCheckedChangeListener, NumberPicker.OnValueChangeListener {
    /**
     * The three time requests all open TimeSettingActivity, so only these codes let
     * onActivityResult tell their results apart.
     */
    private static final int REQUEST_MAIN_TIME = 1000;
    private static final int REQUEST_REST_TIME = 1001;
    private static final int REQUEST_ROUND = 1002;
    private static final int REQUEST_WARNING_TIME = 1003;

    /**
     * Replaced by a new instance on every resetTimer, so anything read from the old one, such as a
     * finished workout's result, must be taken before a reset.
     */
    TimerInfo mTimerInfo;
    // Posts every tick, so playTimer and onDetach can drop the one still waiting.
    Handler mHandler = new Handler();

    /*
    * View
    * */
    LinearLayout layoutTimerRun, layoutTimer;
    ImageView ivSetting, ivBell, ivBellSelected;
    TextView tvPlay, tvPause, tvReset, tvRound, tvTimeRun, tvCurRoundName, tvNextRoundName, tvRoundRemain, tvState;
    TextView tvMainTimeType, tvRestTimeType;
    NumberPicker pickerMain, pickerRest;
    SegmentedGroup segmentedGroupWarning;
    RadioButton radio1, radio2, radioCustom;
    LabeledSwitch switchVibration;

    Context mContext;
    AdView adView;

    /**
     * Picker slots in seconds, with the index equal to the picker value: 5 to 55 in steps of 5
     * (indices 0 to 10), 60 to 150 in steps of 30 (11 to 14), and 180 to 720 in steps of 60 (15 to
     * 24). The last slot, at 25, is 0 for the custom choice or holds the custom seconds.
     */
    ArrayList<Integer> mArrMainList = new ArrayList<>();
    ArrayList<Integer> mArrRestList = new ArrayList<>();

    LinearLayout layoutAds;


    public static RoundDefaultFragment1 newInstance(String param1, String param2) {
        // Creates the fragment with an empty argument bundle.
        RoundDefaultFragment1 fragment = new RoundDefaultFragment1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Registering here lets the home screen start a chosen workout through
        // OnWorkoutSelectHomeSucceed.
        ListenerManager.getInstance().setOnWorkoutSelectHomeListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();

        // Sets the default theme before the layout is inflated.
        ThemeManager.getInstance(mContext).setTheme(Def.THEME_DEFAULT);


        View rootView = inflater.inflate(R.layout.fragment_round_default1, container, false);

        layoutAds = rootView.findViewById(R.id.layout_ads);

        adView = rootView.findViewById(R.id.ad_view);
        // Requests a banner ad as soon as the view exists.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        /*
         * View
         * */

        layoutTimerRun = rootView.findViewById(R.id.layout_timer_run);
        layoutTimer = rootView.findViewById(R.id.layout_timer);

        tvTimeRun = rootView.findViewById(R.id.tv_time_run);
        tvMainTimeType = rootView.findViewById(R.id.tv_main_time_type);
        tvRestTimeType = rootView.findViewById(R.id.tv_rest_time_type);
        tvPlay = rootView.findViewById(R.id.tv_play);
        tvPause = rootView.findViewById(R.id.tv_pause);
        tvReset = rootView.findViewById(R.id.tv_reset);
        tvRound = rootView.findViewById(R.id.tv_round);
        tvRoundRemain = rootView.findViewById(R.id.tv_round_remain);
        tvState = rootView.findViewById(R.id.tv_state);
        ivSetting = rootView.findViewById(R.id.iv_setting);
        ivBell = rootView.findViewById(R.id.iv_bell);
        ivBellSelected = rootView.findViewById(R.id.iv_bell_selected);

        tvCurRoundName = rootView.findViewById(R.id.tv_cur_round_name);
        tvNextRoundName = rootView.findViewById(R.id.tv_next_round_name);

        pickerMain = rootView.findViewById(R.id.picker_main);
        pickerRest = rootView.findViewById(R.id.picker_rest);

        pickerMain.setDividerColor(getResources().getColor(R.color.colorBackgroundDefault));
        pickerRest.setDividerColor(getResources().getColor(R.color.colorBackgroundDefault));


        switchVibration = rootView.findViewById(R.id.switch_vibration);
        radio1 = rootView.findViewById(R.id.radio_1);
        radio2 = rootView.findViewById(R.id.radio_2);
        radioCustom = rootView.findViewById(R.id.radio_custom);
        segmentedGroupWarning = rootView.findViewById(R.id.radiogroup_warning);


        /*
         * Listener
         * */
        layoutTimerRun.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        tvRound.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivBell.setOnClickListener(this);
        ivBellSelected.setOnClickListener(this);

        switchVibration.setOnClickListener(this);

        /*
         * View
         * */

        initMainPicker();
        initRestPicker();


        Typeface fontTf = UtilFont.getTypeFace(mContext, UtilFont.LEMON_MILK_MEDIUM_ITALIC);
        tvTimeRun.setTypeface(fontTf);

        /*
         * Set Data
         * */
        resetTimer();

        // These are attached only after resetTimer, so its first picker and radio setup does not
        // reach onValueChange or onCheckedChanged.
        pickerMain.setOnValueChangedListener(this);
        pickerRest.setOnValueChangedListener(this);
        segmentedGroupWarning.setOnCheckedChangeListener(this);
        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pausing on detach and dropping the posted tick stop the chain once the fragment is gone.
        pauseTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Both bell icons call setBellSelected with the state to switch
        // to, so one tap flips the setting.
        switch (v.getId()) {
            case R.id.iv_bell:
                setBellSelected(true);
                break;

            case R.id.iv_bell_selected:
                setBellSelected(false);
                break;

            case R.id.iv_setting:
                startSettingActivity();
                break;

            case R.id.switch_vibration:
                clickSwitchVibration();
                break;

            case R.id.tv_pause:
                pauseTimer();
                break;

            case R.id.tv_play:
                playTimer();
                break;

            case R.id.tv_reset:
                resetTimer();
                break;

            case R.id.tv_round:
                startRoundSetActivity();
                break;

        }
    }

    /*
     * Start Activity
     * */

    private void startRoundSetActivity() {
        // Marks the round count as the value being set, then opens the number dialog with the
        // stored round count as its start value.
        PreferenceManager.getInstance(mContext).setTimerMethod(Def.TIMER_ROUND);
        int curTimerRound = PreferenceManager.getInstance(mContext).getTimerRound();
        Intent intent = new Intent(mContext, NumberSettingActivity.class);
        intent.putExtra(Def.DATA, curTimerRound);
        startActivityForResult(intent, REQUEST_ROUND);
    }

    private void startRestTimeSetActivity() {
        // Opens the time dialog at the stored rest time; the chosen value comes back through
        // onActivityResult under REQUEST_REST_TIME.
        int curTimerRestTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, curTimerRestTime);
        startActivityForResult(intent, REQUEST_REST_TIME);
    }

    private void startMainTimeSetActivity() {
        // Opens the same time dialog at the stored main time, told apart only by
        // REQUEST_MAIN_TIME.
        int curTimerMainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, curTimerMainTime);
        startActivityForResult(intent, REQUEST_MAIN_TIME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dialog closed with Back returns no data and changes nothing.
        if (data == null) {
            return;
        }

        // Each branch uses its own fallback when the extra is missing: 10 seconds for rest and
        // main time, 3 rounds, and 0 for the warning time.
        if (requestCode == REQUEST_REST_TIME) {
            int time = data.getIntExtra(Def.DATA, 10);
            setRestTime(time);

        } else if (requestCode == REQUEST_MAIN_TIME) {
            int time = data.getIntExtra(Def.DATA, 10);
            setMainTime(time);

        } else if (requestCode == REQUEST_ROUND) {
            int round = data.getIntExtra(Def.DATA, 3);
            setRound(round);

        } else if (requestCode == REQUEST_WARNING_TIME) {
            int time = data.getIntExtra(Def.DATA, 0);
            // Only this branch stores its value here, because setCustomWarningTime only relabels
            // the custom radio.
            setCustomWarningTime(time);
            PreferenceManager.getInstance(mContext).setWarningTime(time);
        }
    }

    /*
     * Apply selected values
     * */
    private void setMainTime(int second) {
        // Persists the time, updates the current TimerInfo and the big display, then writes the
        // seconds into the picker's last slot and rebuilds the labels, so a custom time shows in
        // place of the custom label. Picking a preset also passes through here, and onValueChange
        // puts the 0 back afterwards.
        PreferenceManager.getInstance(mContext).setTimerMainTime(second);
        mTimerInfo.setTimerMain(second);
        tvTimeRun.setText(Util.getTimeStringFromSecond(second));

        int lastIndex = mArrMainList.size() - 1;
        mArrMainList.set(lastIndex, second);
        initMainPicker();
    }

    private void setRestTime(int second) {
        // Follows the same steps as setMainTime but leaves the display alone, since the idle
        // screen shows the main time.
        PreferenceManager.getInstance(mContext).setTimerRestTime(second);
        mTimerInfo.setTimerRest(second);

        int lastIndex = mArrRestList.size() - 1;
        mArrRestList.set(lastIndex, second);
        initRestPicker();
    }

    private void setRound(int round) {
        // Stores the count and passes it to the current TimerInfo, then shows it as two digits: 3
        // becomes 03.
        PreferenceManager.getInstance(mContext).setTimerRound(round);
        mTimerInfo.setTimerRound(mContext, round);

        mTimerInfo.getCurProgressInfo();

        String news = String.format("%02d", mTimerInfo.getRoundCount());
        if (mTimerInfo.isWorking()) {
            news = String.format("%02d", mTimerInfo.getRoundCount());
        }
        tvRound.setText(news);
    }


    /*
     * Play Timer
     * */
    private void playTimer() {
        // Swaps Play for Pause, and the settings panel for the running clock.
        tvPlay.setVisibility(View.GONE);
        tvPause.setVisibility(View.VISIBLE);

        layoutTimer.setVisibility(View.GONE);
        layoutTimerRun.setVisibility(View.VISIBLE);

        // The ticks read these flags through isWorking and isPause, so setting them here is what
        // lets a new chain run.
        mTimerInfo.mIsWorking = true;
        mTimerInfo.mIsPause = false;
        // A tick still posted from before a pause or a reset would run a second chain.
        mHandler.removeCallbacksAndMessages(null);

        // Subtracting mElapsed lets a resume after the countdown go straight to the workout. With
        // a 5 second delayed start and 7 seconds elapsed, delay is -2 and startTimer runs. With
        // nothing elapsed, delay is 5, the clock shows 5 and the state reads get ready.
        int delayStart = PreferenceManager.getInstance(getContext()).getDelayedStart();
        int delay = delayStart - mTimerInfo.mElapsed;

        if (delay > 0) {
            tvTimeRun.setText(Util.getTimeStringFromSecond(delayStart));
            setRoundState(null);
            startDelayTimer();
        } else {
            startTimer();
        }


    }

    /**
     * Ticks once a second on the fragment's main-thread Handler and reposts itself until the
     * delay runs out. A stop or pause during the countdown resets the whole timer, so the delay
     * starts over on the next play.
     */
    private void startDelayTimer() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                if (mTimerInfo.isPause()) {
                    resetTimer();
                    return;
                }


                // The remaining delay is recomputed from the stored setting on every tick. A 5
                // second setting with a count of 3 shows 2, and at 0 the workout ticks begin.
                int duration = mTimerInfo.countElapsed();
                int delayStart = PreferenceManager.getInstance(getContext()).getDelayedStart();
                int delay = delayStart - duration;

                tvTimeRun.setText(Util.getTimeStringFromSecond(delay));

                if (delay <= 0) {

                    // startTimer only posts the first workout tick a second later, so the start
                    // sound and the first round state appear at once.
                    startTimer();
                    soundStartReset();

                    ProgressInfo curProgressInfo = mTimerInfo.getCurProgressInfo();
                    setRoundState(curProgressInfo);

                } else {

                    startDelayTimer();
                }

            }


        }, 1000);
    }

    /**
     * One-second tick of the workout. It reschedules itself only while the workout is unfinished,
     * so it stops by itself at the end. A pause makes the tick return without reposting, and
     * playTimer drops a posted tick and starts a new chain.
     */
    private void startTimer() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick that finds the timer not working resets the screen instead of counting.
                if (!mTimerInfo.isWorking()) {
                    resetTimer();
                    return;
                }
                if (mTimerInfo.isPause()) {
                    return;
                }

                mTimerInfo.countElapsed();

                // The progress is read after countElapsed, so the view shows the position this
                // tick reached.
                ProgressInfo progressInfo = mTimerInfo.getCurProgressInfo();

                mTimerInfo.getRestTime(progressInfo.round);

                // Main time shows while no rest is counting; once restTime is above 0, the rest
                // countdown replaces it.
                if (progressInfo.mainTime >= 0 && progressInfo.restTime == 0) {

                    tvTimeRun.setText(Util.getTimeStringFromSecond(progressInfo.mainTime));
                } else {
                    tvTimeRun.setText(Util.getTimeStringFromSecond(progressInfo.restTime));
                }


                // round is zero-based. With 3 rounds at round 0, the display reads 1 and the
                // remaining count is 3 - 0 - 1 = 2.
                String curRound = String.valueOf(progressInfo.round + 1);
                tvRound.setText(curRound);

                int remain = mTimerInfo.getRoundCount() - progressInfo.round - 1;
                tvRoundRemain.setText(String.valueOf(remain));

                setRoundName(progressInfo);
                setRoundState(progressInfo);
                soundWarning(progressInfo);

                // The end of a round's main time plays the round sound whatever the bell setting,
                // unlike soundStartReset.
                if (mTimerInfo.isEndMainTime()) {
                    soundEnd();
                }

                // The next tick is posted before the start sound. Only an unfinished workout posts
                // one, and that is how the chain ends.
                if (!mTimerInfo.isFinishedWorkout()) {
                    startTimer();
                    if (progressInfo.isWhenStartRound()) {
                        soundStartReset();
                    }
                } else {
                    // Only workouts flagged custom in OnWorkoutSelectHomeSucceed are saved. Their
                    // result is read before resetTimer replaces mTimerInfo.
                    if (mTimerInfo.isCustomTimer()) {
                        String curDate = Util.getCurrentDate();
                        ResultInfo info = mTimerInfo.getResultInfo(curDate);
                        DataManager.getInstance().addResult(mContext, info);
                    }

                    resetTimer();
                    soundStartReset();
                }


            }
        }, 1000);
    }

    /*
     * Reset timer
     * */
    private void resetTimer() {
        // Returns the screen to its idle layout and rebuilds TimerInfo from the stored main time,
        // rest time and round count. Any tick still posted then reads the new instance.
        layoutTimer.setVisibility(View.VISIBLE);
        layoutTimerRun.setVisibility(View.GONE);

        tvPlay.setVisibility(View.VISIBLE);
        tvPause.setVisibility(View.GONE);

        int curTimerMainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        int curTimerRestTime = PreferenceManager.getInstance(mContext).getTimerRestTime();
        int curTimerRound = PreferenceManager.getInstance(mContext).getTimerRound();
        mTimerInfo = new TimerInfo(mContext, curTimerRound, curTimerMainTime, curTimerRestTime);

        // Before a run, both the round label and the remaining count show the full stored round
        // count.
        tvRound.setText(String.format("%02d", curTimerRound));
        tvTimeRun.setText(Util.getTimeStringFromSecond(curTimerMainTime));
        tvCurRoundName.setText("");
        tvNextRoundName.setText("");

        tvState.setText(getResources().getString(R.string.timer_round_state_default));

        tvRoundRemain.setText(String.valueOf(curTimerRound));

        // getIndexInList returns 0 for a time not in the list, so such a time puts the picker on
        // the 5 second slot.
        pickerMain.setValue(getIndexInList(mArrMainList, curTimerMainTime));
        pickerRest.setValue(getIndexInList(mArrRestList, curTimerRestTime));


        // 3 and 10 match the two preset radios. Any other nonzero time is shown on the custom
        // radio, and 0 checks none of them here.
        int warningTime = PreferenceManager.getInstance(mContext).getWarningTime();
        if (warningTime == 3) {
            radio1.setChecked(true);
        } else if (warningTime == 10) {
            radio2.setChecked(true);
        } else {
            if (warningTime != 0) {
                String time = Util.getTimeStringFromSecond(warningTime);
                radioCustom.setText(time);
                // Checking it here shows the stored time; only the user's own check opens the
                // dialog.
                segmentedGroupWarning.setOnCheckedChangeListener(null);
                radioCustom.setChecked(true);
                segmentedGroupWarning.setOnCheckedChangeListener(this);
            }
        }

        boolean curVibration = PreferenceManager.getInstance(mContext).getVibration();
        // Restores the vibration switch and bell icon from preferences; setBellSelected writes the
        // same bell value back.
        switchVibration.setOn(curVibration);

        boolean startBell = PreferenceManager.getInstance(mContext).getStartSound();
        setBellSelected(startBell);

    }

    /*
     * Pause Timer
     * */
    private void pauseTimer() {
        // Only the pause flag and the buttons change. The layout stays on the running clock, so
        // the paused time remains visible.
        mTimerInfo.pauseTimer();

        tvPause.setVisibility(View.GONE);
        tvPlay.setVisibility(View.VISIBLE);
    }

    /*
     * Start Workout Selected On Home
     * */
    @Override
    public void OnWorkoutSelectHomeSucceed() {
        // Resets first so the workout loads into a fresh TimerInfo, flags it custom so a finished
        // run is saved as a result, then starts it at once.
        resetTimer();
        WorkoutInfo curWorkoutInfo = DataManager.getInstance().getCurWorkoutInfo();
        mTimerInfo.setTimerInfo(curWorkoutInfo);
        mTimerInfo.mIsCustomTimer = true;

        playTimer();
    }

    /*
     * Set View Round Name
     * */

    private void setRoundName(ProgressInfo progressInfo) {
        // With no TimerInfo there are no names to show, so both labels are cleared.
        if (mTimerInfo == null) {
            tvCurRoundName.setText("");
            tvNextRoundName.setText("");
            return;
        }

        // The fade from invisible to visible reverses three times, giving four passes of 1.2
        // seconds each.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1200); //You can manage the blinking time with this parameter
        anim.setStartOffset(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);

        // The old texts are kept so that only a name that changed blinks. Ticks within one round
        // leave both labels still.
        String tvThisRemove = tvCurRoundName.getText().toString();
        String tvNextRemove = tvNextRoundName.getText().toString();
        String thisRound = mTimerInfo.getRoundName(progressInfo.round);
        String nextRound = mTimerInfo.getRoundName(progressInfo.round + 1);

        // The next name gets a ">> " prefix only when there is one, so an empty name leaves the
        // label blank.
        if (!nextRound.isEmpty()) {
            nextRound = ">> " + nextRound;
        }

        tvCurRoundName.setText(thisRound);
        tvNextRoundName.setText(nextRound);


        if (!tvThisRemove.equals(thisRound)) {
            tvCurRoundName.startAnimation(anim);
        }

        if (!tvNextRemove.equals(nextRound)) {
            tvNextRoundName.startAnimation(anim);
        }
    }

    private void setRoundState(ProgressInfo progressInfo) {
        if (mTimerInfo == null) {
            tvState.setText(getResources().getString(R.string.timer_round_state_default));
            return;
        }

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);

        if (progressInfo == null) {
            // timer delayed start
            tvState.setText(getResources().getString(R.string.timer_round_get_ready));
            tvState.startAnimation(anim);
            return;
        }

        // Both checks run in turn, so a tick that is both the end of main time and a main start
        // ends with the ROUND text. Ticks that are neither keep the previous label.
        if (mTimerInfo.isEndMainTime()) {
            tvState.setText("REST");
            tvState.startAnimation(anim);
        }

        if (mTimerInfo.isStartMainTime()) {
            // The number comes from getStartMainTimeRound, giving for example ROUND 2.
            String roundState = String.format("ROUND %d", mTimerInfo.getStartMainTimeRound());
            tvState.setText(roundState);
            tvState.startAnimation(anim);
        }
    }

    /*
     * Sound
     * */
    private void soundStartReset() {
        Context context = getContext();
        // Plays the round sound at its stored volume and vibrates only when the bell is on, the
        // setting that setBellSelected stores.
        boolean isStartReset = PreferenceManager.getInstance(context).getStartSound();
        if (isStartReset) {
            String asset = PreferenceManager.getInstance(context).getRoundSound();
            int volume = PreferenceManager.getInstance(context).getRoundSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), asset, volume);
            Util.vibrate(context);
        }
    }

    private void soundWarning(ProgressInfo progressInfo) {
        Context context = getContext();
        // Fires on each tick whose main seconds equal the stored warning time. With 10 set, it
        // fires when main time reaches 10, using the warning sound and volume.
        if (progressInfo.getMainTimeSecond() == PreferenceManager.getInstance(context).getWarningTime()) {
            String asset = PreferenceManager.getInstance(context).getWarningSound();
            int volume = PreferenceManager.getInstance(context).getWarningSoundVolume();
            Util.playAssetSound(context.getApplicationContext(), asset, volume);
            Util.vibrate(context);
        }
    }

    private void soundEnd() {
        Context context = getContext();
        // Plays the round sound unconditionally; the caller decides when a round's main time has
        // ended.
        String asset = PreferenceManager.getInstance(context).getRoundSound();
        int volume = PreferenceManager.getInstance(context).getRoundSoundVolume();
        Util.playAssetSound(context.getApplicationContext(), asset, volume);
        Util.vibrate(context);
    }


    /*
     * Setting
     * */
    private void startSettingActivity() {
        Context context = getContext();
        // Opens the settings screen without a result code, so nothing here reacts when it closes.
        Intent intent = new Intent(context, SettingActivity.class);
        startActivity(intent);
    }

    private void setBellSelected(boolean isSelected) {
        // Stores the choice and shows exactly one of the two icons, so tapping the visible one
        // switches to the other.
        PreferenceManager.getInstance(mContext).setStartSound(isSelected);

        if (isSelected) {
            ivBellSelected.setVisibility(View.VISIBLE);
            ivBell.setVisibility(View.GONE);
        } else {
            ivBellSelected.setVisibility(View.GONE);
            ivBell.setVisibility(View.VISIBLE);
        }

    }

    private void clickSwitchVibration() {
        // Stores the opposite of the switch state read at click time.
        boolean vibration = switchVibration.isOn();
        PreferenceManager.getInstance(mContext).setVibration(!vibration);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The preset buttons store 3 or 10 seconds and restore the custom label. The custom button
        // stores nothing until the dialog returns.
        if (checkedId == R.id.radio_1) {
            PreferenceManager.getInstance(mContext).setWarningTime(3);
            radioCustom.setText(getResources().getString(R.string.time_custom));
        } else if (checkedId == R.id.radio_2) {
            PreferenceManager.getInstance(mContext).setWarningTime(10);
            radioCustom.setText(getResources().getString(R.string.time_custom));
        } else if (checkedId == R.id.radio_custom) {
            startWarningTimeActivity();
        }
    }

    private void startWarningTimeActivity() {
        // The warning dialog opens at the stored main time, not at the current warning time.
        int curTimerMainTime = PreferenceManager.getInstance(mContext).getTimerMainTime();
        Intent intent = new Intent(mContext, TimeSettingActivity.class);
        intent.putExtra(Def.DATA, curTimerMainTime);
        startActivityForResult(intent, REQUEST_WARNING_TIME);
    }

    private void setCustomWarningTime(int time) {
        String warningTime = Util.getTimeStringFromSecond(time);
        radioCustom.setText(warningTime);
    }

    private void initMainPicker() {
        // The list is built only once; later calls only relabel it, so slot changes made by
        // setMainTime and onValueChange survive.
        if (mArrMainList.isEmpty()) {
            int i;
            for (i = 5; i < 60; i = i + 5) {
                mArrMainList.add(i);
            }

            // i carries over between loops: the first ends at 60 and the second at 180, so the
            // bands join without gaps or repeats.
            for (; i < 180; i = i + 30) {
                mArrMainList.add(i);
            }

            for (; i <= 720; i = i + 60) {
                mArrMainList.add(i);
            }

            mArrMainList.add(0);
        }


        String[] arrString = new String[mArrMainList.size()];

        // Presets use the short minute-or-second form. The last slot shows the custom label when
        // it holds 0, or else the full time string of the custom seconds.
        for (int i = 0; i < mArrMainList.size(); i++) {
            String curNumber = Util.getMinuteOrSecondFromSecond(mArrMainList.get(i));

            if (i == mArrMainList.size() - 1) {
                curNumber = mArrMainList.get(i) == 0 ? getResources().getString(R.string.custom) : Util.getTimeStringFromSecond(mArrMainList.get(i));
            }
            arrString[i] = curNumber;
        }

        // Wrapping is off, so scrolling stops at the 5 second end and at the custom slot.
        pickerMain.setMinValue(0);
        pickerMain.setMaxValue(mArrMainList.size() - 1);
        pickerMain.setWrapSelectorWheel(false);
        pickerMain.setDisplayedValues(arrString);

    }

    private void initRestPicker() {
        // Built the same way as the main list, with the same 26 slots and the same custom last
        // slot.
        if (mArrRestList.isEmpty()) {
            int i;
            for (i = 5; i < 60; i = i + 5) {
                mArrRestList.add(i);
            }

            for (; i < 180; i = i + 30) {
                mArrRestList.add(i);
            }

            for (; i <= 720; i = i + 60) {
                mArrRestList.add(i);
            }

            mArrRestList.add(0);
        }


        String[] arrString = new String[mArrRestList.size()];

        // Labels follow the same rule as the main picker: short form for presets, and the custom
        // label or the full custom time for the last slot.
        for (int i = 0; i < mArrRestList.size(); i++) {
            String curNumber = Util.getMinuteOrSecondFromSecond(mArrRestList.get(i));

            if (i == mArrRestList.size() - 1) {
                curNumber = mArrRestList.get(i) == 0 ? getResources().getString(R.string.custom) : Util.getTimeStringFromSecond(mArrRestList.get(i));
            }

            arrString[i] = curNumber;
        }

        pickerRest.setMinValue(0);
        pickerRest.setMaxValue(mArrMainList.size() - 1);
        pickerRest.setWrapSelectorWheel(false);
        pickerRest.setDisplayedValues(arrString);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Index 11 is the first 60 second slot, so the unit reads seconds below it and minutes
        // from it on.
        String s = getResources().getString(R.string.second_acronym);

        if (newVal >= 11) {
            s = getResources().getString(R.string.minute_acronym);
        }

        // setMainTime first writes the chosen value into the last slot, and choosing a preset then
        // puts 0 back and relabels. For index 3, 20 seconds is stored and slot 25 becomes 20, then
        // returns to 0 and shows the custom label again. Choosing slot 25 stores its current value
        // and opens the time dialog.
        if (picker == pickerMain) {
            setMainTime(mArrMainList.get(newVal));
            tvMainTimeType.setText(s);

            if (newVal == mArrMainList.size() - 1) {
                startMainTimeSetActivity();
            } else {
                if (mArrMainList.get(mArrMainList.size() - 1) != 0) {
                    mArrMainList.set(mArrMainList.size() - 1, 0);
                    initMainPicker();
                }
            }


        } else if (picker == pickerRest) {
            // The rest picker follows the same steps with setRestTime and the rest dialog.
            setRestTime(mArrRestList.get(newVal));
            tvRestTimeType.setText(s);

            if (newVal == mArrRestList.size() - 1) {
                startRestTimeSetActivity();
            } else {
                if (mArrRestList.get(mArrRestList.size() - 1) != 0) {
                    mArrRestList.set(mArrRestList.size() - 1, 0);
                    initRestPicker();
                }
            }
        }
    }

    /**
     * Linear search by value where the first match wins; returns 0 when the value is absent.
     */
    private int getIndexInList(ArrayList<Integer> list, int target) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == target) {
                return i;
            }
        }
        return 0;
    }
}
