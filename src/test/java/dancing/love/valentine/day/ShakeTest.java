/*
 * Checks the shake behaviour under Robolectric. The first test registers an accelerometer, starts
 * the engine through ValentineTest's helpers, sends it sensor events and idles the main looper to
 * draw frames. It tells drifting from dancing by the largest per-frame step that largestStep
 * finds. The second test drives NameSprites.onDrawOnShake directly on a bitmap. Both touch the
 * static Valentine.longShortSwitch, so its value carries from test to test.
 */
package dancing.love.valentine.day;

import static dancing.love.valentine.day.ValentineTest.app;
import static dancing.love.valentine.day.ValentineTest.drawnTexts;
import static dancing.love.valentine.day.ValentineTest.setTexts;
import static dancing.love.valentine.day.ValentineTest.startEngine;
import static dancing.love.valentine.day.ValentineTest.surface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShakeTest {

	/** The longest step, in x or y, that a text made between two of the drawn frames. */
	static float largestStep(List<ShadowCanvas.TextHistoryEvent> texts) {
		// Holds the last event seen for each string, so each draw is compared with the previous
		// draw of the same text; two texts with equal strings would be compared with each other.
		Map<String, ShadowCanvas.TextHistoryEvent> last = new HashMap<>();
		float largest = 0;
		for (ShadowCanvas.TextHistoryEvent text : texts) {
			ShadowCanvas.TextHistoryEvent before = last.put(text.text, text);
			if (before != null) {
				// Takes the larger of the x and y moves: "Anna" drawn at (10, 20) then (13, 28)
				// gives 8. An empty history, or one where no text is drawn twice, leaves 0.
				largest = Math.max(largest, Math.max(Math.abs(text.x - before.x),
						Math.abs(text.y - before.y)));
			}
		}
		return largest;
	}

	static void accelerate(SensorManager sensors, float x, float y, float z) {
		// Every event carries the same timestamp of 1 and goes straight to the registered
		// listeners.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).setTimestamp(1).build());
	}

	@Test
	public void shakeMakesTheTextsDanceForAFewSecondsThenDriftAgain() throws Exception {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Added before startEngine, and the test then expects the engine to be this sensor's
		// listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Ten texts: the chance that none has a shake speed above the drift's 5 is negligible.
		setTexts("Anna", "Ben", "a,b,c,d,e,f,g,h");
		Valentine.MyValentineEngine engine = startEngine();
		assertTrue(shadowOf(sensors).hasListener(engine));
		engine.onVisibilityChanged(true);
		// Read rather than assumed, since the static flag keeps whatever an earlier test left.
		boolean switchBefore = Valentine.longShortSwitch;

		accelerate(sensors, 0, 3, SensorManager.GRAVITY_EARTH);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A sideways pull of 3 is expected to be too weak to count as a shake.
		assertEquals(switchBefore, Valentine.longShortSwitch);
		assertTrue(largestStep(drawnTexts(engine)) <= 5);

		accelerate(sensors, 25, 3, SensorManager.GRAVITY_EARTH);
		// Checked without idling: the shake is expected to flip the flag as the event arrives.
		assertEquals(!switchBefore, Valentine.longShortSwitch);
		// Drops the frames drawn before the shake, so only dancing frames are measured.
		surface(engine).resetCanvasHistory();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(largestStep(drawnTexts(engine)) > 5);
		// A shake during the dance starts no other.
		accelerate(sensors, 25, 3, SensorManager.GRAVITY_EARTH);
		assertEquals(!switchBefore, Valentine.longShortSwitch);

		// With the 2 s above, the wait after the shake reaches 3.5 s, by which time the dance must
		// have ended.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		surface(engine).resetCanvasHistory();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(largestStep(drawnTexts(engine)) <= 5);

		engine.onDestroy();
		assertFalse(shadowOf(sensors).hasListener(engine));
	}

	@Test
	public void dancingTextTurnsBackAtTheBottomEdge() {
		Valentine.longShortSwitch = true;
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		NameSprites[] texts = new NameSprites[20];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = new NameSprites("text " + i, new Paint());
		}
		// 250 frames stay within the long reversal lifetimes, so only the edges turn the texts.
		for (int frame = 0; frame < 250; frame++) {
			for (NameSprites text : texts) {
				text.onDrawOnShake(canvas);
			}
		}
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			// The canvas is 470 px high, so any text drawn past the bottom edge fails here.
			assertTrue(drawn.getDrawnTextEvent(i).y <= canvas.getHeight());
		}
	}
}
