/*
 * Keeps the app's workout, result and device-music lists and its timer, sound, music and theme
 * settings in one private SharedPreferences file, reached through a lazily created shared
 * instance. Lists are copied into arrays and written as Gson JSON strings. Reading parses them
 * back and falls back to an empty list when the string is empty or won't parse. Each single
 * setting has a getter that returns a fixed default when its key is absent, and a setter that
 * commits at once. getInstance has to run before any accessor, since every accessor reads the
 * static context it sets.
 */
package com.gu.boxingtimerpro.ui.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.model.AudioInfo;
import com.gu.boxingtimerpro.model.ResultInfo;
import com.gu.boxingtimerpro.model.WorkoutInfo;
import com.gu.boxingtimerpro.util.Def;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The class has an implicit public constructor, so an instance made with new still depends on
 * mContext having been set by an earlier getInstance call.
 */
public class PreferenceManager {

    /**
     * Static and replaced on every getInstance call by the application context of the caller's
     * Context, so no screen is kept alive by it.
     */
    private static Context mContext;
    /**
     * Created on the first getInstance call and reused after that; it holds only key constants, so
     * all saved state lives in the preference file, not in this object.
     */
    private static PreferenceManager mPreferenceManager;

    /**
     * Name of the preference file every accessor opens, and all keys below live in it. Changing
     * this or any key string leaves values saved under the old name unread, and the getters then
     * return their defaults.
     */
    private final String DEF_PREF_NAME = "workout_info";
    private final String DEF_WORKOUT_LIST = "workout_list";
    private final String DEF_RESULT_LIST = "result_list";
    private final String DEF_TIMER_METHOD = "timer_method";
    private final String DEF_DELAYED_START = "delayed_start";
    private final String DEF_WARNING_TIME = "warning_time";
    private final String DEF_ROUND_SOUND = "round_sound";
    private final String DEF_ROUND_SOUND_VOLUME = "round_sound_volume";
    private final String DEF_WARNING_SOUND = "warning_sound";
    private final String DEF_WARNING_SOUND_VOLUME = "warning_sound_volume";
    private final String DEF_START_SOUND = "start_sound";
    private final String DEF_VIBRATION = "vibration";
    private final String DEF_USE_DEVICE_MUSIC = "use_device_music";
    private final String DEF_SELECTED_DEVICE_MUSIC = "selected_device_music";
    // The single selected track has a key of its own; the stored device music lists keep the key
    // above.
    private final String DEF_SELECTED_DEVICE_TRACK = "selected_device_track";
    private final String DEF_USE_SPOTIFY_MUSIC = "use_spotify_music";
    private final String DEF_DUCK_VOLUME = "duck_volume";
    private final String DEF_CHANGE_SONG_INTERVAL = "change_song_interval";
    /**
     * Unlike the other keys, this one has spaces and capitals. It is used exactly as written, so
     * it must stay unchanged for values already saved to keep being found.
     */
    private final String DEF_PLAY_REST = "Play During Rests";
    private final String DEF_THEMES = "themes";
    private final String DEF_REMOVE_ADS = "remove_ads";

    /**
     * When nothing is stored, these three keys are read with defaults of 10 for main time, 10 for
     * rest time and 3 for rounds.
     */
    private final String DEF_TIMER_MAIN_TIME = "timer_main_time";
    private final String DEF_TIMER_REST_TIME = "timer_rest_time";
    private final String DEF_TIMER_ROUNDS = "timer_rounds";

