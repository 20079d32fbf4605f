package dancing.love.valentine.day;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens: it writes the names, the sentence, the two
 * fonts and the two text sizes into the preferences that Valentine's engine reads.
 */
public class ValentineSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getPreferenceManager().setSharedPreferencesName(
				Valentine.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.livewallpaper_settings);
	}
}
