/*
 * Classifies the device screen into one of the type constants, from the display density and
 * ValentineWallpaper's static screenSizeW and screenSizeH. Those sizes must be set before
 * construction. The checks run in order and each later match overrides the earlier ones: first an
 * exact density match, then an override for large dimensions, then exact 960x540, then any other
 * long side over 960. screenType and ctx are static, so the last constructed instance decides
 * every caller's answer.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtility {
    private boolean isLandscape;
    public static final int LOW    = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH   = 3;
    public static final int XLARGE   = 4;
    public static final int LARGE  = 6;
    public static final int TREDEVO  = 5;
    private static int screenType;
    public float density = 1f;
    private static Context ctx = null;
    
    ScreenUtility(Context context)
    {
    	ctx = context;
        density = ctx.getResources().getDisplayMetrics().density;
        // Exact float comparisons: densities outside these four values leave screenType at
        // whatever a previous instance set.
        if(density == 0.75){
        	screenType = LOW;
        }if(density == 1){
        	screenType =MEDIUM;
        }if(density == 1.5){
        	screenType =HIGH;
        }if(density == 2){
        	screenType =LARGE;
        }
        // In landscape, 1280x800 passes the width test, so it becomes XLARGE and density is forced
        // to 2.
        if (((ValentineWallpaper.screenSizeW>ValentineWallpaper.screenSizeH)&&
        		((ValentineWallpaper.screenSizeW>=1100) ||
        				(ValentineWallpaper.screenSizeH >=720)))) {
        	  screenType = XLARGE;
        	  density = 2f;
        }
        // The portrait mirror of the test above: 1080x1920 passes on width alone.
        if (((ValentineWallpaper.screenSizeW<ValentineWallpaper.screenSizeH)&&
        		((ValentineWallpaper.screenSizeW>=720) ||
        				(ValentineWallpaper.screenSizeH >=1100)))) {
        	  screenType = XLARGE;
        	  density = 2f;
        }
        //////tredevu
        if(ValentineWallpaper.screenSizeW>ValentineWallpaper.screenSizeH){
            isLandscape = true;
        }else{
            isLandscape = false;
        }
        if(isLandscape && ValentineWallpaper.screenSizeW==960 && ValentineWallpaper.screenSizeH==540
           || !isLandscape &&  ValentineWallpaper.screenSizeH==960 && ValentineWallpaper.screenSizeW==540){
            screenType = TREDEVO;
        }
        
        // A screen already typed MEDIUM or HIGH falls through here: landscape 1024x600 at density
        // 1 ends as TREDEVO.
        if ((screenType!=XLARGE) && (screenType!=LARGE) && ((isLandscape && ValentineWallpaper.screenSizeW>960 || (!isLandscape && ValentineWallpaper.screenSizeH>960))))
        	screenType = TREDEVO;
    }
    
    /**
     * Reads the Android size bucket from the static context, so a constructor must have run first
     * or ctx is null.
     */
    public static boolean isTablet() {
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout
               & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout
               & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
    
    /**
     * Refreshes only the orientation flag; screenType stays as the constructor computed it.
     */
    public void changeOrientation(){
        if(ValentineWallpaper.screenSizeW>ValentineWallpaper.screenSizeH){
            isLandscape = true;
        }else{
            isLandscape = false;
        }
    }
    
	public int getScreenType() {
		return screenType;
	}
	
	public void setScreenType(int screenType) {
		ScreenUtility.screenType = screenType;
	}
	
	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	public static boolean isLarge() {
		return screenType == XLARGE;
	}
}
