package com.bradavex.flatlandlivewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/** A preference that shows the icon its XML gives (android:icon) beside its title. */
public class IconPreferenceScreen extends Preference {

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
