/*
 * Static 2D helpers for the pattern view: a hit test against a circle, Euclidean distance, and
 * angles in degrees.
 */
package com.velmetor.safes.feature.pin.views.pattern;

public class GeometryUtils {
    public static boolean isWithinRadius(float x, float y, float radius, float circleX, float circleY) {
        float dx = x - circleX;
        float dy = y - circleY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // The comparison is strict, so a point exactly on the edge is outside.
        return distance < radius;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    public static double angleDegrees(double dy, double dx) {
        // The arguments are dy, dx as atan2 takes them. The result is in -180..180, and dy=1, dx=0
        // gives 90.
        return Math.toDegrees(Math.atan2(dy, dx));
    }

}
