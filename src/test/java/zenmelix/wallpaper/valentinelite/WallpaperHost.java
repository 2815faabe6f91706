/*
 * Plays Android's part in running a live wallpaper inside Robolectric: it sets up the service,
 * builds a BubbleEngine whose surface is a Bitmap, starts it and feeds it taps. Time moves only
 * when frames is called, at 40 ms of main looper time per frame. Tests read the last drawn picture
 * from frame and can flip preview at any time.
 */
package zenmelix.wallpaper.valentinelite;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Android's part as a live wallpaper's host: it creates the service and its BubbleEngine, hands
 * the engine a surface, shows it and passes touches. Robolectric has no window server, so the
 * surface draws into a Bitmap, and only getSurfaceHolder and isPreview are the host's own.
 */
class WallpaperHost {
	/**
	 * A real service set up by Robolectric; the engine is an inner instance of it.
	 */
	final ValentineWallpaper service = Robolectric.setupService(ValentineWallpaper.class);
	final Bitmap frame;
	final ValentineWallpaper.BubbleEngine engine;
	/**
	 * Read on each isPreview call, so a test can change it after construction.
	 */
	boolean preview;
	/**
	 * Every lockCanvas draws into frame and posting does nothing, so frame holds whatever was
	 * drawn last.
	 */
	private final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return new Canvas(frame); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
		public Surface getSurface() { return null; }
	};

	WallpaperHost(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// An anonymous subclass, since the engine's own surface holder and preview flag come from
		// the platform.
		engine = service.new BubbleEngine() {
			@Override public SurfaceHolder getSurfaceHolder() { return holder; }
			@Override public boolean isPreview() { return preview; }
		};
	}

	/**
	 * The calls follow Android's order: create, surface created, size set to the Bitmap's, then
	 * visible. The engine starts drawing only after the last of these.
	 */
	WallpaperHost show() {
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		engine.onVisibilityChanged(true);
		return this;
	}

	void frames(int count) {
		// frames(25) advances the looper by 1000 ms.
		ShadowLooper.idleMainLooper(40L * count, MILLISECONDS);
	}

	/**
	 * Down, one frame, then up 40 ms later, so the engine sees a short press with the same
	 * coordinates.
	 */
	void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		engine.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
	}
}
