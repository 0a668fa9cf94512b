/*
 * Static helpers shared by the screens: time text from seconds or hundredths, the current date,
 * hiding the soft keyboard, playing asset sounds, and vibrating according to the stored setting.
 * Every format uses Locale.US, so digits don't change with the device language.
 */
package com.gu.boxingtimerpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gu.boxingtimerpro.ui.manage.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * 125 gives "02:05".
     */
    public static String getTimeStringFromSecond(int second) {
        return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
    }

    /**
     * Minutes part only: 125 gives "02".
     */
    public static String getMinuteStringFromSecond(int second) {
        return String.format(Locale.US, "%02d", second / 60);
    }

    /**
     * Seconds part only: 125 gives "05".
     */
    public static String getSecondStringFromSecond(int second) {
        return String.format(Locale.US, "%02d", second % 60);
    }

    /**
     * Seconds below a minute, else whole minutes: 30 gives "30", 120 gives "2".
     */
    public static String getMinuteOrSecondFromSecond(int second) {
        return String.valueOf(second < 60 ? second : second / 60);
    }

    /**
     * Hundredths of a second as "mm:ss,cc"; 0 gives "00:00,00".
     */
    public static String getTimeStringFromHundredths(int hundredths) {
        // 6543 hundredths is 65 seconds plus 43 hundredths, giving "01:05,43".
        int second = hundredths / 100;
        return String.format(Locale.US, "%02d:%02d,%02d", second / 60, second % 60, hundredths % 100);
    }

    public static String getCurrentDate() {
        // Local time in the device's default time zone, to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Sets the window not to show the keyboard, then hides a keyboard that is already up; with
        // no focused view, only the mode is set.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Plays a sound of the assets, e.g. "sound/bell.wav". A sound that can't be played is skipped.
     */
    public static void playAssetSound(Context context, String assetPath) {
        playAssetSound(context, assetPath, 1f);
    }

    /**
     * Plays a file of assets/sound/. volume is a percentage; 0, the stored default, plays at full
     * volume.
     */
    public static void playAssetSound(Context context, String soundFile, int volume) {
        playAssetSound(context, "sound/" + soundFile, volume > 0 ? volume / 100f : 1f);
    }

    private static void playAssetSound(Context context, String assetPath, float volume) {
        // Created outside the try so it can be released when opening or preparing fails.
        MediaPlayer player = new MediaPlayer();
        // The descriptor may be closed once setDataSource returns, so closing it when the try ends
        // is enough.
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetPath)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setVolume(volume, volume);
            // Each call has its own player, released when its playback ends.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
        }
    }

    /**
     * Vibrates only when the vibration setting is on.
     */
    public static void vibrate(Context context) {
        if (PreferenceManager.getInstance(context).getVibration()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 ms; needs the VIBRATE permission.
            vibrator.vibrate(500);
        }
    }
}
