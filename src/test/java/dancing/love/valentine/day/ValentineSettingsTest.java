/*
 * Checks that edits made on the settings screen reach an engine that is already running.
 * openSettings finds the screen the way the picker does, from the service's metadata. field and
 * the ListPreference casts change values through the screen's own preferences. nextFrame idles one
 * frame interval and returns only that frame's texts, which assertDrawn compares by string, font
 * file and size.
 */
package dancing.love.valentine.day;

import static dancing.love.valentine.day.ValentineTest.app;
import static dancing.love.valentine.day.ValentineTest.drawnTexts;
import static dancing.love.valentine.day.ValentineTest.pickWallpaper;
import static dancing.love.valentine.day.ValentineTest.prefs;
import static dancing.love.valentine.day.ValentineTest.setTexts;
import static dancing.love.valentine.day.ValentineTest.startEngine;
import static dancing.love.valentine.day.ValentineTest.surface;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ValentineSettingsTest {

	/** The settings screen, opened as the picker opens it for the wallpaper. */
	static PreferenceActivity openSettings() throws Exception {
		// WallpaperInfo reads the settings activity's class name from the service's metadata,
		// which pickWallpaper requests with GET_META_DATA.
		String settings = new WallpaperInfo(app(), pickWallpaper()).getSettingsActivity();
		// setup() runs the activity through create, start and resume, so
		// ValentineSettings.onCreate has bound the wallpaper's preferences file and loaded the
		// screen.
		return (PreferenceActivity) Robolectric.buildActivity(
				Class.forName(settings).asSubclass(Activity.class)).setup().get();
	}

	static EditTextPreference field(PreferenceActivity screen, int key) {
		// Keys are string resources; a key whose preference is not a text field fails the cast.
		return (EditTextPreference) screen.findPreference(app().getString(key));
	}

	/** The texts of the wallpaper's next frame. */
	static List<ShadowCanvas.TextHistoryEvent> nextFrame(Valentine.MyValentineEngine engine) {
		surface(engine).resetCanvasHistory();
		// 100 ms is one frame interval, so after the reset above the history holds a single frame.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return drawnTexts(engine);
	}

	static void assertDrawn(ShadowCanvas.TextHistoryEvent text, String string, String font, int size) {
		assertEquals(string, text.text);
		// The test expects the typeface's family name to be the font's asset path under fonts/.
		assertEquals(string, "fonts/" + font, shadowOf(text.paint.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(string, size, text.paint.getTextSize(), 0);
	}

	@Test
	public void settingsMadeOnTheScreenReachTheRunningWallpaper() throws Exception {
		Valentine.MyValentineEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		PreferenceActivity screen = openSettings();
		// Seven entries: two names, the sentence, two fonts and two sizes.
		assertEquals(7, screen.getPreferenceScreen().getPreferenceCount());

		field(screen, R.string.first_name).setText("Anna");
		field(screen, R.string.second_name).setText("Ben");
		// The comma is expected to split the sentence into two texts, drawn as "be mine" and
		// "always".
		field(screen, R.string.sentence).setText("be mine,always");
		((ListPreference) screen.findPreference(app().getString(R.string.name_fonts_key))).setValue("14");
		((ListPreference) screen.findPreference(app().getString(R.string.sentense_font_key))).setValue("0");
		field(screen, R.string.name_text_size).setText("60");
		field(screen, R.string.sentence_text_size).setText("30");

		List<ShadowCanvas.TextHistoryEvent> frame = nextFrame(engine);
		assertEquals(4, frame.size());
		assertDrawn(frame.get(0), "Anna", "Ocrb.ttf", 60);
		assertDrawn(frame.get(1), "Ben", "Ocrb.ttf", 60);
		assertDrawn(frame.get(2), "be mine", "AdriaDB Normal.ttf", 30);
		assertDrawn(frame.get(3), "always", "AdriaDB Normal.ttf", 30);
	}

	@Test
	public void sizeThatIsNoNumberIsResetAndOneOutOfRangeFallsBack() throws Exception {
		// "null" leaves the second name unset, so the frame holds only the first name and the
		// sentence.
		setTexts("Anna", "null", "forever");
		Valentine.MyValentineEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		PreferenceActivity screen = openSettings();

		field(screen, R.string.name_text_size).setText("big");
		// A size that is no number is expected to be stored back as 40, and the untouched sentence
		// size to read 25.
		assertEquals("40", prefs().getString(app().getString(R.string.name_text_size), null));
		assertEquals("25", prefs().getString(app().getString(R.string.sentence_text_size), null));

		field(screen, R.string.name_text_size).setText("201");
		field(screen, R.string.sentence_text_size).setText("-1");
		List<ShadowCanvas.TextHistoryEvent> frame = nextFrame(engine);
		assertDrawn(frame.get(0), "Anna", "BUSH_TBL.TTF", 40);
		assertDrawn(frame.get(1), "forever", "COMIXHLT.TTF", 25);
		// Out-of-range sizes stay stored as typed; only the drawing falls back to 40 and 25, while
		// no chosen font leaves BUSH_TBL.TTF and COMIXHLT.TTF.
		assertEquals("201", prefs().getString(app().getString(R.string.name_text_size), null));
	}
}
