package com.tornevo.core.utils;

import java.text.DecimalFormat;

/**
 * File helpers.
 */
public class FileUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size in bytes as text in steps of 1024, e.g. 1572864 gives "1.5 MB". */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0 B";
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        unit = Math.min(unit, UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + UNITS[unit];
    }
}
