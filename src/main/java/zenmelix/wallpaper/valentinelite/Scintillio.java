/*
 * Draws five sparkle bitmaps at random offsets around a moving origin, each of them periodically
 * jumping to a new offset and size. The expected call order is the constructor, then init(x, y,
 * x_size, y_size), then update to set the origin and scale, then draw on every frame. draw renders
 * each sparkle and then moves it through incSparkle, which either re-centres it on the current
 * origin or, once its counter passes INTERVAL, picks a fresh offset from ScintillioCoords.
 */
package zenmelix.wallpaper.valentinelite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Classe Scintillio crea la particella scintillio da zero a cinque, di coordinate definite nell'array delle coordinate
 */
public class Scintillio {
	/**
	 * Number of counter steps a sparkle keeps its offset before it is given a new one.
	 */
	private final static int INTERVAL = 10;
	/**
	 * Upper bound, in pixels, of a sparkle's side before scaling reduces it.
	 */
	private final static int MAX_SIZE = 64;
    Bitmap _bitmap;
    Point[] _sparkle;
    Rect _rect;
    int _numSparkle;
    int _x_coord, _y_coord;
    int _size;
    float _scaleFactor;
	
    /**
     * Allocates the sparkle array and seeds it, so it must precede draw. x_size is stored but
     * never read by drawing.
     */
    public void init(int x,int y,int x_size, int y_size) {
    	_size = x_size; //dimensione laterale
    	_numSparkle = 5;
    	_x_coord = x;
    	_y_coord = y;
    	
    	_rect = new Rect(0,0,MAX_SIZE,MAX_SIZE);    
        _sparkle = new Point[_numSparkle];
    	init();
    }

    public Scintillio(Bitmap b) {
      _bitmap = b;
    }

    public void init() {
      for (int i = 0; i < _numSparkle; ++i) {
        Point p = new Point();
        Point rif = ScintillioCoords.pointCoords.get(ValentineWallpaper.randomGenerator.nextInt(ScintillioCoords.NUM_ELEMENT));
                
        // Unlike incSparkle, these first offsets are neither scaled nor centred; rifx and rify
        // keep them until the first reposition.
        p.rifx = rif.x;
        p.rify = rif.y;
        p.x = _x_coord + p.rifx;
        p.y = _y_coord + p.rify;
        // Before any update, _scaleFactor is 0 and the bound becomes 64-30 = 34. At scale 1 the
        // bound is the full 64.
        p.size = ValentineWallpaper.randomGenerator.nextInt(MAX_SIZE-(int)(30f*(1-_scaleFactor)));
        p.sizeversus = ValentineWallpaper.randomGenerator.nextBoolean();
        _sparkle[i] = p;
      }
    }

    /**
     * Each sparkle is drawn at its current square before being moved, so a new offset first shows
     * on the next frame.
     */
    public void draw(Canvas c,int iNC_SIZE) {
      for (int i = 0; i < _numSparkle; ++i) 
      {
        Point p = _sparkle[i];
        _rect.set(p.x, p.y, p.x+p.size, p.y+p.size);
        c.drawBitmap(_bitmap, null, _rect, null);
        incSparkle(p);
      }
    }

    private void incSparkle(Point p) {
        if (p.cont>INTERVAL) {
        	//prendo coordinate nuove
        	Point rif = ScintillioCoords.pointCoords.get(ValentineWallpaper.randomGenerator.nextInt(ScintillioCoords.NUM_ELEMENT));
    	    // Offsets are scaled by size/300: at scale 0.5, the point (42,59) becomes (21,29).
    	    p.rifx = (int)(rif.x * _scaleFactor);
    	    p.rify = (int)(rif.y * _scaleFactor);
    	    p.x = _x_coord + p.rifx;
    	    p.y = _y_coord + p.rify;
    	    p.size = ValentineWallpaper.randomGenerator.nextInt(MAX_SIZE-(int)(30f*(1f-_scaleFactor)));
    	    // Subtracting half the size centres the square on the offset point instead of placing
    	    // its corner there.
    	    p.x -=  p.size/2;
    	    p.y -=  p.size/2;
            // The counter restarts at a random value from 0 to 9, so the sparkles stop jumping in
            // step with each other.
            p.cont = ValentineWallpaper.randomGenerator.nextInt(INTERVAL);
        } else 
        {
	    	p.cont++;
	        // The position is recomputed from the stored offset on every frame, so sparkles follow
	        // origin changes made by update.
	        p.x = _x_coord + p.rifx;
	        p.y = _y_coord + p.rify;
	        p.x -=  p.size/2;
	        p.y -=  p.size/2;
        }
    }
	public void update(int newx, int newy, int size) {
    	_x_coord = newx;
    	_y_coord = newy;
    	//modifico parametri
    	
	    _scaleFactor = size/300f;
	}
}
