/*
 * Wraps one Firebase realtime database root, plus storage, for the app's chat, forum and
 * tutor-request features. Writes go straight to child paths through push() keys, setValue or
 * updateChildren. Reads attach ValueEventListeners that rebuild a whole list from each snapshot
 * and hand it out through LiveData or a cached field. Three kinds of listener are tracked so they
 * can be detached: the live-chat listener follows only the last video posted to, help-chat
 * listeners are kept per user id, and getLiveChat's listener lives only while its LiveData is
 * observed. The forum list, comment and exam readers attach a new listener on every call and keep
 * it.
 */
package com.tornevo.core.firebase;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.Appx;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.model.ChatUserDetails;
import com.tornevo.core.model.CourseInteractiveModel;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * The app's Firebase realtime database and storage: live-video chat ("liveChat/<video key>"),
 * the help chat with the admin ("adminUserChats/<userId>", "chatUserDetails/<userId>"), the
 * doubt forum ("doubts/<doubtId>" with the poster's "userId" beside the doubt's fields,
 * "doubtComments/<doubtId>", "exams", "users/<userId>") and course tutor requests
 * ("courseInteractiveRequests").
 */
public class FireBaseDatabaseManager {

    /**
     * The shared manager, replaced by getInstance when the application context changes.
     */
    private static FireBaseDatabaseManager instance;

    private final Context application;
    /**
     * Top of the database; every path below is built from it with child().
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    /**
     * Help-chat listeners keyed by user id, so a later call for the same user can find and detach
     * the one attached for that user.
     */
    private final Map<String, ValueEventListener> adminUserChatListeners = new HashMap<>();

    /** Chat of the video last posted to, kept current by liveChatListener. */
    private String liveChatKey;
    /**
     * Listener on liveChat/<liveChatKey>. It is null exactly when liveChatKey is null, because
     * both are set together on the first post.
     */
    private ValueEventListener liveChatListener;
    /**
     * The last full comment list the live-chat listener read. It is swapped for a new list on each
     * update and reset to empty when the followed chat changes.
     */
    private List<LiveUserModel> liveComments = new ArrayList<>();

    /**
     * Filled asynchronously by getUserDetails; null until that read completes.
     */
    private ChatUserDetails userDetails;

    private FireBaseDatabaseManager(Context application) {
        this.application = application;
    }

    /** One manager per application (a test host makes a new application for every test). */
    public static synchronized FireBaseDatabaseManager getInstance(Context context) {
        // Compares against Appx.getContext() rather than the argument, so a new application
        // context gets a new manager with fresh listener state.
        if (instance == null || instance.application != Appx.getContext()) {
            instance = new FireBaseDatabaseManager(Appx.getContext());
        }
        return instance;
    }

    public StorageReference getStorageReference() {
        return FirebaseStorage.getInstance().getReference();
    }

    // Live-video chat

