package com.tornevo.core.listener;

/**
 * Storage path of an uploaded image, or "" when the upload failed.
 */
public interface ImageUploadedListener {

    void uploadedSuccessfully(String imageUrl);
}
