/*
 * Tests whether a point lies within a fixed set of areas. The areas are a union of included
 * rectangles minus a set of excluded rectangles. Each rectangle is given by two opposite corners,
 * and x is compared on the first axis and y on the second. Edges count as inside.
 */
package com.sollatro.navsiji.android.common;

public class RegionChecker {
    static Rect2[] includedBounds = new Rect2[] {
            new Rect2(79.4462, 49.2204, 96.33, 42.8899),
            new Rect2(109.6872, 54.1415, 135.0002, 39.3742),
            new Rect2(73.1246, 42.8899, 124.143255, 29.5297),
            new Rect2(82.9684, 29.5297, 97.0352, 26.7186),
            new Rect2(97.0253, 29.5297, 124.367395, 20.414096),
            new Rect2(107.975793, 20.414096, 111.744104, 17.871542) ,
    };

    static Rect2[] excludedBounds = new Rect2[] {
            new Rect2(119.921265, 25.398623, 122.497559, 21.785006) ,
            new Rect2(101.8652, 22.2840, 106.6650, 20.0988)  ,
            new Rect2(106.4525, 21.5422, 108.0510, 20.4878) ,
            new Rect2(109.0323, 55.8175, 119.1270, 50.3257) ,
            new Rect2(127.4568,55.8175, 137.0227,49.5574)  ,
            new Rect2(131.2662, 44.8922, 137.0227, 42.5692)
    };

    /**
     * Corners may be given in any order; Rect2(79.4462, 49.2204, 96.33, 42.8899) gives x
     * 79.4462–96.33 and y 42.8899–49.2204.
     */
    static class Rect2 {
        double minX;
        double maxY;
        double maxX;
        double minY;

        public Rect2(double x1, double y1, double x2, double y2) {
            minX = Math.min(x1, x2);
            maxY = Math.max(y1, y2);
            maxX = Math.max(x1, x2);
            minY = Math.min(y1, y2);
        }
    }

    public static boolean containsPoint(Rect2 r, double x, double y) {
        return ((r.minX <= x && r.maxX >= x)
                && (r.maxY >= y && r.minY <= y));
    }

    /**
     * Returns at the first included rectangle that holds the point, because the excluded check is
     * the same whichever one matched. For example, (100, 25) lies in the fifth included rectangle
     * and in none of the excluded ones, so the result is true.
     */
    public static boolean isInRegion(double x, double y) {
        boolean result = false;
        for (int i = 0; i < includedBounds.length; i++) {
            Rect2 rect = includedBounds[i];
            if (containsPoint(rect, x, y)) {
                result = true;
                for (int j = 0; j < excludedBounds.length; j++) {
                    Rect2 r = excludedBounds[j];
                    if (containsPoint(r, x, y)) {
                        result = false;
                        return result;
                    }
                }
                return result;
            }

        }
        // Reached only when no included rectangle holds the point.
        return result;
    }
}
