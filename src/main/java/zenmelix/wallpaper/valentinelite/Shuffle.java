/*
 * Returns a random permutation of 0 to n-1. Each position swaps with a uniformly chosen index at
 * or after itself.
 */
package zenmelix.wallpaper.valentinelite;

public class Shuffle {

      public static int[] shuffle(int numElArray) {
          int[] result = new int[numElArray];
          int i,r,g; 
          for(i=0;i<numElArray;i++)    result[i]=i;
          for(i=0;i<numElArray;i++) {
              // Picks r in the range i to numElArray-1, since Math.random is below 1.
              r = i + (int)(Math.random()*(numElArray-i));
              g = result[r];
              result[r] = result[i];
              result[i] = g; 
          }
                
         return result;
     }
     
}
