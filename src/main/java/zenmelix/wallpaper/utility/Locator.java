package zenmelix.wallpaper.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, taken from the first enabled provider that has one;
 * latitude and longitude stay 0 where none has.
 */
public class Locator {
	private double latitude;
	private double longitude;

	public Locator(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				return;
			}
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
