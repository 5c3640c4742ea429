/*
 * Stand-in for the Unity live-wallpaper plug-in's facade, which the running wallpaper sets up in
 * the real plug-in. Here the wallpaper is always running, so the one facade exists from the start.
 */
package com.lostpolygon.unity.livewallpaper;

public class LiveWallpaperUnityFacade {

    private static final LiveWallpaperUnityFacade sInstance = new LiveWallpaperUnityFacade();
    private static final UnityEventsProxy sEventsProxy = new UnityEventsProxy();

    private LiveWallpaperUnityFacade() {
    }

    public static LiveWallpaperUnityFacade getInstance() {
        return sInstance;
    }

    public static UnityEventsProxy getEventsProxy() {
        return sEventsProxy;
    }
}
