/*
 * Names the font files bundled under the assets fonts folder and loads one of them as a Typeface
 * on request.
 */
package com.gu.boxingtimerpro.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class UtilFont {

    /**
     * Each constant is a bare file name; getTypeFace adds the folder prefix.
     */
    public static String LEMON_MILK_LIGHT = "LEMONMILK-Light.otf";
    public static String LEMON_MILK_LIGHT_ITALIC = "LEMONMILK-LightItalic.otf";
    public static String LEMON_MILK_BOLD = "LEMONMILK-Bold.otf";
    public static String LEMON_MILK_ITALIC = "LEMONMILK-BoldItalic.otf";
    public static String LEMON_MILK_REGULAR = "LEMONMILK-Regular.otf";
    public static String LEMON_MILK_REGULAR_ITALIC = "LEMONMILK-RegularItalic.otf";
    public static String LEMON_MILK_MEDIUM = "LEMONMILK-Medium.otf";
    public static String LEMON_MILK_MEDIUM_ITALIC = "LEMONMILK-MediumItalic.otf";

    public static String ROBOTO_CONDENSED_BOLD = "RobotoCondensed-Bold.ttf";
    public static String ROBOTO_CONDENSED_LIGHT = "RobotoCondensed-Light.ttf";
    public static String ROBOTO_CONDENSED_REGULAR = "RobotoCondensed-Regular.ttf";

    /**
     * Builds the asset path from the name, so LEMON_MILK_BOLD becomes fonts/LEMONMILK-Bold.otf. It
     * reads through the application context's assets and creates a new Typeface on every call,
     * with no caching.
     */
    public static Typeface getTypeFace(Context context, String resName) {
        return Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", resName));
    }
}
