package com.norravel.carhornsoundringtones;

/**
 * Process-wide switches. All of them are false whenever a new process starts.
 */
public class AppFlags {

    public static boolean flagA = false;
    public static boolean flagB = false;
    public static boolean flagC = false;
    public static boolean flagD = false;
    public static boolean flagE = false;

}
