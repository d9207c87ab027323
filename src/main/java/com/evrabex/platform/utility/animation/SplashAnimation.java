package com.evrabex.platform.utility.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.widget.TextView;

/**
 * This class provides the logic/ code for animating the splash screen activity
 * icons.
 * 
 */
public class SplashAnimation {

	/** The object animator for first wave of the splash screen icon animation. */
	private static ObjectAnimator waveOneAnimator;
	/** The object animator for second wave of the splash screen icon animation. */
	private static ObjectAnimator waveTwoAnimator;
	/** The object animator for third wave of the splash screen icon animation. */
	private static ObjectAnimator waveThreeAnimator;

	/**
	 * This method is used to set the animation for all the alphabets of the
	 * splash screen.
	 * 
	 * @param hangoutTvOne
	 *            The first text view.
	 * @param hangoutTvTwo
	 *            The second text view.
	 * @param hangoutTvThree
	 *            The third text view.
	 */
	public static void waveAnimation(final TextView hangoutTvOne, final TextView hangoutTvTwo, final TextView hangoutTvThree) {
		// -40 is the only value given, so each view moves from its current translation up to -40
		// px. REVERSE mode brings it back.
		PropertyValuesHolder tvOne_Y = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
		// Pins the horizontal translation at 0 while the view bounces.
		PropertyValuesHolder tvOne_X = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, (0));

		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, tvOne_X, tvOne_Y);
		waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		// Each leg lasts 300 ms and repeats indefinitely.
		waveOneAnimator.setDuration(300);
		waveOneAnimator.start();

		PropertyValuesHolder tvTwo_Y = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
		PropertyValuesHolder tvTwo_X = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, (0));

		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, tvTwo_X, tvTwo_Y);
		waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveTwoAnimator.setDuration(300);
		// Start delays of 0, 100 and 200 ms stagger the three views into a wave.
		waveTwoAnimator.setStartDelay(100);
		waveTwoAnimator.start();

		PropertyValuesHolder tvThree_Y = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
		PropertyValuesHolder tvThree_X = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, (0));

		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, tvThree_X, tvThree_Y);
		waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveThreeAnimator.setDuration(300);
		waveThreeAnimator.setStartDelay(200);
		waveThreeAnimator.start();
	}
}
