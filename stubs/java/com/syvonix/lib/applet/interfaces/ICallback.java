package com.syvonix.lib.applet.interfaces;

/**
 * Stand-in for the mini-program engine's answer channel of a web API call (the engine is not
 * rebuilt here; it never calls a registered API, so nothing answers through it).
 */
public interface ICallback {
}
