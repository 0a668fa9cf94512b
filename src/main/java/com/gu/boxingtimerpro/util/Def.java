/*
 * Defines shared integer codes for the three themes and two timer kinds, plus string key names.
 */
package com.gu.boxingtimerpro.util;

public class Def {

    public static int THEME_DEFAULT = 0;
    public static int THEME_MINIMAL = 1;
    public static int THEME_DARK = 2;

    public static String DATA = "data";
    public static String INDEX = "index";

    /**
     * The timer kind codes reuse 0 and 1, so they overlap the theme codes and can't be told apart
     * by value.
     */
    public static int TIMER_ROUND = 0;
    public static int TIMER_STOPWATCH = 1;

    public static String REQUEST_CODE = "request_code";
    public static String MAIN_TIME = "main_time";
    public static String REST_TIME = "rest_time";
    public static String NAME = "name";

}
