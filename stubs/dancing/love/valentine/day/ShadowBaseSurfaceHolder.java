/*
 * Stand-in for the surface that Android's window manager gives a wallpaper engine: a Robolectric
 * shadow of BaseSurfaceHolder whose canvas draws into one bitmap of the screen's size. Without it
 * an engine that no window manager attached locks a null canvas and draws nothing.
 */
package dancing.love.valentine.day;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseSurfaceHolder.class)
public class ShadowBaseSurfaceHolder {

    private Bitmap frame;
    private Canvas canvas;

    @Implementation
    protected Canvas lockCanvas() {
        if (canvas == null) {
            DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources()
                    .getDisplayMetrics();
            frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
        }
        return canvas;
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas posted) {
    }

    /** The surface's pixels, as the last posted frame left them. */
    public Bitmap getFrame() {
        return frame;
    }

    /** The one canvas that every frame draws on. */
    public Canvas getCanvas() {
        return canvas;
    }
}
