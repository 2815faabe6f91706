package zenmelix.wallpaper.valentinelite;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Numbers SoundPool's streams apart from its samples, as Android does, and keeps the streams that
 * are stopped. Robolectric's answers stream 1 to every play and ignores stop.
 */
@Implements(SoundPool.class)
public class AndroidSoundPool extends ShadowSoundPool {
	int lastStream = 100;
	final List<Integer> stopped = new ArrayList<Integer>();

	@Implementation
	@Override
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		return ++lastStream;
	}

	@Implementation
	protected void stop(int streamID) {
		stopped.add(streamID);
	}
}
