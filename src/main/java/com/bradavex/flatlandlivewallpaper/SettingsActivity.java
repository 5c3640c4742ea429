/*
 * Hosts the wallpaper's preference screen, forwards every preference change to the Unity side, and
 * turns the colour-preset choice into values for the individual colour pickers. onCreate inflates
 * the preference XML and wires four link preferences to onPreferenceClick. onResume registers a
 * shared-preference listener on the default preferences, and onPause unregisters it and closes the
 * activity. The listener first forwards each changed key through a lazily obtained
 * UnityEventsProxy. When the key is the preset list, it picks ten colour values and pushes them
 * into the matching HoloColorPickerPreference entries.
 */
package com.bradavex.flatlandlivewallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.lostpolygon.unity.livewallpaper.UnityEventsProxy;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, View.OnClickListener {

    /**
     * Assigned in onResume and read in onPause, so the two calls must stay paired or onPause would
     * dereference null.
     */
    private SharedPreferences mDefaultPreferences;

    /**
     * Looked up in onCreate by the same key the preset handler uses; the handler does its own
     * lookup rather than reading this field.
     */
    HoloColorPickerPreference backColor;
    private Preference rate_pref;
    private IconPreferenceScreen icon_more_pref;
    private Preference buy_pref;
    private IconPreferenceScreen icon_visit_pref;
    
    /**
     * The theme is chosen by API level before super.onCreate, because a theme set after the window
     * content is created would not apply to the preference list.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi") 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
           	setTheme(android.R.style.Theme_DeviceDefault);
		else if (sdk >= Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme_Holo);
		else
			setTheme(android.R.style.Theme);
		
		// Must run after setTheme above and before addPreferencesFromResource below.
		super.onCreate(savedInstanceState);

        // Every key looked up in this class must be declared in this XML; a missing key makes
        // findPreference return null and the next call throws.
        addPreferencesFromResource(R.xml.preferences);
        
        rate_pref = findPreference("rate_pref");
		rate_pref.setOnPreferenceClickListener(this);
		// The casts require these entries to be declared as IconPreferenceScreen in the XML, or a
		// ClassCastException is thrown here.
		icon_more_pref = (IconPreferenceScreen) findPreference("icon_more_pref");
		icon_more_pref.setOnPreferenceClickListener(this);
		buy_pref = findPreference("buy_pref");
		buy_pref.setOnPreferenceClickListener(this);
		icon_visit_pref = (IconPreferenceScreen) findPreference("icon_visit_pref");
		icon_visit_pref.setOnPreferenceClickListener(this);
		
		// The background picker, the one that presets write to under "color_back_key".
		backColor = (HoloColorPickerPreference) findPreference("color_back_key");
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();

        // Fetched again on each resume; the default preferences file is the one the preset list
        // and colour pickers write to.
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Registered only while the activity is in the foreground, so preset changes made
        // elsewhere while it is paused are not pushed into the pickers.
        mDefaultPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	
		// Undoes the registration from onResume using the same listener object, which is why the
		// listener is a final field rather than a fresh instance.
		mDefaultPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        // The activity finishes as soon as it leaves the foreground, so a later return to settings
        // always goes through onCreate and onResume again.
        finish();
    }
    
    /**
     * Held as a field because the listener must be the same object for register and unregister.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Cached after the first successful lookup and reused for all later changes in this
        // activity instance.
        private UnityEventsProxy mUnityEventsProxy;

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // If the Unity facade has no instance yet, the change is dropped entirely: it is not
            // forwarded, and even a preset change does not update the pickers.
            if(mUnityEventsProxy == null) {
                LiveWallpaperUnityFacade liveWallpaperUnityFacade = LiveWallpaperUnityFacade.getInstance();
                if(liveWallpaperUnityFacade == null) {
                    return;
                }

                mUnityEventsProxy = LiveWallpaperUnityFacade.getEventsProxy();
            }
            
            // Each of these ten values is set by the matching switch case; a preset number with no
            // case leaves all ten at 0, and the pickers are then updated with 0.
            int lightColor = 0;
    		int color0 = 0;
    		int color1 = 0;
    		int color2 = 0;
    		int color3 = 0;
    		int color4 = 0;
    		int color5 = 0;
    		int color6 = 0;
    		int color7 = 0;
    		int backgroundColor = 0;

            // Every changed key is forwarded, including the preset key and the colour keys, before
            // any preset handling.
            mUnityEventsProxy.preferenceChanged(key);
          
            if (key.equalsIgnoreCase("predefinedColors_key"))
            {
            	// Push the selected colour preset into the colour pickers
            	int preset = Integer.parseInt(sharedPreferences.getString("predefinedColors_key","0"));
            	// The preset is stored as a string and parsed here. A stored value of "3" selects
            	// case 3, "18" or higher matches no case, and a non-numeric value makes parseInt
            	// throw NumberFormatException out of the listener.
            	switch (preset)
            	{
            	// Cases 0 through 17 each set all ten values, so any preset in that range fully
            	// overrides the current picker colours.
            	case 0:
            		lightColor = 0xffec7214;
            		color0 = 0xff1e0b04;
            		color1 = 0xff3b1f00;
            		color2 = 0xff6d3d00;
            		color3 = 0xffa06a31;
            		color4 = 0xffc98a45;
            		color5 = 0xffdc9e5a;
            		color6 = 0xfff1b471;
            		color7 = 0xfffffb9c;
            		backgroundColor = 0xffb99d6f;
            		break;
            	case 1:
            		lightColor = 0xffff5529;
            		color0 = 0xff071b04;
            		color1 = 0xff0e310d;
            		color2 = 0xff124d12;
            		color3 = 0xff24670d;
            		color4 = 0xff267b16;
            		color5 = 0xff4c9118;
            		color6 = 0xff66a239;
            		color7 = 0xffffff8e;
            		backgroundColor = 0xffeef05a;
            		break;
            	case 2:
            		lightColor = 0xffd00000;
            		color0 = 0xff101435;
            		color1 = 0xff1a2767;
            		color2 = 0xff2f4baf;
            		color3 = 0xff386ad8;
            		color4 = 0xff3a89d9;
            		color5 = 0xff519fff;
            		color6 = 0xff51b4ff;
            		color7 = 0xffffd0ee;
            		backgroundColor = 0xff9ce8ff;
            		break;
            	case 3:
            		lightColor = 0xffcea35d;
            		color0 = 0xff2e0403;
            		color1 = 0xff4b0809;
            		color2 = 0xff7a1e10;
            		color3 = 0xffb83f1d;
            		color4 = 0xfff66222;
            		color5 = 0xffff8325;
            		color6 = 0xffffa668;
            		color7 = 0xfffff8a7;
            		backgroundColor = 0xff3ba7ac;
            		break;
            	case 4:
            		lightColor = 0xffff0000;
            		color0 = 0xff012658;
            		color1 = 0xff033b91;
            		color2 = 0xff004cc1;
            		color3 = 0xff0051ff;
            		color4 = 0xff0074ff;
            		color5 = 0xff009aff;
            		color6 = 0xff00beff;
            		color7 = 0xff2fd3ff;
            		backgroundColor = 0xff61d8ff;
            		break;
            	case 5:
            		lightColor = 0xff0080ff;
            		color0 = 0xff380038;
            		color1 = 0xff540e56;
            		color2 = 0xff7a0f98;
            		color3 = 0xff9117b7;
            		color4 = 0xffae27dc;
            		color5 = 0xffbf3ee9;
            		color6 = 0xffd55dff;
            		color7 = 0xffe484ff;
            		backgroundColor = 0xffffb5ff;
            		break;
            	case 6:
            		lightColor = 0xff195bb5;
            		color0 = 0xff1a180e;
            		color1 = 0xff20232e;
            		color2 = 0xff272c39;
            		color3 = 0xff3a4853;
            		color4 = 0xff4c5c6b;
            		color5 = 0xff667280;
            		color6 = 0xff818996;
            		color7 = 0xffa7b1b3;
            		backgroundColor = 0xfffff8b9;
            		break;
            	case 7:
            		lightColor = 0xff195bb5;
            		color0 = 0xff13120a;
            		color1 = 0xff0f2913;
            		color2 = 0xff163017;
            		color3 = 0xff223e29;
            		color4 = 0xff345b37;
            		color5 = 0xff478053;
            		color6 = 0xff5c9661;
            		color7 = 0xff81b37f;
            		backgroundColor = 0xfffff8b9;
            		break;
            	case 8:
            		lightColor = 0xff692c00;
            		color0 = 0xff050708;
            		color1 = 0xff1b2929;
            		color2 = 0xff2e3e3d;
            		color3 = 0xff556e68;
            		color4 = 0xff768a71;
            		color5 = 0xff8fa177;
            		color6 = 0xffbec08e;
            		color7 = 0xffdbdea9;
            		backgroundColor = 0xfff7f2c8;
            		break;
            	case 9:
            		lightColor = 0xffec7214;
            		color0 = 0xff130c0b;
            		color1 = 0xff2a1714;
            		color2 = 0xff3a231b;
            		color3 = 0xff4b3628;
            		color4 = 0xff7c6142;
            		color5 = 0xffad8e6c;
            		color6 = 0xffc8af8a;
            		color7 = 0xffd0c9a3;
            		backgroundColor = 0xfff8ffb9;
            		break;
            	case 10:
            		lightColor = 0xffff5900;
            		color0 = 0xff000403;
            		color1 = 0xff072420;
            		color2 = 0xff0e2d2a;
            		color3 = 0xff114137;
            		color4 = 0xff1b534e;
            		color5 = 0xff2d7972;
            		color6 = 0xff32988a;
            		color7 = 0xff33a790;
            		backgroundColor = 0xffa5e4ff;
            		break;
            	case 11:
            		lightColor = 0xffc9632c;
            		color0 = 0xff000000;
            		color1 = 0xff002222;
            		color2 = 0xff052d2d;
            		color3 = 0xff10474c;
            		color4 = 0xff386b6f;
            		color5 = 0xff508283;
            		color6 = 0xff60938e;
            		color7 = 0xff76a9a4;
            		backgroundColor = 0xfff0f0aa;
            		break;
            	case 12:
            		lightColor = 0xffc9632c;
            		color0 = 0xff0f1317;
            		color1 = 0xff212930;
            		color2 = 0xff333e45;
            		color3 = 0xff4f565c;
            		color4 = 0xff6b6d6c;
            		color5 = 0xff8e8b83;
            		color6 = 0xff929994;
            		color7 = 0xffa6b5b7;
            		backgroundColor = 0xffd6fbf2;
            		break;
            	case 13:
            		lightColor = 0xffff2929;
            		color0 = 0xff132100;
            		color1 = 0xff1f2d03;
            		color2 = 0xff2d3f0d;
            		color3 = 0xff54660e;
            		color4 = 0xff728920;
            		color5 = 0xff8ca238;
            		color6 = 0xffb0c855;
            		color7 = 0xffcee771;
            		backgroundColor = 0xfffdffc8;
            		break;
            	case 14:
            		lightColor = 0xffa07e49;
            		color0 = 0xff060615;
            		color1 = 0xff241029;
            		color2 = 0xff2f1b32;
            		color3 = 0xff442a45;
            		color4 = 0xff654b66;
            		color5 = 0xff795f7a;
            		color6 = 0xffa88ea9;
            		color7 = 0xffbea4bf;
            		backgroundColor = 0xfffeedf5;
            		break;
            	case 15:
            		lightColor = 0xff0046ff;
            		color0 = 0xff001222;
            		color1 = 0xff002b44;
            		color2 = 0xff003c60;
            		color3 = 0xff005676;
            		color4 = 0xff0093c1;
            		color5 = 0xff00a3d8;
            		color6 = 0xff00b9e9;
            		color7 = 0xff00d4ff;
            		backgroundColor = 0xff42e7ff;
            		break;
            	case 16:
            		lightColor = 0xff0046ff;
            		color0 = 0xff000308;
            		color1 = 0xff001434;
            		color2 = 0xff001f49;
            		color3 = 0xff00326e;
            		color4 = 0xff004185;
            		color5 = 0xff0054a0;
            		color6 = 0xff0064b7;
            		color7 = 0xff007fd7;
            		backgroundColor = 0xff42e7ff;
            		break;
            	case 17:
            		lightColor = 0xff0046ff;
            		color0 = 0xff00a0ff;
            		color1 = 0xff007fd7;
            		color2 = 0xff0065b7;
            		color3 = 0xff004c92;
            		color4 = 0xff003771;
            		color5 = 0xff002450;
            		color6 = 0xff001635;
            		color7 = 0xff000a1a;
            		backgroundColor = 0xff001e55;
            		break;
            	}
    			
    			// The casts require each of these ten keys to be a HoloColorPickerPreference in
    			// the XML; the updates run in a fixed order, light colour first and background
    			// last.
    			HoloColorPickerPreference lightColorPref = (HoloColorPickerPreference) findPreference("lightColor_key");
    			lightColorPref.updateHolo(lightColor);
    			HoloColorPickerPreference color0Pref = (HoloColorPickerPreference) findPreference("color_0_key");
    			color0Pref.updateHolo(color0);
    			HoloColorPickerPreference color1Pref = (HoloColorPickerPreference) findPreference("color_1_key");
    			color1Pref.updateHolo(color1);
    			HoloColorPickerPreference color2Pref = (HoloColorPickerPreference) findPreference("color_2_key");
    			color2Pref.updateHolo(color2);
    			HoloColorPickerPreference color3Pref = (HoloColorPickerPreference) findPreference("color_3_key");
    			color3Pref.updateHolo(color3);
    			HoloColorPickerPreference color4Pref = (HoloColorPickerPreference) findPreference("color_4_key");
    			color4Pref.updateHolo(color4);
    			HoloColorPickerPreference color5Pref = (HoloColorPickerPreference) findPreference("color_5_key");
    			color5Pref.updateHolo(color5);
    			HoloColorPickerPreference color6Pref = (HoloColorPickerPreference) findPreference("color_6_key");
    			color6Pref.updateHolo(color6);
    			HoloColorPickerPreference color7Pref = (HoloColorPickerPreference) findPreference("color_7_key");
    			color7Pref.updateHolo(color7);
    			// This is the same entry already held in the backColor field.
    			HoloColorPickerPreference backColorPref = (HoloColorPickerPreference) findPreference("color_back_key");
    			backColorPref.updateHolo(backgroundColor);
            }
        }
    };

    /**
     * Receives clicks from the four preferences given this listener in onCreate and opens a view
     * intent chosen by key. The key is matched without regard to case, so the keys in the XML may
     * differ in case from the strings here.
     */
    @Override
	public boolean onPreferenceClick(Preference pref) {
		// rate_pref, icon_more_pref, buy_pref and icon_visit_pref get this listener in onCreate. A preference
		// with no key would make getKey return null here.
		if (pref.getKey().compareToIgnoreCase("icon_visit_pref") == 0)
		{
			// Each branch builds an ACTION_VIEW intent from a fixed URI; if no installed app
			// handles the URI, startActivity throws ActivityNotFoundException.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://studio.example"));
			startActivity(i);
		}
		else if (pref.getKey().compareToIgnoreCase("icon_more_pref") == 0)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The market: scheme only resolves when a store app that handles it is installed.
			i.setData(Uri.parse("market://search?q=pub:studio.example"));
			startActivity(i);
		}
		else if (pref.getKey().compareToIgnoreCase("rate_pref") == 0)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.example.livewallpaper"));
			startActivity(i);
		}
		else if (pref.getKey().compareToIgnoreCase("buy_pref") == 0)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.example.motionwallpaper"));
			startActivity(i);
		}
		// Returns true for every preference, matched or not, so the click counts as handled and no
		// default behaviour follows.
		return true;
	}
    
    /**
     * Dispatches by view id to one of four actions. Ids other than these four do nothing.
     */
    @Override
    public void onClick(View v) {
    	// The first three branches open web pages with ACTION_VIEW, just as onPreferenceClick does
    	// for the link preferences.
    	if (v.getId() == R.id.blogButton)
    	{
    		Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://studio.example"));
			startActivity(i);
    	}
    	else if (v.getId() == R.id.facebookButton)
    	{
    		Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.facebook.com/pages/ExampleStudio/000000000000000?sk=wall"));
			startActivity(i);
    	}
    	else if (v.getId() == R.id.twitterButton)
    	{
    		Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://twitter.com/ExampleStudio"));
			startActivity(i);
    	}
    	else if (v.getId() == R.id.shareButton)
    	{
    		// Builds a plain-text share with a subject and body, and leaves the choice of target
    		// app to the user.
    		Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Marks the shared activity to be cleared from this task when the task is reset, so
            // relaunching the wallpaper settings does not land back in the sharing app.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Example Studio livewallpaper");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, see this livewallpaper from EXAMPLE STUDIO! https://play.google.com/store/apps/details?id=com.example.livewallpaper");
            // Wrapping the intent in a chooser shows the picker every time, even if the user has
            // set a default app for text sharing.
            startActivity(Intent.createChooser(intent, "SHARE IT:"));

    	}
    }
}
