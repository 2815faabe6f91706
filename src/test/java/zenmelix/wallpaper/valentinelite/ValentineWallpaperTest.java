/*
 * Robolectric tests of the running wallpaper, with NATIVE graphics so frames are real pixels. Each
 * test stores preferences, builds a WallpaperHost, advances time in 40 ms frames and taps hearts.
 * It then checks engine fields, some read by reflection, together with colours sampled from the
 * drawn Bitmap. The shared random generator is seeded before each test so that positions, sizes
 * and quote order repeat from run to run. Sound state is released after each test.
 */
package zenmelix.wallpaper.valentinelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zenmelix.wallpaper.valentinelite.ValentineWallpaper.ThreeDPoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValentineWallpaperTest {
	/**
	 * Exact ARGB colours that the tests look for in frames. NIGHT and VENICE tell the two
	 * backgrounds apart; LUCID is the fill of an "L" heart. GOLDEN and SHINE show up with "G"
	 * hearts, and PARCHMENT marks the quote scroll.
	 */
	static final int NIGHT = 0xFF101A4A, VENICE = 0xFF0E5A63, LUCID = 0xFFE0143C, GOLDEN = 0xFFE8B020,
			SHINE = 0xFFFFFFE0, PARCHMENT = 0xFFF2DFB0;

	@Before
	public void seed() {
		ValentineWallpaper.randomGenerator = new Random(7);
	}

	@After
	public void releaseSounds() {
		// SoundManager keeps its pool in a static field, so it is released here to keep one test's
		// pool out of the next.
		SoundManager.cleanup();
	}

	static SharedPreferences prefs() {
		// The file the service reads; commits made here reach a running engine by its next frame.
		return RuntimeEnvironment.getApplication().getSharedPreferences(ValentineWallpaper.SHARED_PREFS_NAME, 0);
	}

	static <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}

	/**
	 * Samples every fourth pixel in both directions: a 720x1280 frame gives 180 × 320 = 57,600
	 * samples. The counts are only compared with each other or with zero.
	 */
	static int count(Bitmap frame, int color) {
		int found = 0;
		for (int y = 0; y < frame.getHeight(); y += 4)
			for (int x = 0; x < frame.getWidth(); x += 4)
				if (frame.getPixel(x, y) == color)
					found++;
		return found;
	}

	static ThreeDPoint burstTopHeart(WallpaperHost host) {
		// The "top" heart is the last point in the array, index NUMBER - 1.
		return burstHeart(host, host.engine.NUMBER - 1);
	}

	/** Makes a heart big, lets it move one frame, then taps its centre. */
	static ThreeDPoint burstHeart(WallpaperHost host, int index) {
		// A size of 120 that is still growing makes the heart large. After one frame it has moved,
		// and a tap at its offset plus 60 lands inside it. The tap itself spans one frame between
		// down and up.
		ThreeDPoint p = host.engine.mOriginalPoints[index];
		p.size = 120;
		p.sizeversus = true;
		host.frames(1);
		host.tap(p.x + 60, p.y + 60);
		assertTrue(p.isBoom);
		return p;
	}

	@Test
	public void drawsTheBackgroundAndMovingHeartsEveryFortyMillisecondsUntilHidden() {
		prefs().edit().putString("type_list_preference", "L").commit();
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		ValentineWallpaper.BubbleEngine engine = host.engine;
		// Ten hearts by default when num_hearts is not stored.
		assertEquals(10, engine.mOriginalPoints.length);
		ThreeDPoint top = engine.mOriginalPoints[9];
		top.size = 100;
		top.sizeversus = true;
		int x = top.x, y = top.y;
		float inc = engine.INC;

		host.frames(1);
		// Each 40 ms frame adds SPEED to INC once, so 25 frames add 25 × SPEED.
		assertEquals(inc + engine.SPEED, engine.INC, 1e-4);
		// A growing heart gains one size step per frame: 100 becomes 101.
		assertEquals(101, top.size);
		assertTrue(top.x != x || top.y != y);
		assertEquals(LUCID, host.frame.getPixel(top.x + 50, top.y + 50));
		// The background covers more of the frame than the red hearts do.
		assertTrue(count(host.frame, NIGHT) > count(host.frame, LUCID));
		host.frames(24);
		assertEquals(inc + 25 * engine.SPEED, engine.INC, 1e-3);

		// Once hidden, frames stop being drawn, so INC stays fixed.
		engine.onVisibilityChanged(false);
		inc = engine.INC;
		host.frames(10);
		assertEquals(inc, engine.INC, 0);
		engine.onVisibilityChanged(true);
		// Made visible again and then its surface destroyed: drawing still stays stopped.
		engine.onSurfaceDestroyed(null);
		inc = engine.INC;
		host.frames(10);
		assertEquals(inc, engine.INC, 0);
	}

	@Test
	public void aTappedHeartBurstsWhereItWasHitAndRestartsSmall() {
		// Quotes are off so that no scroll covers the burst.
		prefs().edit().putString("type_list_preference", "L").putBoolean("quotes_enable", false).commit();
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		ThreeDPoint p = burstTopHeart(host);
		int xBoom = p.xBoom, yBoom = p.yBoom;

		host.frames(1);
		int burst = host.frame.getPixel(xBoom + p.size / 2, yBoom + p.size / 2);
		// Bits 16–23 are red and bits 8–15 are green; the burst pixel must be strongly red with
		// some green.
		assertTrue(Integer.toHexString(burst), (burst >> 16 & 0xFF) > 200 && (burst >> 8 & 0xFF) > 60);
		// The burst lasts through these frames and keeps its place. One frame more resets it to
		// size 1.
		host.frames(24);
		assertTrue(p.isBoom);
		assertEquals(xBoom, p.xBoom);
		host.frames(1);
		assertFalse(p.isBoom);
		assertEquals(1, p.size);
		assertEquals(0, count(host.frame, PARCHMENT));
	}

	@Test
	public void theFirstBurstOpensAScrollWithAQuoteThatHidesItselfInModeD() {
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		burstTopHeart(host);
		assertTrue(field(host.engine, "isPergamena"));
		List<String> lines = field(host.engine, "lines");
		String author = field(host.engine, "author");
		String quote = String.join("", lines).trim() + " " + author;
		// A quote is the joined lines, trimmed, then a space, then the author, and it must be one
		// of the English quotes in R.array.quotes.
		assertTrue(quote, Arrays.asList(host.service.getResources().getStringArray(R.array.quotes)).contains(quote));

		host.frames(20);
		assertEquals(PARCHMENT, host.frame.getPixel((int) field(host.engine, "x0") + 20, (int) field(host.engine, "y0") + 20));
		host.frames(30);
		// A second burst while the scroll is open keeps the same quote.
		burstHeart(host, host.engine.NUMBER - 2);
		assertEquals(lines, field(host.engine, "lines"));
		// In the default mode the scroll hides itself within these frames.
		host.frames(60);
		assertFalse(field(host.engine, "isPergamena"));
	}

	@Test
	public void inModeTTheScrollStaysUntilATapInsideIt() {
		prefs().edit().putString("type_pergamena", "T").commit();
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		burstTopHeart(host);
		// In mode "T" the scroll is still open after 150 frames.
		host.frames(150);
		assertTrue(field(host.engine, "isPergamena"));
		// The tap includes one frame, after which the scroll is closed.
		host.tap((int) field(host.engine, "x0") + 10, (int) field(host.engine, "y0") + 10);
		assertFalse(field(host.engine, "isPergamena"));
	}

	@Test
	public void quotesComeShuffledInTheChosenLanguageAndEnglishOtherwise() {
		prefs().edit().putString("language_list_preference", "de").commit();
		WallpaperHost host = new WallpaperHost(720, 1280);
		String[] german = host.service.getResources().getStringArray(R.array.quotes_de);
		// With "de" stored, the service holds quotes_de in its resource order.
		assertArrayEquals(german, host.service.quotes);
		Set<String> shown = new HashSet<String>();
		// Drawing as many quotes as the array holds yields that many distinct ones, so each quote
		// comes once before any repeats.
		for (int i = 0; i < german.length; i++) {
			ReflectionHelpers.callInstanceMethod(host.engine, "initPergamena");
			shown.add(field(host.engine, "author") + String.join("", (List<String>) field(host.engine, "lines")));
		}
		assertEquals(german.length, shown.size());

		// An unknown language code falls back to English, picked up by the same running service.
		prefs().edit().putString("language_list_preference", "xx").commit();
		assertArrayEquals(host.service.getResources().getStringArray(R.array.quotes), host.service.quotes);
	}

	@Test
	public void everyQuoteWrapsIntoShortLinesThatKeepAllItsWordsBeforeItsAuthor() {
		WallpaperHost host = new WallpaperHost(720, 1280);
		for (int array : new int[] {R.array.quotes, R.array.quotes_it, R.array.quotes_fr, R.array.quotes_sp, R.array.quotes_de}) {
			for (String quote : host.service.getResources().getStringArray(array)) {
				// A one-quote array with index 0 and the counter reset makes initPergamena take
				// exactly this quote.
				host.service.quotes = new String[] {quote};
				host.service.indexQuotes = new int[] {0};
				ReflectionHelpers.setField(host.engine, "contQuotes", 0);
				ReflectionHelpers.callInstanceMethod(host.engine, "initPergamena");
				List<String> lines = field(host.engine, "lines");
				for (String line : lines)
					assertTrue(line, line.length() <= 15);
				int open = quote.indexOf('(');
				// Everything before the space and "(" is the text, and everything from "(" on is
				// the author. For "Love is all (A)", "(" is at position 12, so the text is "Love
				// is all" and the author is "(A)".
				assertEquals(quote.substring(0, open - 1), String.join("", lines).trim());
				assertEquals(quote.substring(open), field(host.engine, "author"));
			}
		}
	}

	@Test
	public void theScrollShiftsLeftAndUpToStayOnScreenNearTheEdges() {
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		ValentineWallpaper.BubbleEngine engine = host.engine;
		ReflectionHelpers.setField(engine, "lines", new ArrayList<String>(Arrays.asList("Love ")));
		ReflectionHelpers.setField(engine, "author", "(A)");
		int[][] cases = {
				// anchor x, y, grow style, then the expected x0, y0, x1, y1 at a side of 200
				{650, 1250, 0, 520, 1080, 720, 1280},
				{100, 100, 0, 100, 100, 300, 300},
				{100, 100, 1, 100, 100, 300, 450}};
		// The first anchor would push a 200-wide scroll past 720x1280, so it moves to 720 - 200 =
		// 520 and 1280 - 200 = 1080. Grow style 1 gives a height of 350 where style 0 gives 200.
		for (int[] c : cases) {
			ReflectionHelpers.setField(engine, "xPergamena", c[0]);
			ReflectionHelpers.setField(engine, "yPergamena", c[1]);
			ReflectionHelpers.setField(engine, "animationPergamena", c[2]);
			ReflectionHelpers.setField(engine, "incrementoPergamena", 200);
			ReflectionHelpers.callInstanceMethod(engine, "drawPergamena", ClassParameter.from(Canvas.class, new Canvas(host.frame)));
			assertArrayEquals(Arrays.copyOfRange(c, 3, 7), new int[] {field(engine, "x0"), field(engine, "y0"), field(engine, "x1"), field(engine, "y1")});
		}
	}

	@Test
	@Config(shadows = AndroidSoundPool.class)
	public void withSoundOnEachTypeOfBurstPlaysItsSoundAndHidingStopsIt() {
		prefs().edit().putBoolean("enable_sound_preference", true).putBoolean("quotes_enable", false).commit();
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		String[] types = {"B", "L", "G", "GL"};
		// "B" plays one of five pops, "L" and "G" play the same sound, and "GL" plays glass.
		int[][] sounds = {{R.raw.pop1, R.raw.pop2, R.raw.pop3, R.raw.pop4, R.raw.pop5}, {R.raw.puah}, {R.raw.puah}, {R.raw.glass2}};
		// The pool is a static field of SoundManager, so its shadow is reached by reflection.
		AndroidSoundPool soundPool = Shadow.extract(ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
		AudioManager audio = (AudioManager) host.service.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		for (int i = 0; i < types.length; i++) {
			prefs().edit().putString("type_list_preference", types[i]).commit();
			soundPool.clearPlayed();
			burstTopHeart(host);
			int played = 0;
			// Exactly one sound of the type's set must play per burst.
			for (int sound : sounds[i])
				if (soundPool.wasResourcePlayed(sound))
					played++;
			assertEquals(types[i], 1, played);
		}
		// The ringer's step scales the sound: 3 of 7 steps play at 3/7, not clamped to full.
		float volume = 3f / audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		assertEquals(volume, soundPool.getResourcePlaybacks(R.raw.glass2).get(0).leftVolume, 1e-6);
		host.engine.onVisibilityChanged(false);
		// Hiding the wallpaper stops the last stream that was played.
		assertTrue(soundPool.stopped.contains(soundPool.lastStream));
	}

	@Test
	public void settingsApplyLiveToTheRunningWallpaper() {
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		ValentineWallpaper.BubbleEngine engine = host.engine;
		// The default speed, with no speed preference stored.
		assertEquals(0.02f, engine.SPEED, 0);
		// The background is twice the frame width: 1440 for 720.
		assertEquals(1440, host.service.sfondo.getWidth());

		prefs().edit().putString("type_list_preference", "G").putInt("num_hearts", 20).putString("cube2_shape", "200")
				.putString("speed_list_preference", "F").putBoolean("quotes_enable", false)
				.putString("back_list_preference", "venezia1").commit();
		// One frame applies every changed setting to the running engine; no new host is built.
		host.frames(1);
		assertEquals(20, engine.mOriginalPoints.length);
		assertEquals(200, engine.MAX_SIZE);
		assertEquals(0.05f, engine.SPEED, 0);
		assertFalse(engine.isQuotes);
		assertEquals(1440, host.service.sfondo.getWidth());
		// The Venice background fully replaces the night one, and "G" hearts add the golden and
		// shine colours.
		assertEquals(0, count(host.frame, NIGHT));
		assertTrue(count(host.frame, VENICE) > 0);
		assertTrue(count(host.frame, GOLDEN) > 0);
		assertTrue(count(host.frame, SHINE) > 0);

		prefs().edit().putString("speed_list_preference", "S").putString("back_list_preference", "sfondo1").commit();
		host.frames(1);
		// Speed "S" gives 0.009, and the night background returns.
		assertEquals(0.009f, engine.SPEED, 0);
		assertTrue(count(host.frame, NIGHT) > 0);
		assertEquals(0, count(host.frame, VENICE));
	}

	@Test
	public void tabletsAndLargeScreensRunSlower() {
		// These qualifiers make a large screen, on which even the default speed is the slow 0.009.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		WallpaperHost large = new WallpaperHost(720, 1280);
		assertTrue(ScreenUtility.isLarge());
		assertEquals(0.009f, large.engine.SPEED, 0);

		RuntimeEnvironment.setQualifiers("xlarge");
		// On an xlarge tablet, "F" gives 0.02 rather than the 0.05 it gives on a phone.
		prefs().edit().putString("speed_list_preference", "F").commit();
		WallpaperHost tablet = new WallpaperHost(1280, 800);
		assertTrue(ScreenUtility.isTablet());
		assertEquals(0.02f, tablet.engine.SPEED, 0);
	}

	@Test
	public void heartsTurnBetweenTheirMinimumSizeAndMaxSize() {
		WallpaperHost host = new WallpaperHost(480, 800).show();
		ValentineWallpaper.BubbleEngine engine = host.engine;
		int[] turns = new int[engine.NUMBER];
		boolean[] growing = new boolean[engine.NUMBER];
		for (int i = 0; i < engine.NUMBER; i++)
			growing[i] = engine.mOriginalPoints[i].sizeversus;
		for (int frame = 0; frame < 300; frame++) {
			host.frames(1);
			for (int i = 0; i < engine.NUMBER; i++) {
				ThreeDPoint p = engine.mOriginalPoints[i];
				// Over 300 frames a heart may overshoot MAX_SIZE by one and may dip below its
				// minsize only while growing back. Every heart must change direction at least
				// once.
				assertTrue(p.size <= engine.MAX_SIZE + 1);
				assertTrue(p.size >= p.minsize - 1 || p.sizeversus);
				if (p.sizeversus != growing[i]) {
					turns[i]++;
					growing[i] = p.sizeversus;
				}
			}
		}
		for (int turn : turns)
			assertTrue(turn > 0);
	}

	@Test
	public void theLauncherOffsetsMoveTheBackgroundWithinItsWidthAndThePreviewCentresIt() {
		WallpaperHost host = new WallpaperHost(720, 1280).show();
		ValentineWallpaper.BubbleEngine engine = host.engine;
		int[][] offsets = {{-300, -300}, {-800, -720}, {-2000, 0}};
		for (int[] offset : offsets) {
			// Only xPixels varies here. -300 passes through unchanged, -800 stops at -720 (the 720
			// frame less the 1440 background), and -2000 gives 0.
			engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, offset[0], 0);
			assertEquals(offset[1], (int) field(engine, "xOffsetWall"));
		}
		host.preview = true;
		// In preview the offset is ignored and the background is centred at -360, half the extra
		// width of 720.
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertEquals(-360, (int) field(engine, "xOffsetWall"));
	}
}
