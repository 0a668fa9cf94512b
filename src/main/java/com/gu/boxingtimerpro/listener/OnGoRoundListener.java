/*
 * Callback with no arguments; declares only onGoRoundSucceed.
 */
package com.gu.boxingtimerpro.listener;

public interface OnGoRoundListener {
    void onGoRoundSucceed();
}