    /**
     * Lazily creates the single instance, then on every call replaces the static context with the
     * caller's application context and writes a debug log line. The null check and the creation
     * are not locked together.
     */
    public static PreferenceManager getInstance(Context context) {
        Log.d("preference", "preference");
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager();
        }
        mContext = context.getApplicationContext();
        return mPreferenceManager;
    }

    /**
     * Serialises the list as a Gson JSON array and commits it under DEF_WORKOUT_LIST. An empty
     * list is stored as the empty string rather than "[]", and getWorkoutList reads that back as
     * an empty list too. A null argument throws at size().
     */
    public void setWorkoutList(ArrayList<WorkoutInfo> workoutInfos) {
        int nWorkoutInfoCount = workoutInfos.size();
        String jsonString = "";
        if (nWorkoutInfoCount > 0) {
            // Copying into an array makes the JSON a plain array of WorkoutInfo objects, which
            // matches the WorkoutInfo[] type the getter parses with.
            WorkoutInfo[] workoutInfosArray = new WorkoutInfo[nWorkoutInfoCount];
            for (int i = 0; i < nWorkoutInfoCount; i ++) {
                workoutInfosArray[i] = workoutInfos.get(i);
            }
            jsonString = new Gson().toJson(workoutInfosArray);
        }

        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_WORKOUT_LIST, jsonString);
        // commit writes the change to storage before returning, so the calling thread waits for
        // the write.
        editor.commit();
    }

    /**
     * Parses the stored string as WorkoutInfo[]. A missing key gives "", which Gson parses to
     * null, and a malformed string throws and the exception is swallowed, leaving null. Both cases
     * give an empty list.
     */
    public ArrayList<WorkoutInfo> getWorkoutList() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        String jsonString = pref.getString(DEF_WORKOUT_LIST, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass supplies the WorkoutInfo[] type object that Gson needs
        // to build the array.
        java.lang.reflect.Type type = new TypeToken<WorkoutInfo[]>(){}.getType();
        WorkoutInfo[] workoutInfosArray = null;
        try {
            workoutInfosArray = gson.fromJson(jsonString, type);
        } catch (Exception e) {

        }
        if (workoutInfosArray == null) return new ArrayList<>();
        // Arrays.asList is fixed-size, so it is copied into a new ArrayList that the caller can
        // add to and remove from. The elements are the parsed objects themselves, not copies.
        return new ArrayList<>(Arrays.asList(workoutInfosArray));
    }

    /**
     * Uses the same encoding as setWorkoutList, under DEF_RESULT_LIST. The new string replaces the
     * whole previous list, so adding one result means reading with getResultList, adding to that
     * list and writing the full list back.
     */
    public void setResultList(ArrayList<ResultInfo> resultInfo) {
        int nResultInfoCount = resultInfo.size();
        String jsonString = "";
        if (nResultInfoCount > 0) {
            ResultInfo[] resultInfoArray = new ResultInfo[nResultInfoCount];
            for (int i = 0; i < nResultInfoCount; i ++) {
                resultInfoArray[i] = resultInfo.get(i);
            }
            jsonString = new Gson().toJson(resultInfoArray);
        }

        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_RESULT_LIST, jsonString);
        editor.commit();
    }

    public ArrayList<ResultInfo> getResultList() {
        String jsonString = "";
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        // Unlike the other readers, getString is guarded here. If the key holds a non-string
        // value, getString throws ClassCastException, jsonString stays "" and an empty list
        // results.
        try {
            jsonString = pref.getString(DEF_RESULT_LIST, "");
        } catch (Exception ex) {

        }
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ResultInfo[]>(){}.getType();
        ResultInfo[] resultInfoArray = null;
        try {
            resultInfoArray = gson.fromJson(jsonString, type);
        } catch (Exception ex) {

        }
        // Null here covers both an empty stored string and a swallowed parse failure.
        if (resultInfoArray == null) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(resultInfoArray));
    }

    /**
     * Writes under DEF_SELECTED_DEVICE_MUSIC; setSelectedDeviceMusic keeps its plain string under a
     * key of its own.
     */
    public void setDeviceMusicList(ArrayList<AudioInfo> deviceMusicInfos) {
        int nDeviceMusicCount = deviceMusicInfos.size();
        String jsonString = "";
        if (nDeviceMusicCount > 0) {
            // The array form matches the AudioInfo[] type that getDeviceMusicList parses with; an
            // empty list is stored as "".
            AudioInfo[] deviceMusicInfosArray = new AudioInfo[nDeviceMusicCount];
            for (int i = 0; i < nDeviceMusicCount; i ++) {
                deviceMusicInfosArray[i] = deviceMusicInfos.get(i);
            }
            jsonString = new Gson().toJson(deviceMusicInfosArray);
        }

        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_SELECTED_DEVICE_MUSIC, jsonString);
        editor.commit();
    }

    /**
     * A stored value that is not a JSON array fails to parse and is returned as an empty list.
     */
    public ArrayList<AudioInfo> getDeviceMusicList() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key gives "" and so an empty list, the same result as a stored empty list.
        String jsonString = pref.getString(DEF_SELECTED_DEVICE_MUSIC, "");
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<AudioInfo[]>(){}.getType();
        AudioInfo[] deviceMusicInfosArray = null;
        try {
            deviceMusicInfosArray = gson.fromJson(jsonString, type);
        } catch (Exception e) {

        }
        if (deviceMusicInfosArray == null) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(deviceMusicInfosArray));
    }

    /**
     * Defaults to Def.TIMER_ROUND when no method has been saved. setTimerMethod stores any int as
     * given, without checking it against the Def constants.
     */
    public int getTimerMethod() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_TIMER_METHOD, Def.TIMER_ROUND);
    }

    public void setTimerMethod(int timerMethod) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_TIMER_METHOD, timerMethod);
        editor.commit();
    }

    /**
     * Defaults to 0 when unset; a saved value is returned as it was stored, with no range check.
     */
    public int getDelayedStart() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_DELAYED_START, 0);
    }

    public void setDelayedStart(int delayedStart) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_DELAYED_START, delayedStart);
        editor.commit();
    }

    /**
     * Defaults to 3 when unset; any int saved by setWarningTime is returned unchanged.
     */
    public int getWarningTime() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_WARNING_TIME, 3);
    }

    public void setWarningTime(int warningTime) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_WARNING_TIME, warningTime);
        editor.commit();
    }

    /**
     * With nothing stored, falls back to the string resource sound_round_default_file, looked up
     * through the application context on each call.
     */
    public String getRoundSound() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(DEF_ROUND_SOUND, mContext.getResources().getString(R.string.sound_round_default_file));
    }

    public void setRoundSound(String roundSound) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_ROUND_SOUND, roundSound);
        editor.commit();
    }

    /**
     * Defaults to 0 when unset; the value is returned on whatever scale the caller saved it.
     */
    public int getRoundSoundVolume() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_ROUND_SOUND_VOLUME, 0);
    }

    public void setRoundSoundVolume(int roundSoundVolume) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_ROUND_SOUND_VOLUME, roundSoundVolume);
        editor.commit();
    }

    /**
     * With nothing stored, falls back to the string resource sound_warning_default_file, in the
     * same way as getRoundSound.
     */
    public String getWarningSound() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(DEF_WARNING_SOUND, mContext.getResources().getString(R.string.sound_warning_default_file));
    }

    public void setWarningSound(String warningSound) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_WARNING_SOUND, warningSound);
        editor.commit();
    }

    /**
     * Defaults to 0 when unset, the same as the round sound volume.
     */
    public int getWarningSoundVolume() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_WARNING_SOUND_VOLUME, 0);
    }

    public void setWarningSoundVolume(int warningSoundVolume) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_WARNING_SOUND_VOLUME, warningSoundVolume);
        editor.commit();
    }

    /**
     * Every boolean option from here through play during rests reads false until it has been saved
     * once.
     */
    public boolean getStartSound() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_START_SOUND, false);
    }

    public void setStartSound(boolean startSound) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_START_SOUND, startSound);
        editor.commit();
    }

    public boolean getVibration() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_VIBRATION, false);
    }

    public void setVibration(boolean vibration) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_VIBRATION, vibration);
        editor.commit();
    }

    public boolean getUseDeviceMusic() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_USE_DEVICE_MUSIC, false);
    }

    public void setUseDeviceMusic(boolean useDeviceMusic) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_USE_DEVICE_MUSIC, useDeviceMusic);
        editor.commit();
    }

    /**
     * Reads DEF_SELECTED_DEVICE_TRACK, not the key that the device music list uses, so the two
     * values never overwrite each other. Returns the empty string when nothing has been saved.
     */
    public String getSelectedDeviceMusic() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(DEF_SELECTED_DEVICE_TRACK, "");
    }

    /**
     * The string is stored as given. Passing null makes the editor remove the key, after which
     * getSelectedDeviceMusic returns "".
     */
    public void setSelectedDeviceMusic(String selectedDeviceMusic) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEF_SELECTED_DEVICE_TRACK, selectedDeviceMusic);
        editor.commit();
    }

    public boolean getUseSpotifyMusic() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_USE_SPOTIFY_MUSIC, false);
    }

    public void setUseSpotifyMusic(boolean useSpotifyMusic) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_USE_SPOTIFY_MUSIC, useSpotifyMusic);
        editor.commit();
    }

    public boolean getDuckVolume() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_DUCK_VOLUME, false);
    }

    public void setDuckVolume(boolean duckVolume) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_DUCK_VOLUME, duckVolume);
        editor.commit();
    }

    public boolean getChangeSongInterval() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_CHANGE_SONG_INTERVAL, false);
    }

    public void setChangeSongInterval(boolean changeSongInterval) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_CHANGE_SONG_INTERVAL, changeSongInterval);
        editor.commit();
    }

    public boolean getPlayDuringRests() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(DEF_PLAY_REST, false);
    }

    public void setPlayDuringRests(boolean playDuringRests) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(DEF_PLAY_REST, playDuringRests);
        editor.commit();
    }

    /**
     * Defaults to Def.THEME_DEFAULT. This int is what ThemeManager.setTheme maps to a style, and a
     * number it doesn't recognise falls to the default style.
     */
    public int getTheme() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_THEMES, Def.THEME_DEFAULT);
    }

    public void setTheme(int nTheme) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_THEMES, nTheme);
        editor.commit();
    }

    /**
     * Main time and rest time share the default of 10, so before anything is saved both read as
     * the same value.
     */
    public int getTimerMainTime() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_TIMER_MAIN_TIME, 10);
    }

    public void setTimerMainTime(int timerMainTime) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_TIMER_MAIN_TIME, timerMainTime);
        editor.commit();
    }

    public int getTimerRestTime() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_TIMER_REST_TIME, 10);
    }

    public void setTimerRestTime(int timerRestTime) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_TIMER_REST_TIME, timerRestTime);
        editor.commit();
    }

    /**
     * Defaults to 3 when unset. Zero or negative values are stored and returned as given.
     */
    public int getTimerRound() {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(DEF_TIMER_ROUNDS, 3);
    }

    public void setTimerRound(int timerRound) {
        SharedPreferences pref = mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DEF_TIMER_ROUNDS, timerRound);
        editor.commit();
    }
}
