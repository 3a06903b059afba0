package com.velrodor.base.ui.pulltorefresh.constant;

/**
 * How a refresh header or footer moves with the content; no style is named by the app yet.
 */
public enum SpinnerStyle {
}