    /** Adds the comment to the video's chat and follows that chat for getComments. */
    public void pushToAllLiveData(LiveUserModel liveUserModel, String key) {
        DatabaseReference chat = root.child("liveChat").child(key);
        // Switching videos detaches the old listener from its own path and empties the cache, so
        // getComments never mixes two chats. On the first post liveChatKey is null,
        // key.equals(null) is false, and there is nothing to detach.
        if (!key.equals(liveChatKey)) {
            if (liveChatListener != null) root.child("liveChat").child(liveChatKey).removeEventListener(liveChatListener);
            liveChatKey = key;
            liveComments = new ArrayList<>();
            liveChatListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    List<LiveUserModel> comments = new ArrayList<>();
                    // Each change delivers the whole chat, so the list is rebuilt from all
                    // children and swapped in at once.
                    for (DataSnapshot child : snapshot.getChildren()) comments.add(child.getValue(LiveUserModel.class));
                    liveComments = comments;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Timber.e(error.toString());
                }
            };
            // Attached once per chat; later posts to the same key reuse it.
            chat.addValueEventListener(liveChatListener);
        }
        // push() makes a new child key, so every call adds a comment and never overwrites one.
        chat.push().setValue(liveUserModel);
    }

    /**
     * The comments of the chat last posted to, ending with the one just posted even when the
     * database has not reported it yet.
     */
    public List<LiveUserModel> getComments(LiveUserModel liveUserModel) {
        // Works on a copy, so callers never hold the cached list. For example, a cache of [A, B]
        // with C just posted gives [A, B, C], while a cache of [A, B, C] is returned as it is.
        List<LiveUserModel> comments = new ArrayList<>(liveComments);
        for (LiveUserModel comment : comments) {
            if (sameComment(comment, liveUserModel)) return comments;
        }
        comments.add(liveUserModel);
        return comments;
    }

    private static boolean sameComment(LiveUserModel a, LiveUserModel b) {
        // Two comments match when user id, text and time all match as strings. String.valueOf
        // turns null into "null", so two null fields count as equal and no comparison throws on
        // null.
        return String.valueOf(a.getUserId()).equals(String.valueOf(b.getUserId()))
                && String.valueOf(a.getUserComment()).equals(String.valueOf(b.getUserComment()))
                && String.valueOf(a.getUserTime()).equals(String.valueOf(b.getUserTime()));
    }

    /** The video's comments in posting order, a new list on every change while observed. */
    public LiveData<List<LiveUserModel>> getLiveChat(String key) {
        DatabaseReference chat = root.child("liveChat").child(key);
        // Each call returns a new LiveData with its own listener. onActive attaches it and
        // onInactive detaches it, so the chat is followed only while something observes it.
        return new MutableLiveData<List<LiveUserModel>>() {
            private final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    List<LiveUserModel> comments = new ArrayList<>();
                    for (DataSnapshot child : snapshot.getChildren()) comments.add(child.getValue(LiveUserModel.class));
                    // setValue suits here because Firebase delivers its callbacks on the main
                    // thread.
                    setValue(comments);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Timber.e(error.toString());
                }
            };

            @Override
            protected void onActive() {
                chat.addValueEventListener(listener);
            }

            @Override
            protected void onInactive() {
                chat.removeEventListener(listener);
            }
        };
    }

    // Help chat with the admin

    /** The user's chat, a new snapshot on every change until removeAdminUserChatListener. */
    public LiveData<DataSnapshot> getAdminUserChats(String userId) {
        MutableLiveData<DataSnapshot> chats = new MutableLiveData<>();
        // Any earlier listener for this user is detached first, so a user never has two listeners,
        // and the LiveData from an earlier call stops updating.
        removeAdminUserChatListener(userId);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                chats.setValue(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toString());
            }
        };
        // Stored before attaching, so removeAdminUserChatListener can find it at any time
        // afterwards.
        adminUserChatListeners.put(userId, listener);
        root.child("adminUserChats").child(userId).addValueEventListener(listener);
        return chats;
    }

    public void removeAdminUserChatListener(String userId) {
        ValueEventListener listener = adminUserChatListeners.remove(userId);
        if (listener != null) root.child("adminUserChats").child(userId).removeEventListener(listener);
    }

    public void pushAdminUserChatModel(AdminUserChatModel adminUserChatModel, String userId) {
        root.child("adminUserChats").child(userId).push().setValue(adminUserChatModel);
    }

    /** Marks the message under key as read. */
    public void updateReadStatus(String userId, String key) {
        Map<String, Object> update = new HashMap<>();
        // The read flag is stored as the string "1", not as a number or boolean.
        update.put("readStatus", "1");
        // updateChildren changes only readStatus and leaves the message's other fields as they
        // are.
        root.child("adminUserChats").child(userId).child(key).updateChildren(update);
    }

    public void pushChatUserDetails(ChatUserDetails chatUserDetails, String userId) {
        // setValue replaces the whole chatUserDetails/<userId> node.
        root.child("chatUserDetails").child(userId).setValue(chatUserDetails);
    }

    // Doubt forum

    /** Stores the signed-in user's contact details for the forum. */
    public void pushUserDetails(String userId) {
        // The stored details come from the signed-in LoginManager user, whatever userId is passed
        // in.
        LoginManager loginManager = LoginManager.getInstance();
        ChatUserDetails details = new ChatUserDetails();
        details.setName(loginManager.getName());
        details.setEmail(loginManager.getEmailId());
        details.setPhone(loginManager.getNumber());
        // Overwrites users/<userId> in full.
        root.child("users").child(userId).setValue(details);
    }

    /** Reads the signed-in user's forum details once. */
    public void getUserDetails() {
        // A single-value read: the listener is removed after one delivery, so later changes are
        // not seen.
        root.child("users").child(LoginManager.getInstance().getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                userDetails = snapshot.getValue(ChatUserDetails.class);
                Timber.e("User details: %s", snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toString());
            }
        });
    }

    /**
     * Posts a new doubt (no doubtId yet: it gets a key, and the signed-in user is kept as its
     * poster) or writes an existing doubt's fields again. A null doubt is ignored.
     */
    public void pushToAllDoubts(DoubtsModel doubtsModel, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        if (doubtsModel == null) return;
        DatabaseReference doubts = root.child("doubts");
        if (doubtsModel.getDoubtId() == null || doubtsModel.getDoubtId().isEmpty()) {
            // push() creates the key locally, so doubtId can be set on the model before the write
            // and is stored inside the doubt too.
            DatabaseReference doubt = doubts.push();
            doubtsModel.setDoubtId(doubt.getKey());
            doubt.setValue(doubtsModel);
            // The poster's id is written as its own child after the model. listenToDoubts matches
            // this child when it filters by user.
            doubt.child("userId").setValue(LoginManager.getInstance().getUserId());
        } else {
            // The fields are updated one by one so the poster's userId stays.
            Map<String, Object> update = new HashMap<>();
            update.put("doubtId", doubtsModel.getDoubtId());
            update.put("doubt", doubtsModel.getDoubt());
            update.put("totalComments", doubtsModel.getTotalComments());
            update.put("allComments", doubtsModel.getAllComments());
            // Children not in the map keep their stored values.
            doubts.child(doubtsModel.getDoubtId()).updateChildren(update);
        }
    }

    public void SaveComment(DoubtCommentModel doubtCommentModel, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        // Comments live in the sibling tree doubtComments/<doubtId>, which deleteDoubt removes
        // together with the doubt.
        root.child("doubtComments").child(doubtCommentModel.getDoubtId()).push().setValue(doubtCommentModel);
    }

    /** Removes the doubt and its comments. */
    public void deleteDoubt(Context context, String key, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        root.child("doubts").child(key).removeValue();
        root.child("doubtComments").child(key).removeValue();
        // The two removals are separate writes. The toast shows once they are issued, not once
        // they complete.
        Toast.makeText(context, "Doubt deleted", Toast.LENGTH_SHORT).show();
    }

    /** The user's own doubts whose text contains filter (any when empty), kept current. */
    public MutableLiveData<List<DoubtsModel>> getAllMyDoubts(String userId, String filter, String courseId) {
        return listenToDoubts(userId, filter);
    }

    /** All doubts whose text contains filter (any when empty), kept current. */
    public MutableLiveData<List<DoubtsModel>> GetAllDoubts(String filter, String courseId) {
        return listenToDoubts(null, filter);
    }

    /**
     * A null userId means all posters. The filter and each doubt's text are lower-cased with
     * Locale.ROOT, so matching ignores case. An empty or null filter becomes "", which every text
     * contains. For example, filter "Calc" matches "Basic calculus".
     */
    private MutableLiveData<List<DoubtsModel>> listenToDoubts(String userId, String filter) {
        MutableLiveData<List<DoubtsModel>> doubts = new MutableLiveData<>();
        String query = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        // Each call attaches and keeps its own listener, so every returned LiveData keeps
        // updating.
        root.child("doubts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<DoubtsModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // The poster check reads the separate userId child before mapping, so other
                    // users' doubts are skipped without being converted.
                    if (userId != null && !userId.equals(child.child("userId").getValue(String.class))) continue;
                    DoubtsModel doubt = child.getValue(DoubtsModel.class);
                    // A doubt with no text is treated as "", which only an empty filter matches.
                    String text = doubt.getDoubt() == null ? "" : doubt.getDoubt().toLowerCase(Locale.ROOT);
                    if (text.contains(query)) list.add(doubt);
                }
                doubts.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toString());
            }
        });
        return doubts;
    }

    /** The doubt's approved comments and the user's own, kept current. */
    public MutableLiveData<List<DoubtCommentModel>> GetAllComments(String doubtId) {
        MutableLiveData<List<DoubtCommentModel>> comments = new MutableLiveData<>();
        // The user id is read once per call; this listener keeps using it.
        String userId = LoginManager.getInstance().getUserId();
        root.child("doubtComments").child(doubtId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<DoubtCommentModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    DoubtCommentModel comment = child.getValue(DoubtCommentModel.class);
                    // A comment whose approval flag is not 1 is still shown to its own author.
                    if (comment.getApprovalFlag() == 1 || userId.equals(comment.getUserId())) list.add(comment);
                }
                comments.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toString());
            }
        });
        return comments;
    }

    /** The exam names doubts are asked under, kept current. */
    public MutableLiveData<List<String>> getAllExams() {
        MutableLiveData<List<String>> exams = new MutableLiveData<>();
        root.child("exams").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<String> list = new ArrayList<>();
                // Each exam is a plain string child.
                for (DataSnapshot child : snapshot.getChildren()) list.add(child.getValue(String.class));
                exams.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e(error.toString());
            }
        });
        return exams;
    }

    // Course tutor requests

    public void postCourseInteractiveRequestModel(CourseInteractiveModel courseInteractiveModel) {
        // push() gives each request its own key, so requests never overwrite one another.
        root.child("courseInteractiveRequests").push().setValue(courseInteractiveModel);
    }
}
