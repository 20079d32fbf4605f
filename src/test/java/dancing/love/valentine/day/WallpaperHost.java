package dancing.love.valentine.day;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor settings = app.getSharedPreferences(
				Valentine.SHARED_PREFS_NAME, Application.MODE_PRIVATE).edit();
		for (String key : new String[] { "first", "second", "sentence" }) {
			String value = System.getProperty(key);
			if (value != null) {
				settings.putString(app.getString(key.equals("first") ? R.string.first_name
						: key.equals("second") ? R.string.second_name : R.string.sentence), value);
			}
		}
		settings.commit();

		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertFalse("no wallpaper answers " + WallpaperService.SERVICE_INTERFACE, found.isEmpty());
		WallpaperService service = Robolectric.setupService(
				Class.forName(found.get(0).serviceInfo.name).asSubclass(WallpaperService.class));

		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			String[] xy = tap.split(":");
			long now = SystemClock.uptimeMillis();
			engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
					Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			// The engine times taps by the wall clock, and drops one within 50 ms of the last.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		String out = System.getProperty("out", "target/wallpaper.png");
		Bitmap frame = ((ShadowBaseSurfaceHolder) Shadow.extract(holder)).getFrame();
		try (OutputStream png = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("wrote " + out);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}
}
