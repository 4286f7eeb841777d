/*
 * Runs the doubt forum on one screen. onCreate sets up DoubtsViewModel, pushes the user's details
 * and shows all doubts. The radio group switches between all doubts and the user's own by
 * re-initialising the view model and observing a fresh LiveData. A picked image is uploaded
 * through the view model, and its path lands in imagePath for the next doubt posted. An answer tap
 * on a row opens the answer panel for that doubt and observes its comments. selectedDoubt ties
 * together the panel, answer submission and deletion.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.DoubtsAdapter;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.viewmodel.DoubtsViewModel;

import java.util.List;

/**
 * The doubt forum (DoubtsViewModel): post a doubt with an optional image, list all doubts or the
 * user's own, answer a doubt (answers wait for approval) and delete one's own doubts.
 */
public class DoubtsActivity extends CustomAppCompatActivity implements DoubtAnswerSubmitListener, CommentListener, DoubtsAdapter.DoubtClickListener {

    private DoubtsViewModel doubtsViewModel;
    private DoubtsAdapter adapter;
    /**
     * Kept so its observers can be removed before another list is observed. Otherwise a list from
     * the previous filter could still overwrite the adapter after a switch.
     */
    private LiveData<List<DoubtsModel>> doubts;
    /**
     * Kept for the same reason: the answers of a doubt opened earlier must stop updating the
     * answers text.
     */
    private LiveData<List<DoubtCommentModel>> comments;
    /**
     * The doubt whose answers are open. It is null while no doubt has been chosen or after the
     * open one is deleted.
     */
    private DoubtsModel selectedDoubt;
    /**
     * Null means no image. Only imageObserver sets it, and it is cleared after each post.
     */
    private String imagePath;
    private EditText doubtText, answerText;
    private TextView imageStatus, noDoubts, selectedDoubtText, answers;
    private LinearLayout answerLayout;

    /** Receives the storage path of an uploaded image, or null when the upload failed. */
    private final Observer<String> imageObserver = path -> {
        imagePath = path;
        imageStatus.setText(path == null ? "" : getString(R.string.doubt_image_attached));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubts);
        doubtText = findViewById(R.id.doubt_text);
        answerText = findViewById(R.id.answer_text);
        imageStatus = findViewById(R.id.image_status);
        noDoubts = findViewById(R.id.no_doubts);
        selectedDoubtText = findViewById(R.id.selected_doubt);
        answers = findViewById(R.id.answers);
        answerLayout = findViewById(R.id.answer_layout);
        RecyclerView list = findViewById(R.id.doubts_list);
        adapter = new DoubtsAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        doubtsViewModel = new ViewModelProvider(this).get(DoubtsViewModel.class);
        doubtsViewModel.Init(false, this);
        doubtsViewModel.pushUserDetails();
        showDoubts(false);
        ((RadioGroup) findViewById(R.id.doubt_filter)).setOnCheckedChangeListener((group, id) -> showDoubts(id == R.id.my_doubts));
        findViewById(R.id.attach_image).setOnClickListener(v -> doubtsViewModel.SelectImage(this));
        findViewById(R.id.post_doubt).setOnClickListener(v -> postDoubt());
        findViewById(R.id.submit_answer).setOnClickListener(v -> submitAnswer());
    }

    private void showDoubts(boolean myDoubts) {
        // Init receives the new filter before getAllDoubts is asked for the list.
        doubtsViewModel.Init(myDoubts, this);
        if (doubts != null) doubts.removeObservers(this);
        doubts = doubtsViewModel.getAllDoubts("", null);
        doubts.observe(this, list -> {
            // The adapter receives the filter flag along with each list.
            adapter.setDoubts(list, myDoubts);
            noDoubts.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            // Answers count from the latest copy of the selected doubt.
            if (selectedDoubt != null) {
                // If the selected doubt is missing from the new list, the old copy stays selected.
                for (DoubtsModel doubt : list)
                    if (doubt.getDoubtId().equals(selectedDoubt.getDoubtId())) selectedDoubt = doubt;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 22 with a content uri is uploaded. The LiveData from the upload
        // reports the stored path, or null, to imageObserver.
        if (requestCode == 22 && resultCode == RESULT_OK && data != null && data.getData() != null)
            doubtsViewModel.isImageUploaded(this, data.getData()).observe(this, imageObserver);
    }

    private void postDoubt() {
        String text = doubtText.getText().toString().trim();
        // Blank text stops the post with a toast, and any attached image is kept for the next try.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.doubt_enter_text, Toast.LENGTH_SHORT).show();
            return;
        }
        DoubtsModel doubt = new DoubtsModel();
        doubt.setDoubt(text);
        doubt.setImage(imagePath);
        doubtsViewModel.postDoubt(doubt, this);
        doubtText.setText("");
        // Text and image are cleared as soon as the post is handed off, without waiting for its
        // result.
        imagePath = null;
        imageStatus.setText("");
    }

    @Override
    public void answerDoubt(DoubtsModel doubt) {
        selectedDoubt = doubt;
        answerLayout.setVisibility(View.VISIBLE);
        selectedDoubtText.setText(doubt.getDoubt());
        // Drops the observer of the doubt opened before, so its answers can't replace these.
        if (comments != null) comments.removeObservers(this);
        comments = doubtsViewModel.getAllComments(doubt.getDoubtId());
        comments.observe(this, list -> {
            StringBuilder text = new StringBuilder();
            for (DoubtCommentModel comment : list) {
                text.append(comment.getUserName()).append(": ").append(comment.getComment());
                // Answers with approval flag 0 get the pending note. Each answer is written as
                // "name: answer" on its own line.
                if (comment.getApprovalFlag() == 0) text.append(' ').append(getString(R.string.doubt_answer_pending));
                text.append('\n');
            }
            // Trimming removes the last newline that the loop added.
            answers.setText(text.toString().trim());
        });
    }

    private void submitAnswer() {
        String text = answerText.getText().toString().trim();
        // Nothing is sent unless a doubt is open and the answer text isn't blank.
        if (selectedDoubt == null || text.isEmpty()) return;
        DoubtCommentModel comment = new DoubtCommentModel();
        comment.setComment(text);
        doubtsViewModel.SubmitAnswer(comment, selectedDoubt, this, this);
        answerText.setText("");
        // The toast is shown right after the hand-off, not after the server confirms.
        Toast.makeText(this, R.string.doubt_answer_submitted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteDoubt(DoubtsModel doubt) {
        // Deleting the open doubt closes its panel first, so no answer can be submitted to it
        // afterwards.
        if (selectedDoubt != null && selectedDoubt.getDoubtId().equals(doubt.getDoubtId())) {
            selectedDoubt = null;
            answerLayout.setVisibility(View.GONE);
        }
        doubtsViewModel.deleteDoubt(this, doubt.getDoubtId(), this, this);
    }
}
