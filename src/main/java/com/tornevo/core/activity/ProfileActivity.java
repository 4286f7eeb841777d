/*
 * Loads the signed-in user's details through UserProfileViewModel and lets the user rename
 * themselves or pick a new photo. The name button validates with FormValidator before calling
 * updateName. The photo button starts a content picker for images, and the returned Uri goes to
 * uploadImage. Results come back through setProfile and noData, which both write the same details
 * text.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.UserProfileListener;
import com.tornevo.core.model.UserProfileModel;
import com.tornevo.core.utils.FormValidator;
import com.tornevo.core.viewmodel.UserProfileViewModel;

/**
 * The signed-in user's profile from UserProfileViewModel.getUserDetails: shows the details, changes
 * the name (updateName) and uploads a picked photo (uploadImage, which saves its URL to the
 * profile).
 */
public class ProfileActivity extends CustomAppCompatActivity implements UserProfileListener {

    /**
     * Request code that onActivityResult checks to tell the photo pick apart from other results.
     */
    private static final int PICK_PHOTO = 1;
    private UserProfileViewModel userProfileViewModel;
    private TextView details;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        userProfileViewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        details = findViewById(R.id.profile_details);
        name = findViewById(R.id.profile_name);
        findViewById(R.id.update_name).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            // An invalid name only shows a toast; nothing is sent.
            if (!FormValidator.INSTANCE.validName(newName))
                Toast.makeText(this, R.string.enter_your_name, Toast.LENGTH_SHORT).show();
            else
                userProfileViewModel.updateName(this, newName);
        });
        findViewById(R.id.change_photo).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
        userProfileViewModel.getUserDetails(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, is ignored, so uploadImage is only called with a
        // non-null Uri.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null)
            userProfileViewModel.uploadImage(this, data.getData());
    }

    @Override
    public void setProfile(UserProfileModel profile) {
        details.setText(getString(R.string.profile_details, profile.getName(), profile.getEmail(), profile.getPhone()));
        // Putting the loaded name in the edit box lets it be changed in place; a later reload
        // overwrites any unsaved edit.
        name.setText(profile.getName());
    }

    @Override
    public void noData() {
        details.setText(R.string.no_data_found);
    }
}
