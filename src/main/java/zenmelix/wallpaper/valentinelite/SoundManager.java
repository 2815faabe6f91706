/*
 * Plays short sound clips through one SoundPool kept in static fields. getInstance must be called
 * first: it builds the single instance, and initSounds loads seven clips and fetches the
 * AudioManager. The static playSound, stopSound and stopAll use those fields. playSound stores
 * each returned stream ID in streamMap under the clip's index so the stop calls can target it.
 * cleanup releases the pool and clears the instance, so the next getInstance loads everything
 * again.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private static int[] soundPoolMap;
	private static int[] streamMap;

	private SoundManager(Context theContext) {		
		mContext = theContext;
	}
	
	public synchronized static SoundManager getInstance(Context theContext) {
		if (_instance == null) {
			_instance = new SoundManager(theContext);
			_instance.initSounds();
		}

		return _instance;
	}
	
	void initSounds() {
		// A maxStreams of 1 lets only one clip sound at a time.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100); 
		soundPoolMap = new int[7];
		streamMap = new int[soundPoolMap.length];
		// load returns a sound ID at once but decodes in the background, so a play issued straight
		// after may stay silent.
		soundPoolMap[0] = mSoundPool.load(mContext, R.raw.pop1,1);
		soundPoolMap[1] = mSoundPool.load(mContext, R.raw.pop2,1);
		soundPoolMap[2] = mSoundPool.load(mContext, R.raw.pop3,1);
		soundPoolMap[3] = mSoundPool.load(mContext, R.raw.pop4,1);
		soundPoolMap[4] = mSoundPool.load(mContext, R.raw.pop5,1);
		soundPoolMap[5] = mSoundPool.load(mContext, R.raw.puah,1);
		soundPoolMap[6] = mSoundPool.load(mContext, R.raw.glass2,1);
		
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void playSound(int index) {		 
		// Both channels follow the ringer setting as a fraction, e.g. ring volume 5 of 7 gives
		// 0.714.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		try 
		{
			// Any exception, such as an index outside 0 to 6, is swallowed, and the clip simply
			// doesn't play.
			streamMap[index] = mSoundPool.play(soundPoolMap[index], streamVolume, streamVolume, 1, 0, 1f);
		} 
		catch (Exception e) 
		{}
	}
	
	public static void stopSound(int index) {
		// stop takes the stream ID that play returned. Unlike playSound, a bad index here throws.
		mSoundPool.stop(streamMap[index]);
	}
	
	public static void stopAll() {
		// Stops the last stream recorded for every clip slot.
		if (soundPoolMap != null)
		for (int i = 0; i < soundPoolMap.length; i ++) {
			mSoundPool.stop(streamMap[i]);
		}
	}
	
	/**
	 * Clearing _instance makes the next getInstance build a new pool and load the clips again.
	 */
	public static void cleanup() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
			mAudioManager.unloadSoundEffects();
			_instance = null;
		}
	}
}
