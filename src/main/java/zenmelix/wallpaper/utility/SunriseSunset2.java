package zenmelix.wallpaper.utility;

import java.util.Calendar;
import java.util.TimeZone;

import com.luckycatlabs.sunrisesunset.calculator.SolarEventCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import zenmelix.wallpaper.utility.sunrisesunset.Zenith;

/**
 * Today's official sunrise and sunset, as "HH:mm" in the device's time zone. The longitude is
 * taken positive to the west, so it is turned east-positive for the calculator.
 */
public class SunriseSunset2 {
	private static final com.luckycatlabs.sunrisesunset.Zenith OFFICIAL =
			new com.luckycatlabs.sunrisesunset.Zenith(Zenith.OFFICIAL.degrees().doubleValue());
	private final String sunrise;
	private final String sunset;

	public SunriseSunset2(String latitude, String longitude) {
		Location location = new Location(Double.parseDouble(latitude), -Double.parseDouble(longitude));
		SolarEventCalculator calculator = new SolarEventCalculator(location, TimeZone.getDefault());
		Calendar today = Calendar.getInstance();
		sunrise = calculator.computeSunriseTime(OFFICIAL, today);
		sunset = calculator.computeSunsetTime(OFFICIAL, today);
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}
}
