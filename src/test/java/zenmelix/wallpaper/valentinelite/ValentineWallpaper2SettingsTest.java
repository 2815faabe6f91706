/*
 * Robolectric tests of the settings screen, opened as the wallpaper picker opens it. Each test
 * builds a WallpaperHost first, then the settings activity in the same process. It then taps
 * preference rows by title, works the dialogs they open, and checks three things: what lands in
 * the shared preferences, what the host's engine now holds, and which Intent was started. The
 * AndroidShowDialog shadow makes a dialog re-prepare on every showing. The location tests set the
 * default time zone, and restoreTimeZone puts it back after each test.
 */
package zenmelix.wallpaper.valentinelite;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidShowDialog.class)
public class ValentineWallpaper2SettingsTest {
	/**
	 * The store page that every full-version entry opens.
	 */
	private static final String STORE = "market://details?id=zenmelix.wallpaper.valentine";
	/**
	 * Held so tests can read the engine's fields and see a setting reach the wallpaper without
	 * showing it or drawing a frame.
	 */
	private WallpaperHost wallpaper;
	private ValentineWallpaper2Settings settings;

	/** The wallpaper runs first; the picker then opens its settings in the same process. */
	@Before
	public void openAsThePickerDoes() {
		wallpaper = new WallpaperHost(320, 470);
		// Seeded after the host is built and before the activity starts. The ads test relies on
		// this and recomputes the first shown ad from a fresh Random(3).
		ValentineWallpaper.randomGenerator = new Random(3);
		settings = Robolectric.buildActivity(ValentineWallpaper2Settings.class).setup().get();
	}

	/**
	 * The same preference file the wallpaper reads, so a stored value here is what the engine
	 * sees.
	 */
	private SharedPreferences stored() {
		return settings.getSharedPreferences(ValentineWallpaper.SHARED_PREFS_NAME, 0);
	}

