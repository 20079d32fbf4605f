/*
 * Runs a live wallpaper whose engine paints a background image, text sprites built from saved
 * names and a comma-separated sentence, and hearts that the user taps onto the screen. Preferences
 * are read when the engine is built and again on every change, and each read rebuilds the font
 * list and the text sprites. onCreate loads the heart bitmaps that taps draw from. Once the engine
 * is visible, drawFrame redraws about every 100 ms by reposting itself through a Handler, until
 * visibility is lost or the surface is destroyed. Touch handling and drawing both lock on the
 * surface holder, and a strong accelerometer reading switches the texts to their shake drawing for
 * a run of frames.
 */
package dancing.love.valentine.day;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class Valentine extends WallpaperService {

	/**
	 * Flipped on each detected shake. Because it is static, every engine of this service shares
	 * it.
	 */
	public static boolean longShortSwitch;
	public static final String SHARED_PREFS_NAME = "myvalentinelivewallpapersettings";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MyValentineEngine();
	}

	public class MyValentineEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
		long sleepTime;
		/**
		 * Target frame period in milliseconds. drawFrame subtracts the frame's own drawing time
		 * from it to get the delay before the next frame.
		 */
		long ticksPS = 100;
		long startTime;
		private boolean mVisible;
		static final long FPS = 10;
		private final Handler mHandler = new Handler();
		private Bitmap scaledBitmap;
		private Bitmap bmpBK;

		/**
		 * Time of the last touch event that got past the 50 ms filter in onTouchEvent.
		 */
		private long lastClick;

		/**
		 * Takes the same holder lock as onTouchEvent, so heart list edits and drawing never
		 * interleave.
		 */
		private final Runnable mDrawPattern = new Runnable() {
			public void run() {
				synchronized (getSurfaceHolder()) {
					drawFrame();
				}
			}
		};

		float x = 20, y = 20;
		public float xCoordinate, yCoordinate;
		public boolean isTouched = false;
		private int nameTextSize = 40;
		private int sentencesTextSize = 25;

		ArrayList<NameSprites> textsArray = new ArrayList<NameSprites>();
		ArrayList<HeartSprite> heartsArray = new ArrayList<HeartSprite>();
		private Bitmap xHeartBitmap;
		private Bitmap yHeartBitmap;
		private Bitmap randomHeartBitmap;
		/**
		 * createHeartSprite picks from indexes 0 to 2, which hold the x, y and random heart images
		 * in the order onCreate adds them.
		 */
		ArrayList<Bitmap> heartsBitmap = new ArrayList<Bitmap>();
		ArrayList<Typeface> fonts = new ArrayList<Typeface>();
		/**
		 * A value of -1 means no dance is running. onSensorChanged sets it to SHAKE_FRAMES and
		 * onDraw counts it down, using shake drawing while it is zero or more, so from 30 down to
		 * 0.
		 */
		private int countAfterShaking = -1;
		// A shake makes the texts dance for this many frames, 3 seconds at 100 ms a frame.
		static final int SHAKE_FRAMES = 30;
		private SensorManager sensorManager;

		/**
		 * Loads 24 typefaces in a fixed order. A font's position in this list is the font index
		 * stored in preferences, so reordering the list changes which font saved settings select.
		 * The default name index 3 is BUSH_TBL and the sentence index 5 is COMIXHLT.
		 */
		private void decodeAndFillFonts() {

			Typeface nameType = Typeface.createFromAsset(getAssets(),
					"fonts/AdriaDB Normal.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/blippok.ttf");
			fonts.add(nameType);
			nameType = Typeface
					.createFromAsset(getAssets(), "fonts/broadw__.ttf");
			fonts.add(nameType);
			nameType = Typeface
					.createFromAsset(getAssets(), "fonts/BUSH_TBL.TTF");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/Cheri Liney.ttf");
			fonts.add(nameType);
			nameType = Typeface
					.createFromAsset(getAssets(), "fonts/COMIXHLT.TTF");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/Continuum Bold.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/Continuum Medium.ttf");
			fonts.add(nameType);
			nameType = Typeface
					.createFromAsset(getAssets(), "fonts/COSMIC2N.TTF");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/FederationTNGTitle.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/HandelGotDBol.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/Harngton.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/JacobaLightDB Normal.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/KiddyDB Normal.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(), "fonts/Ocrb.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-BoldItalic.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Italic.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Light.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-LightItalic.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Regular.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-SemiboldItalic.ttf");
			fonts.add(nameType);
			nameType = Typeface
					.createFromAsset(getAssets(), "fonts/PacFont.ttf");
			fonts.add(nameType);
			nameType = Typeface.createFromAsset(getAssets(),
					"fonts/TT0296M_.TTF");
			fonts.add(nameType);
		}

		/**
		 * Field initializers run before this body, so mPreferences and the lists already exist
		 * here. Passing a null key forces the full initial load. Screen size comes from the
		 * default display at construction time, not from the surface.
		 */
		MyValentineEngine() {
			mPreferences.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(mPreferences, null);
			WindowManager wm =(WindowManager)
					getApplicationContext()
					.getSystemService(WINDOW_SERVICE);
			Display display= wm.getDefaultDisplay();
			
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			
			if(screenHeight>screenWidth){
				isPortrait = true;
			}else{
				isPortrait = false;
			}
			
			// Screens below 500x900 (or 900x500 in landscape) use the small heart images
			if(isPortrait){
				// For example, a 480x800 portrait screen counts as small, while a 1080x1920 one
				// does not.
				if(screenWidth>=500 && screenHeight>=900){
					isScreenSmall = false;
				}else{
					isScreenSmall = true;
				}
			}else{
				if(screenWidth>=900 && screenHeight>=500){
					isScreenSmall = false;
				}else{
					isScreenSmall = true;
				}
			}
		}

		public int screenWidth, screenHeight;
		private SharedPreferences mPreferences = getSharedPreferences(SHARED_PREFS_NAME,
				MODE_PRIVATE);
		private boolean isPortrait;
		private boolean isScreenSmall;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			// Accelerometer readings at the UI rate drive the shake detection in onSensorChanged.
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);

			// Frees any bitmaps loaded by an earlier call before new ones are decoded.
			if (heartsBitmap.size() > 0) {
				for (Bitmap bitmap : heartsBitmap) {
					bitmap.recycle();
				}
			}

			if (bmpBK != null) {
				bmpBK.recycle();
			}

			bmpBK = BitmapFactory.decodeResource(getResources(),
					R.drawable.valentine_back);
			
			// Both the small and large sets are decoded in the same x, y, random order.
			if(isScreenSmall){
				if (xHeartBitmap != null) {
					xHeartBitmap.recycle();
				}

				xHeartBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.x_line_heartsm12);

				if (yHeartBitmap != null) {
					yHeartBitmap.recycle();
				}
				yHeartBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.y_line_heartsm);

				if (randomHeartBitmap != null) {
					randomHeartBitmap.recycle();
				}
				randomHeartBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.all_axiss_heartsm);

			}			else{

				if (xHeartBitmap != null) {
					xHeartBitmap.recycle();
				}

				xHeartBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.x_line_hearts12);

				if (yHeartBitmap != null) {
					yHeartBitmap.recycle();
				}
				yHeartBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.y_line_hearts);

				if (randomHeartBitmap != null) {
					randomHeartBitmap.recycle();
				}
				randomHeartBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.all_axiss_hearts);

			
				}
				
			// The order of these adds fixes which image each random index in createHeartSprite
			// selects.
			heartsBitmap.add(xHeartBitmap);
			heartsBitmap.add(yHeartBitmap);
			heartsBitmap.add(randomHeartBitmap);

		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// Events that arrive within 50 ms of the last accepted event are ignored. lastClick is
			// updated for any action, so an ACTION_DOWN that comes within 50 ms of a move is
			// dropped.
			if ((System.currentTimeMillis() - lastClick) > 50) {
				lastClick = System.currentTimeMillis();

				synchronized (getSurfaceHolder()) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						boolean touchOnSprite = false;
						// Searches from the newest heart because later hearts are drawn on top, so
						// the topmost hit is removed. Only one heart is removed per tap, and a tap
						// on an empty spot adds a heart instead.
						for (int i = heartsArray.size() - 1; i >= 0; i--) {
							HeartSprite sprite = heartsArray.get(i);
							if (sprite.isCollision(event.getX(), event.getY())) {
								heartsArray.remove(sprite);
								touchOnSprite = true;
								break;
							}
						}
						if (!touchOnSprite)
							createHeartSprite(event.getX(), event.getY());
					}
				}
			}
			super.onTouchEvent(event);
		}

		private void createHeartSprite(float x, float y) {
			Random rand = new Random();
			int n = rand.nextInt(3);
			heartsArray.add(new HeartSprite(heartsBitmap.get(n), (int) x,
					(int) y));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops sensor and preference callbacks, ends the draw loop, then frees the heart
			// images.
			sensorManager.unregisterListener(this);
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			mVisible = false;
			mHandler.removeCallbacks(mDrawPattern);
			for (Bitmap bitmap : heartsBitmap) {
				bitmap.recycle();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible starts the loop at once through drawFrame. Becoming hidden drops
			// the pending frame, and drawFrame will not repost while mVisible is false.
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawPattern);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Ends the loop because there is no surface left to lock.
			mVisible = false;
			mHandler.removeCallbacks(mDrawPattern);
		}

		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			startTime = System.currentTimeMillis();

			try {
				c = holder.lockCanvas();
				if (c != null) {
					synchronized (holder) {
						
						// The background is rescaled on every frame, so it follows the canvas size
						// after a rotation. The previous scaled copy is recycled first so only one
						// copy is held.
						if (scaledBitmap != null) {
							scaledBitmap.recycle();
						}

						scaledBitmap = Bitmap.createScaledBitmap(bmpBK,
								c.getWidth(), c.getHeight(), false);
						c.drawBitmap(scaledBitmap, 0, 0, null);

						// Drawn after the background, so texts and hearts appear on top of it.
						onDraw(c);

					}
				}
			} finally {
				// Unlocks only when lockCanvas returned a canvas, which also covers a failure
				// while drawing.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// If a frame takes 30 ms, the next one is posted after 70 ms. If it takes 120 ms,
			// sleepTime is negative and the next frame is posted after 1 ms.
			sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			// Clearing before posting keeps at most one frame pending, even when
			// onVisibilityChanged calls drawFrame while a post is queued.
			mHandler.removeCallbacks(mDrawPattern);
			if (mVisible) {
				if (sleepTime > 0) {
					mHandler.postDelayed(mDrawPattern, sleepTime);
				} else {
					mHandler.postDelayed(mDrawPattern, 1);
				}
			}
		}

		private void onDraw(Canvas c) {
			
			for (NameSprites text : textsArray) {
				// Skips texts equal to the "null" default in any letter case, so unset names and
				// sentences are never drawn.
				if (text.text.compareToIgnoreCase(DefaultValue) != 0) {
					if (countAfterShaking >= 0) {
						text.onDrawOnShake(c);
					} else {
						text.onDraw(c);
					}
				}
			}
			if (countAfterShaking >= 0) {
				countAfterShaking--;
			}
			// Hearts are drawn after the texts, so they cover them.
			for (HeartSprite heart : heartsArray)
				heart.onDraw(c);
		}

		private final String DefaultValue = "null";

		public void onSensorChanged(SensorEvent event) {
			// At rest the magnitude is about 9.81, and the threshold is about 19.61. A reading of
			// (15, 12, 5) gives sqrt(394) ≈ 19.85, which starts a dance.
			float ax = event.values[0], ay = event.values[1], az = event.values[2];
			// A reading well above gravity starts a dance, unless one already runs.
			if (countAfterShaking < 0 && Math.sqrt(ax * ax + ay * ay + az * az)
					> 2 * SensorManager.GRAVITY_EARTH) {
				longShortSwitch = !longShortSwitch;
				countAfterShaking = SHAKE_FRAMES;
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {

			
			try {
				// Fonts are cleared and decoded again on every preference change.
				if (fonts.size() > 0) {
					fonts.clear();
				}

				decodeAndFillFonts();

				// Cleared before any parsing, so if a parse below fails the text list stays empty.
				textsArray.clear();
				
				String firstName = prefs.getString(
						getString(R.string.first_name), DefaultValue);

				String secondName = prefs.getString(
						getString(R.string.second_name), DefaultValue);

				String sentence = prefs.getString(
						getString(R.string.sentence), DefaultValue);

				// Preferences store numbers as strings. Each font index must fall within 0 to 23,
				// the positions in fonts.
				int nameFontIndex = Integer.parseInt(prefs.getString(
						getString(R.string.name_fonts_key), "3"));

				int sentenceFontIndex = Integer.parseInt(prefs.getString(
						getString(R.string.sentense_font_key), "5"));

				nameTextSize = Integer.parseInt(prefs.getString(
						getString(R.string.name_text_size), "40"));

				sentencesTextSize = Integer.parseInt(prefs.getString(
						getString(R.string.sentence_text_size), "25"));

				// A size of 250 reverts to 40, while 0 is kept.
				if(nameTextSize<0 || nameTextSize>200)
					nameTextSize=40;
				
				if(sentencesTextSize<0 || sentencesTextSize>200)
					sentencesTextSize=25;
					

				splitSentenceAndFillArray(firstName, secondName, sentence,
						nameFontIndex, sentenceFontIndex);

			} catch (NumberFormatException ex) {
				// Resets both sizes and writes the defaults back, so the next read of the size
				// keys parses cleanly.
				nameTextSize = 40;
				sentencesTextSize = 25;
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString(getString(R.string.name_text_size), "40");
				editor.putString(getString(R.string.sentence_text_size), "25");
				editor.commit();
			}

		}

		public void splitSentenceAndFillArray(String firstName,
				String secondName, String sentence, int nameFontIndex,
				int sentenceFontIndex) {

			// Both names share this one Paint object, so changing it affects both name sprites.
			Paint namePaint = new Paint();
			namePaint.setColor(Color.RED);
			namePaint.setAntiAlias(true);
			namePaint.setStrokeWidth(0);
			namePaint.setStrokeCap(Paint.Cap.ROUND);
			namePaint.setStyle(Paint.Style.STROKE);
			namePaint.setShadowLayer(8, 6, 5, Color.BLACK);
			namePaint.setTextSize(nameTextSize);
			namePaint.setTypeface(fonts.get(nameFontIndex));

			Paint sentencePaint = new Paint();
			sentencePaint.setColor(Color.BLACK);
			sentencePaint.setAntiAlias(true);
			sentencePaint.setStrokeWidth(0);
			sentencePaint.setStrokeCap(Paint.Cap.SQUARE);
			sentencePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			sentencePaint.setShadowLayer(5, 3, 3, Color.RED);
			sentencePaint.setTextSize(sentencesTextSize);
			sentencePaint.setTypeface(fonts.get(sentenceFontIndex));
			textsArray.add(new NameSprites(firstName, namePaint));

			textsArray.add(new NameSprites(secondName, namePaint));

			// Each comma-separated part of the sentence becomes its own sprite
			StringTokenizer parts = new StringTokenizer(sentence, ",");
			while (parts.hasMoreTokens()) {
				textsArray.add(new NameSprites(parts.nextToken(), sentencePaint));
			}
		}

	}

}
