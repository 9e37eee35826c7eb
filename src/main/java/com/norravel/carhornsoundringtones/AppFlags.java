/*
 * Process-wide mutable switches for indicator, parking light, lock and engine states, all starting
 * false.
 */
package com.norravel.carhornsoundringtones;

public class AppFlags {

    public static boolean leftIndicatorOn = false;
    public static boolean rightIndicatorOn = false;
    public static boolean parkingLightOn = false;
    public static boolean carUnlocked = false;
    public static boolean engineOn = false;

}
