/*
 * Plays a horizontal sprite-sheet animation of 300x300 frames. initalise must run before update or
 * draw, because it sets the bitmap, the source and destination rectangles and the frame period.
 * update advances the frame index on a timer and slides the source rectangle along the sheet. draw
 * copies that frame onto the canvas at a given position, scaled by the current scale factor.
 */
package zenmelix.wallpaper.valentinelite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class GoldHeart {

    private int indexShamrock;
    private int mSpriteHeight = 300;
	private int mSpriteWidth = 300;
    private int mNoOfFrames;
    private int mFPS;
    private Rect mSRectangle = new Rect(0,0,0,0);
    private Bitmap mAnimation;
    private Rect mDestRectangle;
    private long mFrameTimer = 0;
    private int mCurrentFrame = 0;
    private double mScalefactor;

    public void initalise(Bitmap theBitmap,int theFPS,
    		              int theFrameCount,float scaleFactor) {
        mAnimation = theBitmap;
       
        mDestRectangle = new Rect(0,0,mSpriteWidth, mSpriteHeight);
        mSpriteWidth = 300;
        mSpriteHeight = 300;
    		
        mSRectangle.top = 0;
        mSRectangle.bottom = mSpriteHeight;
        mSRectangle.left = 0;
        mSRectangle.right = mSpriteWidth;
        // Holds the frame period in milliseconds, not a rate: theFPS 10 gives 100 ms per frame.
        // theFPS must be non-zero, since integer division by zero throws.
        mFPS = 1000 / theFPS;
        
        // The frame count is fixed at six here, whatever theFrameCount is.
        mNoOfFrames = 6;
        mScalefactor = scaleFactor;
    }

    
    public void setScaleFactor(int size) {
    	// Turns a target pixel size into a ratio of the 300-pixel frame: size 150 gives 0.5, so
    	// draw renders 150x150.
    	mScalefactor = (double)size/mSpriteWidth;
    }
    public void update(long GameTime) {

        // The frame changes only once more than mFPS ms have passed since the last change, and it
        // wraps to 0 after frame 5.
        if (GameTime > mFrameTimer + mFPS) {
            mFrameTimer = GameTime;
            mCurrentFrame += 1;
            if (mCurrentFrame >= mNoOfFrames) {
                mCurrentFrame = 0;
            }
        }

        // Frame 3 selects source columns 900 to 1200 of the sheet.
        mSRectangle.left = mCurrentFrame * mSpriteWidth;
        mSRectangle.right = mSRectangle.left + mSpriteWidth;

    }

    public void draw(Canvas canvas, int mXPos,int mYPos) {
        if (mCurrentFrame > -1) {
        	if (mDestRectangle!= null) {
	            mDestRectangle.set(mXPos,mYPos,mXPos + (int)(mSpriteWidth*mScalefactor),
	            		           mYPos + (int)(mSpriteHeight * mScalefactor));
	            canvas.drawBitmap(mAnimation, mSRectangle, mDestRectangle, null);
        	}
        }
    }
}
