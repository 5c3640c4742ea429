/*
 * Robolectric tests that drive SettingsActivity the way a user would and check what comes out: the
 * ints stored in the default shared preferences, the intents the activity starts, and the keys
 * logged under the "UnityEventsProxy" tag. openScreen gives each test a freshly set-up activity,
 * its controller and its preferences. Tests act through tap, or through the views and dialogs the
 * activity shows. They then read results back through forwarded and assertViewed.
 */
package com.bradavex.flatlandlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The order matters: choosingAPresetGivesEveryPickerItsColours expects the keys forwarded in
     * exactly this order, after the preset key.
     */
    private static final String[] PICKER_KEYS = {"lightColor_key", "color_0_key", "color_1_key",
            "color_2_key", "color_3_key", "color_4_key", "color_5_key", "color_6_key",
            "color_7_key", "color_back_key"};

    private ActivityController<SettingsActivity> mController;
    private SettingsActivity mActivity;
    private SharedPreferences mPreferences;

    @Before
    public void openScreen() {
        // setup() carries the activity through create, start and resume, so its preference list
        // exists before any test runs.
        mController = Robolectric.buildActivity(SettingsActivity.class).setup();
        mActivity = mController.get();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    /** The keys that reached the stand-in wallpaper, in order. */
    private static List<String> forwarded() {
        List<String> keys = new ArrayList<>();
        // Each message reads "preferenceChanged <key>", so stripping the prefix leaves the key.
        // For example, "preferenceChanged color_3_key" becomes "color_3_key". The list keeps the
        // order in which the keys were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityEventsProxy"))
            keys.add(item.msg.replace("preferenceChanged ", ""));
        return keys;
    }

    /** Taps the row of the preference with this key in the screen's list. */
    private void tap(String key) {
        ListView list = mActivity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not Preferences fail the pattern match and are skipped. The first row
            // whose key matches is the one tapped.
            if (adapter.getItem(i) instanceof Preference p && key.equals(p.getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Idling the main looper runs the work the click posted, so any dialog or started
                // activity exists by the time tap returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no adapter item carries the key.
        fail(key + " is not on the screen");
    }

    private void assertViewed(String data) {
        // getNextStartedActivity consumes the intent it returns, so successive calls check
        // successive starts in order.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void opensWithEveryPreferenceItLooksUp() {
        assertEquals(android.R.style.Theme_DeviceDefault, mActivity.getThemeResId());
        ListPreference presets = (ListPreference) mActivity.findPreference("predefinedColors_key");
        // Entry values must be the strings "0" through "17", with the value at index i equal to
        // String.valueOf(i).
        assertEquals(18, presets.getEntryValues().length);
        for (int i = 0; i < 18; i++)
            assertEquals(String.valueOf(i), presets.getEntryValues()[i]);
        for (String key : PICKER_KEYS)
            assertTrue(key, mActivity.findPreference(key) instanceof HoloColorPickerPreference);
        assertTrue(mActivity.findPreference("rate_pref") != null);
        assertTrue(mActivity.findPreference("buy_pref") != null);
        assertTrue(mActivity.findPreference("icon_more_pref") instanceof IconPreferenceScreen);
        assertTrue(mActivity.findPreference("icon_visit_pref") instanceof IconPreferenceScreen);
    }

    @Test
    public void pickingAColourStoresItAndForwardsItsKey() {
        tap("color_3_key");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is taken as the first child of the dialog's android.R.id.custom container.
        ColorPicker picker = (ColorPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Setting the colour directly stands in for dragging. OK then has to store exactly this
        // value, read back through getColor in onDialogClosed.
        picker.setColor(0xff336699);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xff336699, mPreferences.getInt("color_3_key", 0));
        // Only the one changed key may reach the proxy, with nothing logged before or after it.
        assertEquals(Arrays.asList("color_3_key"), forwarded());
    }

    @Test
    public void choosingAPresetGivesEveryPickerItsColours() {
        tap("predefinedColors_key");
        // Index 3 is the fourth entry, whose value is "3".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xffcea35d, mPreferences.getInt("lightColor_key", 0));
        assertEquals(0xff2e0403, mPreferences.getInt("color_0_key", 0));
        assertEquals(0xfff66222, mPreferences.getInt("color_4_key", 0));
        assertEquals(0xfffff8a7, mPreferences.getInt("color_7_key", 0));
        assertEquals(0xff3ba7ac, mPreferences.getInt("color_back_key", 0));
        List<String> expected = new ArrayList<>(Arrays.asList("predefinedColors_key"));
        expected.addAll(Arrays.asList(PICKER_KEYS));
        // The preset key must come first, followed by all ten picker keys in PICKER_KEYS order.
        assertEquals(expected, forwarded());
    }

    @Test
    public void storeAndSiteLinksOpenTheirPages() {
        tap("rate_pref");
        assertViewed("market://details?id=com.example.livewallpaper");
        tap("icon_more_pref");
        assertViewed("market://search?q=pub:studio.example");
        tap("buy_pref");
        assertViewed("market://details?id=com.example.motionwallpaper");
        tap("icon_visit_pref");
        assertViewed("http://studio.example");
    }

    @Test
    public void buttonsOpenTheirPagesAndShare() {
        ListView list = mActivity.getListView();
        // Scrolls by half the list's height at a time until the last row is visible, before any
        // button is clicked.
        while (list.getLastVisiblePosition() < list.getCount() - 1)
            list.scrollListBy(list.getHeight() / 2);

        mActivity.findViewById(R.id.blogButton).performClick();
        assertViewed("http://studio.example");
        mActivity.findViewById(R.id.facebookButton).performClick();
        assertViewed("http://www.facebook.com/pages/ExampleStudio/000000000000000?sk=wall");
        mActivity.findViewById(R.id.twitterButton).performClick();
        assertViewed("http://twitter.com/ExampleStudio");
        mActivity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // This two-argument, typed form of getParcelableExtra requires API level 33 or higher.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Example Studio livewallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, see this livewallpaper"));
    }

    @Test
    public void leavingStopsForwardingAndCloses() {
        mController.pause();
        assertTrue(mActivity.isFinishing());
        // commit() writes synchronously, so any change listener would have logged before the next
        // check runs.
        mPreferences.edit().putInt("color_0_key", 0xff000000).commit();
        // After the pause, a stored change must log nothing under the proxy tag.
        assertTrue(forwarded().isEmpty());
    }
}
