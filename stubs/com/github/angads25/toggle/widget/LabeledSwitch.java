// Stand-in for the toggle library's LabeledSwitch, which no registry here serves: a small on/off
// switch that shows ON or OFF and flips when clicked.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LabeledSwitch extends TextView {

    private boolean mOn;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOn(false);
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
        setText(on ? "ON" : "OFF");
        setBackgroundColor(on ? 0xFF2E7D32 : 0xFF757575);
    }

    @Override
    public boolean performClick() {
        setOn(!mOn);
        return super.performClick();
    }
}
