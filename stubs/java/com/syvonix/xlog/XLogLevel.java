package com.syvonix.xlog;

/**
 * Stand-in for the mini-program engine's log levels (the engine is not rebuilt here).
 */
public enum XLogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
