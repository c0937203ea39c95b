/*
 * Easing curves: each takes time t, start b, change c and duration d.
 */
package com.velmetor.safes.feature.image.gallery;

public interface Easing {
	double easeIn(double t, double b, double c, double d);
	double easeInOut(double t, double b, double c, double d);
	double easeOut(double t, double b, double c, double d);
}
