package com.bradavex.flatlandlivewallpaper;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * A colour preference. Its dialog holds HoloColorPicker's ColorPicker, starting at the stored
 * colour; OK stores the picked colour as an int under the preference's key.
 */
public class HoloColorPickerPreference extends DialogPreference {

    private ColorPicker mColorPicker;

    public HoloColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        int color = getPersistedInt(Color.WHITE);
        mColorPicker = new ColorPicker(getContext());
        mColorPicker.setColor(color);
        mColorPicker.setOldCenterColor(color);
        return mColorPicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult)
            persistInt(mColorPicker.getColor());
    }

    /** Stores color as this preference's value, and shows it in the picker where one is open. */
    public void updateHolo(int color) {
        persistInt(color);
        if (mColorPicker != null)
            mColorPicker.setColor(color);
    }
}
