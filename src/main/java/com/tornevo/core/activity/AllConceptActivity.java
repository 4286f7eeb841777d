/*
 * Looks up a topic's concepts from three ids the user types, and lists the concepts' titles. The
 * search button shows a wait message and passes the raw text of the course, subject and topic
 * fields to AllConceptViewModel.fetchAllConcepts, with this activity as the listener. The view
 * model answers through setView with the concepts found, or through setLayoutForNoResult with a
 * message. Each answer replaces whatever the previous search left on screen.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.AllConceptListener;
import com.tornevo.core.model.AllConceptModel;
import com.tornevo.core.viewmodel.AllConceptViewModel;

import java.util.ArrayList;
import java.util.List;

/** A topic's concepts (AllConceptViewModel) for the course, subject and topic ids typed in. */
public class AllConceptActivity extends CustomAppCompatActivity implements AllConceptListener {

    private TextView message;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_concept);
        message = findViewById(R.id.concept_message);
        list = findViewById(R.id.concept_list);
        EditText course = findViewById(R.id.concept_course);
        EditText subject = findViewById(R.id.concept_subject);
        EditText topic = findViewById(R.id.concept_topic);
        AllConceptViewModel viewModel = new ViewModelProvider(this).get(AllConceptViewModel.class);
        findViewById(R.id.concept_search).setOnClickListener(v -> {
            message.setText(R.string.please_wait_);
            // The ids are sent exactly as typed, untrimmed and unchecked, so an empty field is
            // sent as an empty string.
            viewModel.fetchAllConcepts(course.getText().toString(), subject.getText().toString(), topic.getText().toString(), this);
        });
    }

    @Override
    public void setView(List<AllConceptModel> allConceptModels) {
        // Clears the wait message. Each row shows only the concept's title, in the order the
        // concepts arrived.
        message.setText("");
        List<String> titles = new ArrayList<>();
        for (AllConceptModel model : allConceptModels) titles.add(model.getTitle());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void setLayoutForNoResult(String text) {
        message.setText(text);
        // Removing the adapter empties the list, so rows from an earlier search don't stay beside
        // the message.
        list.setAdapter(null);
    }
}
