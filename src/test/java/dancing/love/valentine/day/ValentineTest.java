/*
 * Holds the helpers that the other tests import, and tests of the engine itself. startEngine
 * builds the service that the wallpaper intent finds and creates its engine on the shadow surface
 * holder, whose one canvas collects every drawn text. surface, drawnTexts and drawnStrings read
 * that history, and setTexts writes the names and sentence. The tests cover the frame loop, unset
 * texts, heart sheets by screen size, and taps.
 */
package dancing.love.valentine.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ValentineTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences(Valentine.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The wallpaper service that the picker finds by the WallpaperService intent. */
	static ResolveInfo pickWallpaper() {
		List<ResolveInfo> found = app().getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// Exactly one service must answer the intent, or every helper built on this one fails.
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** Starts the picked service and its engine on the stand-in surface, not yet visible. */
	static Valentine.MyValentineEngine startEngine() throws Exception {
		WallpaperService service = Robolectric.setupService(Class.forName(
				pickWallpaper().serviceInfo.name).asSubclass(WallpaperService.class));
		Valentine.MyValentineEngine engine = (Valentine.MyValentineEngine) service.onCreateEngine();
		// With no window manager to attach it, the test calls onCreate itself, passing the
		// engine's own surface holder.
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	static ShadowCanvas surface(Valentine.MyValentineEngine engine) {
		// The shadow holder makes its canvas on the first lockCanvas and reuses it, so text
		// history builds up across frames until resetCanvasHistory.
		return shadowOf(((ShadowBaseSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).getCanvas());
	}

	/** Every text drawn on the surface since its history was last reset, in order. */
	static List<ShadowCanvas.TextHistoryEvent> drawnTexts(Valentine.MyValentineEngine engine) {
		ShadowCanvas canvas = surface(engine);
		List<ShadowCanvas.TextHistoryEvent> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i));
		}
		return texts;
	}

	static Set<String> drawnStrings(Valentine.MyValentineEngine engine) {
		// A LinkedHashSet keeps the order of first drawing and drops repeats, so 11 frames of four
		// texts give four strings.
		Set<String> strings = new LinkedHashSet<>();
		for (ShadowCanvas.TextHistoryEvent text : drawnTexts(engine)) {
			strings.add(text.text);
		}
		return strings;
	}

	static void setTexts(String first, String second, String sentence) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putString(app().getString(R.string.first_name), first);
		editor.putString(app().getString(R.string.second_name), second);
		editor.putString(app().getString(R.string.sentence), sentence);
		// commit writes synchronously, so the values are stored before the test idles the looper.
		editor.commit();
	}

	@Test
	public void wallpaperDrawsNamesAndSentencePartsFrameAfterFrame() throws Exception {
		setTexts("Anna", "Ben", "I love you,forever");
		Valentine.MyValentineEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		// Over 1 s that means frames at 0, 100, …, 1000 ms: 11 frames of four texts, 44 draws.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// Strings come in order of first drawing: the names first, then the sentence split at its
		// comma.
		assertEquals(Arrays.asList("Anna", "Ben", "I love you", "forever"),
				new ArrayList<>(drawnStrings(engine)));
		// The first frame, then one every 100 ms.
		assertEquals(4 * 11, drawnTexts(engine).size());

		// Hidden, it draws no more frames.
		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(4 * 11, drawnTexts(engine).size());
	}

	@Test
	public void unsetTextsAreNotDrawn() throws Exception {
		Valentine.MyValentineEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// With no texts set, frames draw nothing at all.
		assertEquals(0, drawnTexts(engine).size());

		// Both spellings of null count as unset, and the running engine picks up the change
		// without a restart.
		setTexts("Anna", "null", "NULL");
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(Set.of("Anna"), drawnStrings(engine));
	}

	@Test
	public void screenSizePicksTheHeartSheets() throws Exception {
		// The cases put each side at 499 or 500 dp in both orientations: 4800-px sheets are
		// expected only when both sides reach 500 dp.
		String[][] screens = { { "w320dp-h470dp", "2400" }, { "w500dp-h900dp", "4800" },
				{ "w499dp-h900dp", "2400" }, { "w900dp-h500dp", "4800" },
				{ "w900dp-h499dp", "2400" } };
		for (String[] screen : screens) {
			// Qualifiers change before each engine starts, so each loop starts an engine under
			// that screen's resources.
			RuntimeEnvironment.setQualifiers(screen[0]);
			Valentine.MyValentineEngine engine = startEngine();
			assertEquals(screen[0], 3, engine.heartsBitmap.size());
			for (Bitmap sheet : engine.heartsBitmap) {
				assertEquals(screen[0], Integer.parseInt(screen[1]), sheet.getWidth());
			}
		}
	}

	@Test
	public void tapAddsHeartAndTapOnHeartRemovesIt() throws Exception {
		Valentine.MyValentineEngine engine = startEngine();
		tap(engine, 100, 100);
		assertEquals(1, engine.heartsArray.size());
		// A point one pixel off the tap still hits the new heart.
		assertTrue(engine.heartsArray.get(0).isCollision(101, 101));

		// Within 50 ms of the last tap: ignored.
		tap(engine, 200, 200);
		assertEquals(1, engine.heartsArray.size());

		// A real sleep, not looper idling, because the 50 ms gap is timed on the wall clock.
		Thread.sleep(60);
		// A tap on an existing heart removes it rather than adding another.
		tap(engine, 101, 101);
		assertEquals(0, engine.heartsArray.size());
	}

	static void tap(Valentine.MyValentineEngine engine, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
