/*
 * Empty interface; it declares no methods.
 */
package com.gu.boxingtimerpro.listener;

public interface OnThemeChangeListener {
}
