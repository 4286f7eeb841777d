/*
 * Mediates between the doubts screens and FireBaseDatabaseManager: it posts doubts, submits and
 * stores answers, deletes doubts, and exposes doubts, comments and exams as LiveData supplied by
 * the manager. It is a plain ViewModel with no Application, so Init must run with a Context before
 * any other method. Until then the manager and the preferences are null and every call through
 * them throws. isMyDoubts, set in Init, decides whether getAllDoubts asks for the current user's
 * doubts or for all doubts. Images are chosen through a system picker and uploaded to Firebase
 * Storage, and the storage path is reported back through one shared LiveData.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DoubtsViewModel extends ViewModel {
    private SharedPreferences sharedPreferences;
    private FireBaseDatabaseManager fireBaseDatabaseManager;
    /**
     * Created once and reused for every upload. Each upload sets it to the storage path on success
     * or to null on failure.
     */
    private MutableLiveData<String> isImageUploaded = new MutableLiveData<>();
    private MutableLiveData<List<DoubtCommentModel>> allComments;
    private MutableLiveData<List<DoubtsModel>> doubtLiveData;
    private MutableLiveData<List<String>> exams;
    boolean isMyDoubts;

    public void Init(boolean isUserDoubts, Context context) {
        this.fireBaseDatabaseManager = FireBaseDatabaseManager.getInstance(context);
        this.isMyDoubts = isUserDoubts;
        this.sharedPreferences = AppUtil.getAppPreferences(context);
    }

    public void pushUserDetails() {
        this.fireBaseDatabaseManager.pushUserDetails(LoginManager.getInstance().getUserId());
    }

    public void getUserDetails() {
        this.fireBaseDatabaseManager.getUserDetails();
    }

    public void postDoubt(DoubtsModel doubtsModel, final DoubtAnswerSubmitListener listener) {
        this.fireBaseDatabaseManager.pushToAllDoubts(doubtsModel, listener, null);
    }

    /**
     * Stamps the comment with approval flag 0, the current time, the logged-in user's id and name,
     * and the doubt's id, then saves it. The parent doubt is then updated and pushed again with
     * both listeners.
     */
    public void SubmitAnswer(DoubtCommentModel doubtCommentModel, final DoubtsModel doubtsModel, final DoubtAnswerSubmitListener listener, final CommentListener commentListener) {
        doubtCommentModel.setApprovalFlag(0);
        doubtCommentModel.setCommentTimeStamp(System.currentTimeMillis());
        doubtCommentModel.setUserId(LoginManager.getInstance().getUserId());
        doubtCommentModel.setUserName(LoginManager.getInstance().getName());
        doubtCommentModel.setDoubtId(doubtsModel.getDoubtId());
        this.fireBaseDatabaseManager.SaveComment(doubtCommentModel, listener, commentListener);
        // If a COMMENT_MODEL entry exists in preferences, that stored comment replaces the one
        // built above for the rest of this method.
        String storedComment = this.sharedPreferences.getString("COMMENT_MODEL", "");
        if (storedComment != null && !storedComment.isEmpty()) {
            doubtCommentModel = new Gson().fromJson(storedComment, new TypeToken<DoubtCommentModel>() {
            }.getType());
        }
        // The comment is added to the doubt's own list only when the doubt had no comments yet.
        // For example, a total of 0 gives a new list holding this comment and a total of 1, while
        // a total of 3 leaves the list untouched and gives a total of 4.
        if (doubtsModel.getTotalComments() == 0) {
            doubtsModel.setAllComments(new ArrayList<>());
            doubtsModel.getAllComments().add(doubtCommentModel);
        }
        doubtsModel.setTotalComments(doubtsModel.getTotalComments() + 1);
        this.fireBaseDatabaseManager.pushToAllDoubts(doubtsModel, listener, commentListener);
    }

    public void deleteDoubt(Context context, String doubtKey, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        this.fireBaseDatabaseManager.deleteDoubt(context, doubtKey, listener, commentListener);
    }

    /**
     * Each call replaces doubtLiveData with a new LiveData from the manager. Observers still
     * attached to the previous instance do not receive results for the new filter or course.
     */
    public LiveData<List<DoubtsModel>> getAllDoubts(String filter, String courseID) {
        MutableLiveData<List<DoubtsModel>> doubts;
        if (this.isMyDoubts) {
            doubts = this.fireBaseDatabaseManager.getAllMyDoubts(LoginManager.getInstance().getUserId(), filter, courseID);
        } else {
            doubts = this.fireBaseDatabaseManager.GetAllDoubts(filter, courseID);
        }
        this.doubtLiveData = doubts;
        return this.doubtLiveData;
    }

    public LiveData<List<DoubtCommentModel>> getAllComments(String doubtId) {
        this.allComments = this.fireBaseDatabaseManager.GetAllComments(doubtId);
        return this.allComments;
    }

    /**
     * Starts the upload and returns the shared LiveData. A later upload reuses that object, so an
     * observer sees the result of every upload, not just this one.
     */
    public LiveData<String> isImageUploaded(Context context, Uri uri) {
        uploadImage(uri, context, this.isImageUploaded);
        return this.isImageUploaded;
    }

    public LiveData<List<String>> getAllExams() {
        this.exams = this.fireBaseDatabaseManager.getAllExams();
        return this.exams;
    }

    public void SelectImage(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 22 is the request code, and the calling activity's onActivityResult must check for it to
        // receive the chosen image Uri.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), 22);
    }

    public void uploadImage(Uri uri, final Context context, final MutableLiveData<String> keyData) {
        // A null uri starts no upload and leaves the LiveData unchanged, so observers get no value
        // at all.
        if (uri != null) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();
            // A random UUID file name keeps each upload from overwriting another under the images
            // folder.
            final StorageReference reference = this.fireBaseDatabaseManager.getStorageReference().child("genius_academy").child("images/" + UUID.randomUUID().toString());
            // The value reported on success is this storage path inside the bucket, not a download
            // URL.
            final String path = reference.getPath();
            reference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>(){
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    keyData.setValue(path);
                }
            }).addOnFailureListener(new OnFailureListener(){
                @Override
                public void onFailure(Exception e) {
                    // Error, Image not uploaded
                    progressDialog.dismiss();
                    keyData.setValue(null);
                    Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    double transferred = taskSnapshot.getBytesTransferred();
                    double total = taskSnapshot.getTotalByteCount();
                    // For example, 512 of 2048 bytes gives 25%. If the total is 0, the division
                    // yields NaN, which the int cast turns into 0%.
                    progressDialog.setMessage("Uploaded " + ((int) ((transferred * 100.0) / total)) + "%");
                }
            });
        }
    }
}
