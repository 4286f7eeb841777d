package com.tornevo.core.model;

/**
 * Which of a video's two download links a size lookup is for: HIGH_QUALITY is "url", LOW_QUALITY
 * is "url2".
 */
public enum VideoDownloadQuality {
    HIGH_QUALITY,
    LOW_QUALITY
}
