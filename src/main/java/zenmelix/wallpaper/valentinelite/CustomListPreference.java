/*
 * A ListPreference subclass that adds nothing beyond its Context constructor.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Context;
import android.preference.ListPreference;

public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context) {
		super(context);
	}
}
