package dancing.love.valentine.day;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the wallpaper picker's part and writes the last frame to a PNG.
 *
 * mvn test -Dtest=WallpaperHost -Dfirst=Anna -Dsecond=Ben -Dsentence="I love you,forever"
 *     -Dtaps="100:150 200:300" -Dout=target/wallpaper.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {

	@Test
	public void run() throws Exception {
		// A text left out stays unset.
		ValentineTest.setTexts(System.getProperty("first"), System.getProperty("second"),
				System.getProperty("sentence"));
		Valentine.MyValentineEngine engine = ValentineTest.startEngine();
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			String[] xy = tap.split(":");
			ValentineTest.tap(engine, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			// The engine times taps by the wall clock, and drops one within 50 ms of the last.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		String out = System.getProperty("out", "target/wallpaper.png");
		Bitmap frame = ((ShadowBaseSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).getFrame();
		try (OutputStream png = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("wrote " + out);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}
}