	/**
	 * Titles of every adapter row in order, category headers included. A null title becomes the
	 * text "null" through String.valueOf, which is why the first expected entry is "null".
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = settings.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(String.valueOf(((Preference) adapter.getItem(i)).getTitle()));
		return titles;
	}

	/** Taps the last row with this title, as a user does, and lets the dialogs that it opens or closes settle. */
	private void click(String title) {
		ListView list = settings.getListView();
		// lastIndexOf matters because some titles repeat. "Credits" is both a category and its
		// entry, so the last match is the clickable entry row.
		int row = titles().lastIndexOf(title);
		if (row < 0)
			fail(title);
		// A fresh row view is built so the click looks like a real tap. Idling the main looper
		// lets the show and dismiss posts run before the caller checks anything.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Each call takes one started Intent off the queue, so every click must be matched by exactly
	 * one call.
	 */
	private String openedPage() {
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * Searches only the direct children of the content view and fails with the class name when
	 * none matches.
	 */
	private <T extends View> T find(Class<T> type) {
		ViewGroup content = settings.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (type.isInstance(content.getChildAt(i)))
				return type.cast(content.getChildAt(i));
		throw new AssertionError(type.getName());
	}

	@Test
	public void opensWithEveryEntryAndTheAdsAndAListEntryStoresWhatTheWallpaperApplies() {
		assertEquals(Arrays.asList("null", "", "Hearts", "Type of hearts", "Number of hearts", "Maximum size", "Speed",
				"Quotes", "Enable Quotes", "Quotes Disappearance", "Parchment speed", "Language",
				"Background", "Default", "Background from gallery", "Enable localization", "Sound", "Enable Sound",
				"Credits", "Credits", "Other Acme Labs Live Wallpapers", "Fantasia Nr.7", "Funny Fountain",
				"Other Acme Labs Applications", "Nicky Greetings Pro", "Nicky Greetings Valentine", "One Touch Widget",
				"Nicky Paint Pro"), titles());
		assertTrue(find(AdView.class).isShown());
		assertTrue(find(SpotView.class).isShown());

		click("Maximum size");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The size list has three entries; picking position 2, the third, stores "200".
		assertEquals(3, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("200", stored().getString("cube2_shape", null));
		assertEquals(200, wallpaper.engine.MAX_SIZE);
	}

	@Test
	public void theNumberDialogStoresItsSliderOnOkAndNothingOnClose() {
		click("Number of hearts");
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar slider = dialog.findViewById(R.id.seekrotate);
		TextView label = dialog.findViewById(R.id.textLabelNumber);
		// The label shows progress plus one: a max of 29 means 30 hearts, and progress 24 stores
		// 25.
		assertEquals(29, slider.getMax());
		assertEquals("10", label.getText().toString());
		slider.setProgress(29);
		assertEquals("30", label.getText().toString());
		dialog.findViewById(R.id.buttonclose).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(stored().contains("num_hearts"));

		click("Number of hearts");
		// The same Dialog object shows again. Its label reading "10" after the closed edit shows
		// that the dialog is re-prepared from the stored value on each showing.
		assertTrue(dialog.isShowing());
		assertEquals("10", label.getText().toString());
		slider.setProgress(24);
		dialog.findViewById(R.id.buttonok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(25, stored().getInt("num_hearts", 0));
		assertEquals(25, wallpaper.engine.NUMBER);

		click("Number of hearts");
		// A third opening reflects the stored 25, not the slider's last position.
		assertEquals("25", label.getText().toString());
	}

	@Test
	public void theCreditsDialogOpensAndCloses() {
		click("Credits");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Button close = dialog.findViewById(R.id.buttonclose);
		close.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theFullVersionEntriesAndTheOtherAppsAreLinksToTheStore() {
		// The title is passed as the assertion message, so a failing entry names itself. The
		// empty-titled row is one of the store links.
		for (String title : new String[] {"", "Quotes Disappearance", "Background from gallery", "Enable localization"}) {
			click(title);
			assertEquals(title, STORE, openedPage());
		}
		click("Nicky Paint Pro");
		assertEquals("market://details?id=zenmelix.app.nickypaintpro", openedPage());
		// The tablet app row appears only under the xlarge qualifier, as the next test shows.
		assertFalse(titles().contains("Depinxi HD FREE"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletsAlsoListTheTabletApp() {
		// Under xlarge the settings list gains this row, and it opens its own store page.
		click("Depinxi HD FREE");
		assertEquals("market://details?id=zenmelix.app.depinxi", openedPage());
	}

	@Test
	public void theHouseAdsTurnEveryFiveSecondsWithAFadeAndATapOpensTheShownOne() {
		// The images and page names share an order, so index i in one matches index i in the
		// other.
		int[] images = {R.drawable.ads_butterfly, R.drawable.ads_rain, R.drawable.ads_my_valentine, R.drawable.ads_levity_plus,
				R.drawable.ads_bombslite, R.drawable.ads_bloody, R.drawable.ads_bubble_lite, R.drawable.ads_make_a_wish,
				R.drawable.ads_shamrock, R.drawable.ads_discoball, R.drawable.ads_bloom};
		String[] pages = {"butterfly", "diamonds", "myvalentine", "levity", "robotlite", "blood", "bubbleslite", "fullmoon",
				"shamrock", "danceball", "easterlite"};
		SpotView spot = find(SpotView.class);
		// Read by reflection, so renaming the private field breaks this test.
		Animation fade = ReflectionHelpers.getField(spot, "myFadeInAnimation");
		int shown = new Random(3).nextInt(images.length);
		// Twelve turns over eleven ads, so the index wraps once: index 10 is followed by (10 + 1)
		// % 11 = 0.
		for (int turn = 0; turn <= images.length; turn++) {
			assertEquals(images[shown], shadowOf(spot.getDrawable()).getCreatedFromResId());
			spot.performClick();
			assertEquals("market://details?id=zenmelix.wallpaper." + pages[shown], openedPage());
			long faded = fade.getStartTime();
			ShadowLooper.idleMainLooper(5000, MILLISECONDS);
			// A later start time after five seconds shows that the fade was restarted for the next
			// ad.
			assertTrue(fade.getStartTime() > faded);
			shown = (shown + 1) % images.length;
		}
	}

	/** Opens the location dialog as the full version would: showDialog(110). */
	private Dialog location() {
		// ID 110 is called directly because no row of this screen opens the dialog.
		settings.showDialog(110);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void pick(Spinner spinner, int row) {
		// Idling after the selection lets the spinner's listener run before the next check.
		spinner.setSelection(row);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Recomputes today's times with the library's own calculator from the given coordinate strings
	 * and compares them with the stored text. For zero-padded "HH:mm" strings, comparing as text
	 * also orders the times, so sunrise must come before sunset. The raw coordinate strings must
	 * be stored as given.
	 */
	private void assertStoredTimes(String latitude, String longitude) {
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location(latitude, longitude), TimeZone.getDefault());
		String sunrise = stored().getString("sunrise", null), sunset = stored().getString("sunset", null);
		assertEquals(calculator.getOfficialSunriseForDate(Calendar.getInstance()), sunrise);
		assertEquals(calculator.getOfficialSunsetForDate(Calendar.getInstance()), sunset);
		assertTrue(sunrise + " " + sunset, sunrise.compareTo(sunset) < 0);
		assertTrue(stored().getBoolean("EnableLocalization", false));
		assertEquals(latitude, stored().getString("latitude", null));
		assertEquals(longitude, stored().getString("longitude", null));
	}

	@After
	public void restoreTimeZone() {
		// Null puts back the system default zone, so a zone set by one test does not leak into the
		// next.
		TimeZone.setDefault(null);
	}

	@Test
	public void theLocationDialogStoresTodaysSunriseAndSunsetAtTheLocatedPosition() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.4642);
		fix.setLongitude(9.19);
		// Only the GPS provider gets a fix. Locator takes the first enabled provider that has one.
		shadowOf((LocationManager) settings.getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Dialog dialog = location();
		assertEquals("lat. 45.4642 long. 9.19", text(dialog, R.id.Textlocation));
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		assertStoredTimes("45.4642", "9.19");
		assertEquals("lat. 45.4642 long. 9.19", stored().getString("location", null));
	}

	@Test
	public void aTickedBoxWithACityTakesThatCitysCoordinates() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Dialog dialog = location();
		// With no fix and nothing saved, the dialog asks for a manual place.
		assertEquals("Set manually your location. \nIt is impossible to connect to your locator.", text(dialog, R.id.Textlocation));
		Spinner countries = dialog.findViewById(R.id.allcity), cities = dialog.findViewById(R.id.cities);
		// The country and city pickers stay unusable until the box is ticked.
		assertEquals(View.INVISIBLE, countries.getVisibility());
		assertFalse(cities.isEnabled());

		dialog.findViewById(R.id.checkboxManually).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertTrue(countries.isEnabled() && cities.isEnabled());
		// Country row 3 lists five cities, and city row 3 of those is Tokyo, whose coordinates are
		// the ones stored below.
		pick(countries, 3);
		assertEquals(5, cities.getCount());
		pick(cities, 3);
		assertEquals("Tokyo", text(dialog, R.id.Textlocation));
		dialog.findViewById(R.id.ok).performClick();
		assertStoredTimes("35.6895", "139.6917");
		assertEquals("Tokyo", stored().getString("location", null));
	}

	@Test
	public void withoutAFixTheLastSavedPlaceShowsAndCancelTurnsLocalizationOff() {
		// A place saved earlier, with localization on, as a previous session would leave it.
		stored().edit().putString("location", "Rome").putBoolean("EnableLocalization", true).commit();
		Dialog dialog = location();
		assertEquals("Rome", text(dialog, R.id.Textlocation));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// The default here is true, so passing means false was actually written, not merely left
		// absent.
		assertFalse(stored().getBoolean("EnableLocalization", true));
	}

	@Test
	public void aTickedBoxWithoutACityOrAFailingLocatorShowsTheErrorDialog() {
		Dialog dialog = location();
		dialog.findViewById(R.id.checkboxManually).performClick();
		dialog.findViewById(R.id.ok).performClick();
		// A ticked box with no city picked opens the error dialog instead of storing anything.
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("Set a valid Location manually.", text(error, R.id.textDialog));
		assertFalse(stored().contains("EnableLocalization"));
		error.findViewById(R.id.buttDialog).performClick();
		// Closing the error leaves the location dialog open so the user can correct it.
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		// Takes the location service out of the application's base context, so the locator cannot
		// be built and the dialog takes its failure path.
		Shadow.<ShadowContextImpl>extract(settings.getApplication().getBaseContext()).removeSystemService(Context.LOCATION_SERVICE);
		location();
		// The same error Dialog object is shown again, now with the locator failure text.
		assertTrue(error.isShowing());
		assertEquals("Exception on Calling Locator.\nEnable Location impossible. Try later.", text(error, R.id.textDialog));
	}
}
