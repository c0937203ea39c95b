/*
 * Cubic easing curves that map elapsed time t over duration d to a value moving from b by change
 * c; for example, easeIn at t = d/2 gives b + c/8.
 */
package com.velmetor.safes.feature.image.gallery;

public class CubicEasing implements Easing {

	@Override
	public double easeIn(double t, double b, double c, double d) {
		return c * (t /= d) * t * t + b;
	}

	@Override
	public double easeInOut(double t, double b, double c, double d) {
		double ts = (t /= d / 2) * t;
		if (t < 1) {
	    	return c / 2 * t * ts + b;
		}

		return c / 2 * ((t -= 2) * t * t + 2) + b;
	}

	@Override
	public double easeOut(double t, double b, double c, double d) {
		double ts = (t = t / d - 1) * t;
		return c * (t * ts + 1) + b;
	}
}
