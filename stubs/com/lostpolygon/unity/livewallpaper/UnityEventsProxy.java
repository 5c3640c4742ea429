/*
 * Stand-in for the Unity live-wallpaper plug-in's events proxy, which hands events to the
 * wallpaper drawn by Unity. Here it logs each changed preference key, so that a run can read what
 * reached the wallpaper.
 */
package com.lostpolygon.unity.livewallpaper;

import android.util.Log;

public class UnityEventsProxy {

    private static final String TAG = "UnityEventsProxy";

    UnityEventsProxy() {
    }

    public void preferenceChanged(String key) {
        Log.i(TAG, "preferenceChanged " + key);
    }
}
