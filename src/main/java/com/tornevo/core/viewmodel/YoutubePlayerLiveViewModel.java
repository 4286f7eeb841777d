package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tornevo.core.model.LiveUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live chat of a video, kept current from the Firebase database ("liveChat/<chatId>", where
 * FireBaseDatabaseManager.pushToAllLiveData posts comments).
 */
public class YoutubePlayerLiveViewModel extends CustomViewModel {

    public YoutubePlayerLiveViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The chat's comments in posting order: everyone's when chatStatus is "1" (an open chat),
     * otherwise only the user's own.
     */
    public LiveData<List<LiveUserModel>> getLiveChatData(String chatId, String chatStatus, String userId) {
        MediatorLiveData<List<LiveUserModel>> shown = new MediatorLiveData<>();
        shown.addSource(databaseManager.getLiveChat(chatId), comments -> {
            if ("1".equals(chatStatus)) {
                shown.setValue(comments);
                return;
            }
            List<LiveUserModel> own = new ArrayList<>();
            for (LiveUserModel comment : comments) {
                if (userId != null && userId.equals(comment.getUserId())) own.add(comment);
            }
            shown.setValue(own);
        });
        return shown;
    }

    /** The chat's latest pinned comment (pinFlag "1"), or null while none is pinned. */
    public LiveData<LiveUserModel> getPinnedMessages(String chatId) {
        MediatorLiveData<LiveUserModel> pinned = new MediatorLiveData<>();
        pinned.addSource(databaseManager.getLiveChat(chatId), comments -> {
            LiveUserModel latest = null;
            for (LiveUserModel comment : comments) {
                if ("1".equals(comment.getPinFlag())) latest = comment;
            }
            pinned.setValue(latest);
        });
        return pinned;
    }
}
