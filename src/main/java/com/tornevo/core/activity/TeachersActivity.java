/*
 * Shows the list of instructors. onCreate sets up the toolbar and asks the dashboard view model
 * for instructors, passing this activity as the listener. The view model answers through
 * setInstructors, which builds a new adapter for the list. openTeacherDetailsActivity opens the
 * details screen and passes the instructor id as an extra.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TeacherAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.TeacherListener;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.viewmodel.DashboardViewModel;

import java.util.List;

// This activity displays a list of teachers.
public class TeachersActivity extends CustomAppCompatActivity implements TeacherListener {
    private RecyclerView teacherRecycler;
    private DashboardViewModel dashboardViewModel;
    private TeacherAdapter teacherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers);
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        teacherRecycler = findViewById(R.id.teacherRecycler);

        // Nothing appears in the list until the view model calls setInstructors back.
        dashboardViewModel.getInstructors(this);
    }

    @Override
    public void setInstructors(List<InstructorDataItem> instructorList) {
        teacherRecycler.setLayoutManager(new LinearLayoutManager(this));
        teacherRecycler.setHasFixedSize(true);
        teacherRecycler.setItemViewCacheSize(20);
        teacherAdapter = new TeacherAdapter(this, instructorList, false);
        teacherRecycler.setAdapter(teacherAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the event is still passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The id travels as a string extra under the key teacher_id.
     */
    public void openTeacherDetailsActivity(String instructorId) {
        Intent intent = new Intent(this, TeacherDetailsActivity.class);
        intent.putExtra("teacher_id", instructorId);
        startActivity(intent);
    }
}
