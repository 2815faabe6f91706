package zenmelix.wallpaper.valentinelite;

/**
 * A sparkle's place and size. Scintillio moves it to a new spot once cont passes its interval;
 * rifx and rify keep its offset from the heart it follows.
 */
public class Point {
	int x, y;
	int size;
	boolean sizeversus;
	int cont;
	int rifx, rify;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
