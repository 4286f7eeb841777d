/*
 * Sends a tutor request built from the question's text and an optional image. Picking an image
 * opens the system content chooser, and the chosen uri goes to
 * CourseInteractiveViewModel.uploadImage. That call's callback stores the returned path in
 * imagePath. Sending builds a CourseInteractiveModel from the user id, the trimmed text and the
 * current imagePath, passes it to requestForTutor and then resets the form, so an image is
 * attached to one request at most.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.model.CourseInteractiveModel;
import com.tornevo.core.viewmodel.CourseInteractiveViewModel;

/**
 * Asks for a tutor (CourseInteractiveViewModel): the question's text and an optional picked image,
 * which is uploaded first; the request goes to the database.
 */
public class CourseInteractiveActivity extends CustomAppCompatActivity {

    /**
     * Request code that matches the chooser's result back to this screen in onActivityResult.
     */
    private static final int PICK_IMAGE = 41;

    private CourseInteractiveViewModel viewModel;
    private TextView image;
    private TextView message;
    /**
     * An empty string, not null, means no image, and it is put into the model as it is.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_interactive);
        viewModel = new ViewModelProvider(this).get(CourseInteractiveViewModel.class);
        image = findViewById(R.id.tutor_image);
        message = findViewById(R.id.tutor_message);
        EditText text = findViewById(R.id.tutor_text);
        findViewById(R.id.tutor_pick_image).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.tutor_send).setOnClickListener(v -> {
            // Text that is only whitespace counts as empty, and nothing is sent.
            if (text.getText().toString().trim().isEmpty()) {
                message.setText(R.string.tutor_enter_text);
                return;
            }
            viewModel.requestForTutor(new CourseInteractiveModel(loginManager.getUserId(), "0", text.getText().toString().trim(), imagePath, ""));
            // The sent message appears as soon as the request is handed off, because this screen
            // uses no reply from requestForTutor.
            message.setText(R.string.tutor_request_sent);
            text.setText("");
            imagePath = "";
            image.setText("");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result without a content uri, is ignored and leaves any
        // earlier image attached.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            image.setText(R.string.tutor_uploading);
            viewModel.uploadImage(data.getData(), this, path -> {
                // A send made before this callback arrives goes out with the earlier imagePath. An
                // empty path attaches nothing and clears the label.
                imagePath = path;
                image.setText(path.isEmpty() ? "" : getString(R.string.tutor_image_attached, path));
            });
        }
    }
}
