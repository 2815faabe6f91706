/*
 * A ListPreference subclass that declares only a Context constructor and no behaviour.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Context;
import android.preference.ListPreference;

public class HeartsTypeListPreference extends ListPreference {

	public HeartsTypeListPreference(Context context) {
		super(context);
	}
}
