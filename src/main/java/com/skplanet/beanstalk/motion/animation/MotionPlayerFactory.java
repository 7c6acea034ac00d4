/*
 * Picks the player by API level: MotionPlayer above GINGERBREAD_MR1, MotionPlayerGB otherwise.
 */
package com.skplanet.beanstalk.motion.animation;

import android.os.Build;

public class MotionPlayerFactory {

	public static IMotionPlayer createMotionPlayer(){
		return Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1?new MotionPlayer():new MotionPlayerGB();
	}

}
