package com.tornevo.core.constant;

/**
 * Switches for content protection. DISABLE_SCREENSHOT is set at start from the screenshot
 * preference and cleared only for the developer's timed screenshot window (Appx.startTimer).
 */
public class DeveloperConstants {

    /** When true, every screen sets FLAG_SECURE so it cannot be captured. */
    public static boolean DISABLE_SCREENSHOT = true;
}
