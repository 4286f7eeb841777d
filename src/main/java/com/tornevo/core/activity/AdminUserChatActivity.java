/*
 * Shows a chat thread for the logged-in user and sends new text or image messages into it. The
 * view model supplies stored chat records as a data snapshot, and each snapshot rebuilds the whole
 * list. Only records flagged "0" are shown, and any from other senders are marked read. Sent text
 * appears in the list at once, while a picked image is uploaded first and only appears once the
 * upload listener gets a URL. The identity and the list adapter built in onCreate are shared by
 * every later step, and the database listener for this user is removed when the screen is
 * destroyed.
 */
package com.tornevo.core.activity;

import static com.tornevo.core.utils.AppUtil.firebaseStorageRefPath;
import static com.tornevo.core.utils.AppUtil.isNullOrEmpty;
import static com.tornevo.core.utils.Tools.getFormattedTimeEvent;
import static com.google.firebase.database.ServerValue.TIMESTAMP;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.databinding.ActivityAdminUserChatBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.ImageUploadedListener;
import com.tornevo.core.model.AUUIChatModel;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.model.ChatUser;
import com.tornevo.core.model.GlideApp;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.AdminUserChatViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AdminUserChatActivity extends CustomAppCompatActivity implements MessageInput.InputListener, MessageInput.AttachmentsListener, MessageInput.TypingListener, ImageUploadedListener {

    private ActivityAdminUserChatBinding binding;
    private AdminUserChatViewModel adminUserChatViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private ChatUser author;
    private LoginManager loginManager;
    private ImageLoader imageLoader;
    private MessagesListAdapter<AUUIChatModel> adapter;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAdminUserChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar.maintoolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }
        loginManager = LoginManager.getInstance();
        videoRecordViewModel = new ViewModelProvider(this).get(VideoRecordViewModel.class);
        adminUserChatViewModel = new ViewModelProvider(this).get(AdminUserChatViewModel.class);
        // Sender shown on bubbles this screen adds locally; incoming records instead get a
        // ChatUser built from their own id and name with no avatar.
        author = new ChatUser(loginManager.getUserId(), loginManager.getName(), loginManager.getPhoto());
        // Stored image paths are resolved through firebaseStorageRefPath before Glide loads them,
        // and an empty path loads nothing, so text-only messages leave the image view alone.
        imageLoader = (imageView, imageUrl, payload) -> {
            if(!isNullOrEmpty(imageUrl)) GlideApp.with(this).load(firebaseStorageRefPath(imageUrl, this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        };
        // ChatKit compares each message's user id with this sender id to decide which side a
        // bubble goes on, so the logged-in user's messages show as outgoing.
        adapter = new MessagesListAdapter<>(loginManager.getUserId(), imageLoader);

        // Headers read "Today" or "Yesterday" for recent days and fall back to a day-month-year
        // string for anything older.
        adapter.setDateHeadersFormatter(date -> {
            if(DateFormatter.isToday(date)) return "Today";
            else if(DateFormatter.isYesterday(date)) return "Yesterday";
            else return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        });
        binding.messagesList.setAdapter(adapter);
        adminUserChatViewModel.initializeUser();
        loadUpChat();

        binding.input.setInputListener(this);
        binding.input.setTypingListener(this);
        binding.input.setAttachmentsListener(this);
    }

    private void loadUpChat() {
        // Runs on every emission, and each snapshot holds the full set of records, which is why
        // the list is cleared and rebuilt rather than appended to.
        adminUserChatViewModel.getPreviousChats().observe(this, dataSnapshot -> {
            List<AdminUserChatModel> adminUserChatModels = new ArrayList<>();
            for(DataSnapshot child : dataSnapshot.getChildren()) {
                AdminUserChatModel chat = child.getValue(AdminUserChatModel.class);
                // A null flag or any value other than "0" is skipped; messages posted here get "1"
                // when the user is blocked, so those never reappear after a reload.
                if(chat.getUserFlag() != null && chat.getUserFlag().equalsIgnoreCase("0")) {
                    // Only other senders' messages are marked read, both on the local object and
                    // in storage by the child's key; the user's own messages keep their stored
                    // status.
                    if(!chat.getUserId().equals(loginManager.getUserId())) {
                        chat.setReadStatus("1");
                        Timber.e("Key - %s", child.getKey());
                        adminUserChatViewModel.updateReadStatus(child.getKey());
                    }
                    adminUserChatModels.add(chat);
                }
            }
            Timber.e("getAdminUserChats : %s", adminUserChatModels.toString());
            if(!isNullOrEmpty(adminUserChatModels)) {
                // Clearing first keeps messages already shown from being duplicated when the next
                // snapshot arrives.
                adapter.clear();
                List<AUUIChatModel> chats = new ArrayList<>();
                for(AdminUserChatModel model : adminUserChatModels) {
                    ChatUser chatUser = new ChatUser(model.getUserId(), model.getUserName(), "");
                    // postedAt is sent as the server TIMESTAMP placeholder and read back as a
                    // number, which is cast here to the Long the UI model takes.
                    chats.add(new AUUIChatModel(model.getUserId(), model.getUserName(), model.getUserComment(), model.getUserFlag(), (Long) model.getPostedAt(), chatUser, model.getUserEmail(), model.getUserPhone(), model.getReadStatus(), model.getImage()));
                }
                // The true flag makes ChatKit reverse the list before adding it.
                adapter.addToEnd(chats, true);
            } else adminUserChatViewModel.putFirstMessage();
        });
    }

    @Override 
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAddAttachments() {
        chooseImage();
    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 22 is the only one onActivityResult checks, so both values must change
        // together.
        startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 22 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The empty text with a non-null image string sends postMessage down the upload
            // branch.
            postMessage("", String.valueOf(data.getData()));
        }
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // The text is read from the edit box rather than from the argument and trimmed, so
        // whitespace-only input returns false and ChatKit keeps it in the box; returning true lets
        // ChatKit clear it.
        String message = binding.input.getInputEditText().getText().toString().trim();
        if(!isNullOrEmpty(message)) {
            postMessage(message, null);
            return true;
        }
        return false;
    }

    private void postMessage(String message, String image) {
        AUUIChatModel chat;
        // Nothing is added to the list here; the bubble is added in uploadedSuccessfully once this
        // activity, passed as the listener, gets the URL.
        if(image != null) adminUserChatViewModel.uploadImage(Uri.parse(image), this, this);
        else {
            adminUserChatViewModel.postMessage(message);
            // The bubble is added at once with the device clock time and read status "0", before
            // the view model's write is known to have finished.
            chat = new AUUIChatModel(loginManager.getUserId(), loginManager.getUserName(), message, videoRecordViewModel.isUserBlocked() ? "1" : "0", System.currentTimeMillis(), author, loginManager.getEmailId(), loginManager.getNumber(), "0", null);
            adapter.addToStart(chat, true);
        }
    }

    @Override
    public void uploadedSuccessfully(String imageUrl) {
        if (isNullOrEmpty(imageUrl)) return;
        // The stored record carries a formatted local time plus the server TIMESTAMP placeholder,
        // while the on-screen copy uses the local millis; both take the blocked flag the same way
        // as text messages.
        AdminUserChatModel adminUserChatModel = new AdminUserChatModel(loginManager.getUserId(), loginManager.getUserName(), "", videoRecordViewModel.isUserBlocked() ? "1" : "0", getFormattedTimeEvent(System.currentTimeMillis()), TIMESTAMP, loginManager.getEmailId(), loginManager.getNumber(), "0", imageUrl);
        AUUIChatModel chat = new AUUIChatModel(loginManager.getUserId(), loginManager.getUserName(), "", videoRecordViewModel.isUserBlocked() ? "1" : "0", System.currentTimeMillis(), author, loginManager.getEmailId(), loginManager.getNumber(), "0", imageUrl);
        adminUserChatViewModel.sendMessage(adminUserChatModel);
        adapter.addToStart(chat, true);
    }

    @Override
    public void onStartTyping() {

    }

    @Override
    public void onStopTyping() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the database listener for this user id so no snapshots are delivered to a
        // destroyed screen.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeAdminUserChatListener(loginManager.getUserId());
    }

}
