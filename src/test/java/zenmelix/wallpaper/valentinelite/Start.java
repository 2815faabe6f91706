package zenmelix.wallpaper.valentinelite;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the wallpaper as Android would, for a person to look at. Run it by name:
 * mvn -q test -Dtest=Start [-Dsize=720x1280] [-Dtaps=x,y;x,y]. The last frame is saved as
 * target/wallpaper.png. Then it opens the settings screen as the wallpaper picker does and saves it
 * as target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		String[] size = System.getProperty("size", "720x1280").split("x");
		WallpaperHost host = new WallpaperHost(Integer.parseInt(size[0]), Integer.parseInt(size[1])).show();
		host.frames(50);
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(",");
			host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			host.frames(10);
		}
		host.frames(25);
		save(host.frame, "target/wallpaper.png");
		host.engine.onVisibilityChanged(false);

		View screen = Robolectric.buildActivity(ValentineWallpaper2Settings.class).setup().get().getWindow().getDecorView();
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "target/settings.png");
	}

	static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
