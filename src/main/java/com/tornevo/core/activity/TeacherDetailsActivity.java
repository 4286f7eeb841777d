/*
 * Hosts InstructorFragment for the instructor whose id arrives as the teacher_id extra, passing
 * that id under the fragment's Teacher_ID argument key.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import com.tornevo.core.R;
import com.tornevo.core.fragment.InstructorFragment;

/** One instructor (extra teacher_id), shown by InstructorFragment. */
public class TeacherDetailsActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        Bundle args = new Bundle();
        // The intent's lower-case key is renamed to Teacher_ID for the fragment's arguments.
        args.putString("Teacher_ID", getIntent().getStringExtra("teacher_id"));
        getSupportFragmentManager().beginTransaction().add(R.id.layout, InstructorFragment.class, args).commit();
    }
}
