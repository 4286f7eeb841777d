/*
 * Uploads images to Firebase Storage for interactive classes and forwards tutor requests to the
 * database manager. A bitmap is saved to MediaStore to obtain a Uri, and the Uri overload uploads
 * it under a random name. The bitmap overload wraps the caller's listener so the temporary gallery
 * entry is removed before the path is passed on.
 */
package com.tornevo.core.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.tornevo.core.firebase.FireBaseDatabaseManager
import com.tornevo.core.listener.ImageUploadedListener
import com.tornevo.core.model.CourseInteractiveModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import timber.log.Timber
import java.util.UUID

class CourseInteractiveViewModel(application: Application) : CustomViewModel(application) {

    fun requestForTutor(courseInteractiveModel: CourseInteractiveModel) {
        databaseManager.postCourseInteractiveRequestModel(courseInteractiveModel)
    }

    fun uploadImage(bitmap: Bitmap, context: Context, listener: ImageUploadedListener) {
        // The bitmap is first written to the shared MediaStore gallery, which gives a Uri that
        // putFile can read; that copy is deleted once the upload ends.
        val tempUri: Uri = getImageUri(context, bitmap)!!
        // The wrapper runs on failure too, because the Uri overload reports a failure through
        // uploadedSuccessfully with an empty path, so the gallery copy is deleted either way.
        uploadImage(tempUri, context) { path ->
            context.contentResolver.delete(tempUri, null, null)
            listener.uploadedSuccessfully(path)
        }
    }

    fun uploadImage(filePath: Uri, context: Context?, listener: ImageUploadedListener) {
        val storageReference: StorageReference =
            FireBaseDatabaseManager.getInstance(context).storageReference.child("genius_academy")
        val ref: StorageReference =
            storageReference.child("interactiveClass/" + UUID.randomUUID())
        val storeReference = ref.path
        ref.putFile(filePath)
            .addOnSuccessListener(OnSuccessListener<UploadTask.TaskSnapshot?> {
                listener.uploadedSuccessfully(storeReference)
                Timber.e(storeReference)
            })
            .addOnFailureListener(OnFailureListener { e: Exception? ->
                listener.uploadedSuccessfully("")
                Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show()
            })
    }

    private fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val path =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, UUID.randomUUID().toString(), null)
        return Uri.parse(path)
    }
}
