package com.PelbeTia.asteroids3d;

/**
 * The kinds of tracker Tracking keeps, one tracker each.
 */
enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER
}
