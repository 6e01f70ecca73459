/*
 * Turns an azimuth in degrees into one of eight localized compass-point labels. The labels are
 * read from string resources through the static SmartCompassActivity.instance, once when the class
 * is first loaded and again on each refresh call, so that activity must exist before any member
 * here is touched.
 */
package com.norvino.app.compass;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.SmartCompassActivity;

public class CompassDirections {


    /**
     * These initializers run on the first use of the class; if SmartCompassActivity.instance is
     * still null at that moment, class initialization throws.
     */
    public static String north = SmartCompassActivity.instance.getResources().getString(R.string.s_north);
    public static String northWest = SmartCompassActivity.instance.getResources().getString(R.string.NORTH_WEST);
    public static String west = SmartCompassActivity.instance.getResources().getString(R.string.s_west);
    public static String southWest = SmartCompassActivity.instance.getResources().getString(R.string.SOUTH_WEST);
    public static String south = SmartCompassActivity.instance.getResources().getString(R.string.s_south);
    public static String southEast = SmartCompassActivity.instance.getResources().getString(R.string.SOUTH_EAST);
    public static String east = SmartCompassActivity.instance.getResources().getString(R.string.s_east);
    public static String northEast = SmartCompassActivity.instance.getResources().getString(R.string.NORTH_EAST);
    public static String trueNorth = SmartCompassActivity.instance.getResources().getString(R.string.TRUE_NORTH);
    public static String magneticNorth = SmartCompassActivity.instance.getResources().getString(R.string.MAGNETIC_NORTH);

    /**
     * Re-reads every label, so text loaded after a resource or locale change reaches later
     * getDirection calls; trueNorth and magneticNorth are reloaded too, though getDirection never
     * returns them.
     */
    public static void refresh() {
        north = SmartCompassActivity.instance.getResources().getString(R.string.s_north);
        northWest = SmartCompassActivity.instance.getResources().getString(R.string.NORTH_WEST);
        west = SmartCompassActivity.instance.getResources().getString(R.string.s_west);
        southWest = SmartCompassActivity.instance.getResources().getString(R.string.SOUTH_WEST);
        south = SmartCompassActivity.instance.getResources().getString(R.string.s_south);
        southEast = SmartCompassActivity.instance.getResources().getString(R.string.SOUTH_EAST);
        east = SmartCompassActivity.instance.getResources().getString(R.string.s_east);
        northEast = SmartCompassActivity.instance.getResources().getString(R.string.NORTH_EAST);
        trueNorth = SmartCompassActivity.instance.getResources().getString(R.string.TRUE_NORTH);
        magneticNorth = SmartCompassActivity.instance.getResources().getString(R.string.MAGNETIC_NORTH);
    }


    /**
     * Each point covers a 45° sector centred on its bearing, and north is split across both ends
     * of the scale; for example 100° lies in [67.5, 112.5) and yields east, and 350° yields north.
     */
    public static String getDirection(float _azimuth) {
        // Returned for any input outside [0, 360), such as a negative angle, 360 itself or NaN.
        String direction = "???";

        if (_azimuth >= 0.0f && _azimuth < 22.5f) {
            direction = north;
        } else if (_azimuth >= 22.5f && _azimuth < 67.5f) {
            direction = northEast;
        } else if (_azimuth >= 67.5f && _azimuth < 112.5f) {
            direction = east;
        } else if (_azimuth >= 112.5f && _azimuth < 157.5f) {
            direction = southEast;
        } else if (_azimuth >= 157.5f && _azimuth < 202.5f) {
            direction = south;
        } else if (_azimuth >= 202.5f && _azimuth < 247.5f) {
            direction = southWest;
        } else if (_azimuth >= 247.5f && _azimuth < 292.5f) {
            direction = west;
        } else if (_azimuth >= 292.5f && _azimuth < 337.5f) {
            direction = northWest;
        } else if (_azimuth >= 337.5f && _azimuth < 360f) {
            direction = north;
        }

        return direction;
    }
}
