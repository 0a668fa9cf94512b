/*
 * Applies one of three app styles to a context, chosen from a theme number such as the one
 * PreferenceManager stores. The shared, lazily created instance remembers the context from the
 * most recent getInstance call.
 */
package com.gu.boxingtimerpro.ui.manage;

import android.content.Context;

import com.gu.boxingtimerpro.R;
import com.gu.boxingtimerpro.util.Def;

public class ThemeManager {

    private Context mContext;
    private static ThemeManager mThemeManager;

    public static ThemeManager getInstance(Context context) {
        if (mThemeManager == null) {
            mThemeManager = new ThemeManager();
        }
        mThemeManager.setContext(context);
        return mThemeManager;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * Dark and minimal each map to their own style; any other number, including Def.THEME_DEFAULT,
     * gets the default style. The style goes on whichever context getInstance last received.
     */
    public void setTheme(int nTheme) {

        if (nTheme == Def.THEME_DARK) {
            mContext.setTheme(R.style.AppTheme_NoActionBar_Dark);
        } else if (nTheme == Def.THEME_MINIMAL) {
            mContext.setTheme(R.style.AppTheme_NoActionBar_Minimal);
        } else {
            mContext.setTheme(R.style.AppTheme_NoActionBar_Default);
        }

    }

}
