/*
 * Callback passing a round's index, name, main time and rest time.
 */
package com.gu.boxingtimerpro.listener;

public interface OnRoundChangedListener {
    void onRoundChangeSucceed(int index, String name, int mainTime, int restTime);
}
