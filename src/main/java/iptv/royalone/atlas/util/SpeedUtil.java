/*
 * Maps a speed onto a level from 0 to 180 through five linear bands, and computes greatest common
 * divisors.
 */
package iptv.royalone.atlas.util;

public class SpeedUtil {

	public static int speedToLevel(double CurrentSpeed){
		int ret;
        Logger.log("current Speed =" + CurrentSpeed);
		
		// Bands are tried in order, so a boundary takes the lower band: 8 gives 60, 16 gives 90,
		// 32 gives 120, 96 gives 150, 960 gives 180; negatives, NaN and values above 960 give 180.
		if(CurrentSpeed >= 0 && CurrentSpeed <= 8) { // 8-0
			ret = (int)((15* CurrentSpeed /2));
		} else if (CurrentSpeed >= 8 && CurrentSpeed <= 16) { //16-8
			ret = (int) (60+(15* CurrentSpeed /8));
		} else if (CurrentSpeed >= 16 && CurrentSpeed <= 32) { // 32-16
			ret = (int) (90+(15* CurrentSpeed /16));
		} else if (CurrentSpeed >= 32 && CurrentSpeed <= 96) { // 96-32
			ret = (int) (120+(15* CurrentSpeed /48));
		} else if (CurrentSpeed >= 96 && CurrentSpeed <= 960) { // 960-96
			ret = (int) (150+(3* CurrentSpeed /96));
		} else {
			ret = 180; // Max. value (180)
        }
		return ret;
	}

    /**
     * Euclid's remainder loop, e.g. gcd(12, 18) steps through (18,12), (12,6), (6,0) and returns
     * 6; a b of zero or below returns a unchanged.
     */
    public static long gcd(long a, long b) {
        while (b > 0)
        {
            long temp = b;
            b = a % b; // % is remainder
            a = temp;
        }
        return a;
    }
}
