/*
 * Builds, at class load, a shared list of sparkle anchor points from a flat table of x,y pairs.
 * Scintillio draws random entries from it, scaled by size/300.
 */
package zenmelix.wallpaper.valentinelite;

import java.util.ArrayList;

/**
 * classe contente coordinate scintille
 */
public class ScintillioCoords {
	/**
	 * Values alternate x then y. The length must be even, or the loader reads past the end and
	 * throws.
	 */
	static int[] coords = {42,59,46,54,48,52,51,50,
		53,49,43,56,40,61,38,65,36,69,34,76,
		32,81,30,88,30,91,56,45,62,43,68,42,
		71,41,76,40,30,98,30,108,31,114,31,
		119,36,71,38,68,43,62,45,58,48,54,51,
		52,156,73,161,66,165,61,171,55,174,54,
		172,58,163,65,159,69,165,65,170,61,174,
		57,178,55,184,51,188,48,192,46,200,44,
		207,41,212,40,186,45,183,47,178,51,182,
		52,194,43,197,43,262,111,261,116,256,123,
		254,125,254,121,255,116,257,115,257,120,
		253,110,255,105,257,101,259,99,259,106,258,
		111,258,106,260,93,259,88,260,82,261,79,262,
		84,262,99,261,72,259,66,256,64,252,130,251,
		134,249,138,247,144,247,146,244,153,240,157,
		234,162,263,105,265,106,263,108,265,94,262,92,
		257,95,255,99,252,114,251,119,249,127,246,138,
		243,148,241,151,235,160,230,167,227,174,154,251,
		155,245,157,243,164,237,160,238,158,242,162,
		245,160,242,158,248,167,234,153,241,151,
		249,257,128,256,131,252,138,252,142,254,135,
		264,88,191,45};
		public static ArrayList<Point> pointCoords = new ArrayList<Point>(); // array con le coordinate reali delle posizioni
		public static int NUM_ELEMENT = 0;
		static {
			// Steps two values at a time, pairing coords[i] with coords[i+1].
			for (int i=0;i<coords.length;i=i+2) 
			{
				Point p = new Point(coords[i],coords[i+1]);
				pointCoords.add(p);
			}
			// Scintillio uses this count as the exclusive bound for nextInt, so the list must not
			// be empty.
			NUM_ELEMENT = pointCoords.size();
		}
}
