/*
 * Callback with no arguments; declares only onResultChangeSucceed.
 */
package com.gu.boxingtimerpro.listener;

public interface OnResultChangedListener {
    void onResultChangeSucceed();
}
