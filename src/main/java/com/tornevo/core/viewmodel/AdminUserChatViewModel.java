/*
 * Backs a help chat between the signed-in user and an admin. Messages, the user's contact details
 * and read flags are pushed through FireBaseDatabaseManager under the current user id, and
 * getPreviousChats exposes that thread as LiveData. Messages are built by putFirstMessage or
 * postMessage, and both go out through sendMessage. An attached image is uploaded to Firebase
 * Storage first, and its storage path is handed back through a listener. getSavedChat and
 * isUserBlocked read JSON cached in shared preferences and turn it into UI models or a block flag.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.tornevo.core.R;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.ImageUploadedListener;
import com.tornevo.core.model.AUUIChatModel;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.model.ChatUser;
import com.tornevo.core.model.ChatUserDetails;
import com.tornevo.core.model.ConfigurationModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdminUserChatViewModel extends CustomViewModel {

    /**
     * Supplies the id, name, email and phone copied into messages and details, while the database
     * paths use the user id from the inherited getLoginManager().
     */
    private LoginManager loginManager;
    private FireBaseDatabaseManager databaseManager;

    public AdminUserChatViewModel(@NonNull Application application) {
        super(application);
        databaseManager = FireBaseDatabaseManager.getInstance(application);
        loginManager = new LoginManager(getApplication());
    }

    public LiveData<DataSnapshot> getPreviousChats() {
        return databaseManager.getAdminUserChats(getLoginManager().getUserId());
    }

    /**
     * Parses the configuration JSON cached under CONFIGURATION_MODEL; when the key is missing, the
     * null default makes Gson return null, so a missing configuration counts as not blocked.
     */
    public boolean isUserBlocked() {
        Type type = new TypeToken<ConfigurationModel>() {
        }.getType();
        ConfigurationModel configurationModel = new Gson().fromJson(getSharedPreferences().getString("CONFIGURATION_MODEL", null), type);
        if (configurationModel == null) {
            return false;
        }
        return configurationModel.isUserBlocked();
    }

    /**
     * Gathers the signed-in user's email, name and phone into a ChatUserDetails record, which
     * sendUserDetails stores under the user's id apart from the messages.
     */
    public void initializeUser() {
        ChatUserDetails chatUserDetails = new ChatUserDetails();
        chatUserDetails.setEmail(loginManager.getEmailId());
        chatUserDetails.setName(loginManager.getUserName());
        chatUserDetails.setPhone(loginManager.getNumber());
        sendUserDetails(chatUserDetails);
    }

    public void putFirstMessage() {
        // The opening message is posted under sender id "-1" with empty name, email and phone, so
        // it is not attributed to the signed-in user.
        // Being the admin's, it is never flagged blocked (a flagged one is hidden, so the chat would
        // look empty and post it again).
        AdminUserChatModel postModel = new AdminUserChatModel("-1",
                "",
                getApplication().getResources().getString(R.string.admin_user_initial_chat),
                "0",
                Tools.getFormattedTimeEvent(System.currentTimeMillis()),
                ServerValue.TIMESTAMP,
                "",
                "",
                "0",
                null);
        sendMessage(postModel);
    }

    /**
     * The fourth argument is "1" when the cached configuration says the user is blocked and "0"
     * otherwise, and the read status starts at "0". ServerValue.TIMESTAMP lets the database fill
     * in the posting time, while the formatted local time is stored as text beside it.
     */
    public void postMessage(String text) {
        AdminUserChatModel postModel = new AdminUserChatModel(loginManager.getUserId(),
                loginManager.getUserName(),
                text,
                isUserBlocked() ? "1" : "0",
                Tools.getFormattedTimeEvent(System.currentTimeMillis()),
                ServerValue.TIMESTAMP,
                loginManager.getEmailId(),
                loginManager.getNumber(),
                "0",
                null);
        sendMessage(postModel);
    }

    public void sendMessage(AdminUserChatModel postModel) {
        databaseManager.pushAdminUserChatModel(postModel, getLoginManager().getUserId());
    }

    public void updateReadStatus(String key) {
        databaseManager.updateReadStatus(getLoginManager().getUserId(), key);
    }

    public void sendUserDetails(ChatUserDetails chatUserDetails) {
        databaseManager.pushChatUserDetails(chatUserDetails, getLoginManager().getUserId());
    }

    /**
     * A null filePath does nothing. Otherwise a progress dialog is shown and the file is uploaded
     * under demo_institute/helpChat with a random UUID name; the dialog is dismissed whether the
     * upload succeeds or fails.
     */
    public void uploadImage(Uri filePath, Context context, ImageUploadedListener imageUploadedListener) {
        if (filePath != null) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            //Defining the child of storageReference
            StorageReference ref = FireBaseDatabaseManager.getInstance(context).getStorageReference().child("demo_institute").child("helpChat/" + UUID.randomUUID().toString());

            //adding the file to reference
            String path = ref.getPath();
            // The path captured from the reference is the storage path, not a download URL, and
            // the listener receives it on success or an empty string on failure. For progress, 512
            // of 2048 bytes gives 25.0, shown as "Uploaded 25%" after the cast to int.
            ref.putFile(filePath)
                    .addOnSuccessListener(taskSnapshot -> {
                        //response on success
                        //dismissing the progress dialog
                        progressDialog.dismiss();
                        imageUploadedListener.uploadedSuccessfully(path);
                    })
                    .addOnFailureListener(e -> {
                        //if the upload is not successful
                        //hiding the progress dialog
                        progressDialog.dismiss();
                        imageUploadedListener.uploadedSuccessfully("");
                        //and displaying error message
                        Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show();
                    })
                    .addOnProgressListener(taskSnapshot -> {
                        //calculating progress percentage
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        //displaying percentage in progress dialog
                        progressDialog.setMessage("Uploaded " + ((int) progress) + "%");
                    });
        }
    }

    /**
     * Rebuilds the UI chat list from the JSON cached under ADMIN_USER_CHAT; with nothing saved,
     * the empty default makes Gson return null and an empty list is returned. Each saved message
     * becomes an AUUIChatModel whose ChatUser holds the sender id and name and an empty third
     * value.
     */
    public List<AUUIChatModel> getSavedChat() {
        Type type = new TypeToken<List<AdminUserChatModel>>() {
        }.getType();
        List<AdminUserChatModel> chatModels = new Gson().fromJson(getSharedPreferences().getString("ADMIN_USER_CHAT", ""), type);
        List<AUUIChatModel> chatList = new ArrayList<>();
        if (AppUtil.isNullOrEmpty(chatModels)) {
            chatList = new ArrayList<>();
        } else {
            for (AdminUserChatModel chatModel : chatModels) {
                ChatUser chatUser = new ChatUser(chatModel.getUserId(), chatModel.getUserName(), "");
                // Gson reads the untyped saved postedAt as a Double, so it is converted to a Long.
                Long postedAt = chatModel.getPostedAt() == null ? null : ((Number) chatModel.getPostedAt()).longValue();
                chatList.add(new AUUIChatModel(chatModel.getUserId(), chatModel.getUserName(), chatModel.getUserComment(), chatModel.getUserFlag(), postedAt, chatUser, chatModel.getUserEmail(), chatModel.getUserPhone(), chatModel.getReadStatus(), chatModel.getImage()));
            }
        }
        return chatList;
    }
}
