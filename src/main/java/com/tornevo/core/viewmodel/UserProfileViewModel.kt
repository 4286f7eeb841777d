/*
 * Backs the user-profile screen by calling the backend API and Firebase Storage for the logged-in
 * user, whose id, name and number are kept in loginManager. Profile details are fetched
 * asynchronously and handed to a UserProfileListener. A photo change runs as a chain: the file is
 * uploaded to storage, its download URL is fetched, and updateProfile sends that URL along with
 * the stored name and number. Name and photo updates write the new value back to loginManager only
 * after a successful response with a body, and they report results with toasts.
 */
package com.tornevo.core.viewmodel

import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.tornevo.core.firebase.FireBaseDatabaseManager
import com.tornevo.core.listener.UserProfileListener
import com.tornevo.core.model.GeneralResponse
import com.tornevo.core.model.StatusResponseModel
import com.tornevo.core.model.UpdateNameResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class UserProfileViewModel(application: Application) : CustomViewModel(application) {
    private val fireBaseDatabaseManager = FireBaseDatabaseManager.getInstance(application)

    /**
     * Every outcome other than a response carrying data ends in noData. That covers being offline,
     * an empty body or data field, an HTTP error and a network failure.
     */
    fun getUserDetails(listener: UserProfileListener) {
        if (!isOnline) {
            listener.noData()
            return
        }

        // The stored user id is converted to Int for this endpoint, while updateName and
        // updateProfile pass it as stored.
        api.getUserDetails(loginManager.userId.toInt()).enqueue(object : Callback<GeneralResponse> {
            override fun onResponse(call: Call<GeneralResponse>, response: Response<GeneralResponse>) {
                if (response.isSuccessful) {
                    response.body()?.data?.let {
                        listener.setProfile(it)
                    } ?: listener.noData()
                } else {
                    handleErrorAuth(listener, response.code())
                    listener.noData()
                }
            }

            override fun onFailure(call: Call<GeneralResponse>, t: Throwable) {
                Timber.e(t)
                listener.noData()
            }
        })
    }

    fun uploadImage(
        context: Context?,
        filePath: Uri,
    ) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setTitle("Uploading...")
        progressDialog.show()
        // The object name is fixed for each user, so a new upload goes to the same path as that
        // user's previous image and replaces it.
        val ref = fireBaseDatabaseManager.storageReference.child("genius_academy")
            .child("images/${loginManager.userId}/user_image")
        ref.putFile(filePath)
            .addOnSuccessListener {
                ref.downloadUrl
                    .addOnSuccessListener { uri ->
                        Timber.e(uri.toString())
                        val dpUrl = uri.toString()
                        // The remote download URL is what gets saved on the server, not the local
                        // file Uri.
                        updateProfile(dpUrl)
                        progressDialog.dismiss()
                    }
                    .addOnFailureListener {
                        progressDialog.dismiss()
                        Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show()
                    }
            }
            .addOnFailureListener {
                progressDialog.dismiss()
                Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show()
            }
            .addOnProgressListener { taskSnapshot ->
                val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
                progressDialog.setMessage("Uploaded " + progress.toInt() + "%")
            }
    }

    fun updateName(
        context: Context?,
        newName: String,
    ) {
        api.updateName(loginManager.userId, newName).enqueue(object : Callback<UpdateNameResponse> {
            override fun onResponse(
                call: Call<UpdateNameResponse>,
                response: Response<UpdateNameResponse>,
            ) {
                if (response.isSuccessful) {
                    // A successful response whose data is null leaves the stored name unchanged
                    // and shows nothing.
                    if (response.body()!!.data != null) {
                        // Only the local copy changes here. Because updateProfile sends
                        // loginManager.name, this new name also goes with the next photo update.
                        loginManager.name = newName
                        Toast.makeText(context, response.body()!!.message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, "error " + response.errorBody(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<UpdateNameResponse>, t: Throwable) {
                Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun updateProfile(image: String) {
        // Name and number are read from loginManager at call time, so this request resends
        // whatever is stored locally together with the new image URL.
        api.updateProfile(loginManager.userId, loginManager.name, loginManager.number, image).enqueue(object : Callback<StatusResponseModel> {
            override fun onResponse(call: Call<StatusResponseModel>, response: Response<StatusResponseModel>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // The photo is stored locally only when the server returns a body, which
                        // keeps it in step with the server's copy.
                        loginManager.setPhoto(image)
                        // The application context is used for toasts because this method receives
                        // no Context.
                        Toast.makeText(getApplication<Application>(), response.body()!!.message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    val errorBody = response.errorBody()
                    Toast.makeText(getApplication<Application>(), "Error $errorBody", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<StatusResponseModel>, t: Throwable) {
                Toast.makeText(getApplication<Application>(), t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
