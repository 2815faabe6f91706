/*
 * An ImageView that shows eleven banner images in turn, fading each one in, and reports the store
 * link of the banner on screen. The constructor fills two parallel arrays, picks a random start
 * index and posts mSwitchImageTask. Each run of the task shows the image at mIndexImage, moves the
 * index forward with wrap-around and posts itself again. Because the index moves forward right
 * after display, getUrlMarket looks one slot back. destroy removes the pending task, which ends
 * the loop.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SpotView extends ImageView {
		/**
		 * Milliseconds each banner stays before the next, so 5 seconds.
		 */
		protected static final long IMPRESSION_TIME = 5000;
		private int mIndexImage = 0;
		private int[] mAdsBitmap;
		private String[] mAdsUrlMarket;
		/**
		 * mAdsBitmap and mAdsUrlMarket must both hold this many entries, matched by index.
		 */
		private static final int NUM_ADS = 11;
		private Context ctx;
		private Animation myFadeInAnimation;
		private Runnable mSwitchImageTask;
		
		public SpotView(Context context) {
			super(context);
			ctx = context;
			
			initAdsBitmap();
			myFadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fadein);

			// nextInt(11) gives a start index from 0 to 10.
			mIndexImage = ValentineWallpaper.randomGenerator.nextInt(NUM_ADS);
			
		    mSwitchImageTask = new Runnable() {
					@Override public void run() {
						setImageResource(mAdsBitmap[mIndexImage]);
						setScaleType(ImageView.ScaleType.CENTER);
						mIndexImage++;
						// E.g. after showing slot 10 the index wraps to 0 for the next run.
						if (mIndexImage >= NUM_ADS) mIndexImage = 0;
						// Posting again before the animation starts keeps the loop going until
						// destroy removes it.
						postDelayed(mSwitchImageTask, IMPRESSION_TIME);
						startAnimation(myFadeInAnimation);
					}
		    };
		    
		    // Start the image rotation
		    postDelayed(mSwitchImageTask, 1);
		}
		
	    public String getUrlMarket() {
	    	String url;

	    	// Index 0 means slot 10 was the last shown; otherwise, e.g. index 4 returns the link
	    	// for slot 3.
	    	if (mIndexImage == 0)
	    		url = mAdsUrlMarket[NUM_ADS-1];	    	
	    	else
	    	url = mAdsUrlMarket[mIndexImage-1];
	    	return url;
	    }
		
		private void initAdsBitmap() {
			mAdsBitmap = new int[NUM_ADS];
			
			// Order must match mAdsUrlMarket below, or the wrong store page opens for the shown
			// image.
			mAdsBitmap[0] = R.drawable.ads_butterfly;
			mAdsBitmap[1] = R.drawable.ads_rain;
			mAdsBitmap[2] = R.drawable.ads_my_valentine;
			mAdsBitmap[3] = R.drawable.ads_levity_plus;
			mAdsBitmap[4] = R.drawable.ads_bombslite;
			mAdsBitmap[5] = R.drawable.ads_bloody;
			mAdsBitmap[6] = R.drawable.ads_bubble_lite;
			mAdsBitmap[7] = R.drawable.ads_make_a_wish;
			mAdsBitmap[8] = R.drawable.ads_shamrock;
			mAdsBitmap[9] = R.drawable.ads_discoball;
			mAdsBitmap[10] = R.drawable.ads_bloom;

			
			mAdsUrlMarket = new String[NUM_ADS];
			
			mAdsUrlMarket[0] = "market://details?id=zenmelix.wallpaper.butterfly";
			mAdsUrlMarket[1] = "market://details?id=zenmelix.wallpaper.diamonds";
			mAdsUrlMarket[2] = "market://details?id=zenmelix.wallpaper.myvalentine";
			mAdsUrlMarket[3] = "market://details?id=zenmelix.wallpaper.levity";
			mAdsUrlMarket[4] = "market://details?id=zenmelix.wallpaper.robotlite";
			mAdsUrlMarket[5] = "market://details?id=zenmelix.wallpaper.blood";
			mAdsUrlMarket[6] = "market://details?id=zenmelix.wallpaper.bubbleslite";
			mAdsUrlMarket[7] = "market://details?id=zenmelix.wallpaper.fullmoon";
			mAdsUrlMarket[8] = "market://details?id=zenmelix.wallpaper.shamrock";
			mAdsUrlMarket[9] = "market://details?id=zenmelix.wallpaper.danceball";
			mAdsUrlMarket[10] = "market://details?id=zenmelix.wallpaper.easterlite";
		}

		// Stops the image rotation
		public void destroy() {
			// Drops the pending run; with no repost left, the rotation stops.
			removeCallbacks(mSwitchImageTask);
		}
}
