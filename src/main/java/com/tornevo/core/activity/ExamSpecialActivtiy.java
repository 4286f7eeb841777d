/*
 * Hosts the exam-special screen. It sets up the toolbar with a back arrow, fills the heading from
 * a formatted string resource and places an ExamSpecialVideoFragment in the fragment container.
 * The up arrow finishes the activity.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityExamSpecialActivtiyBinding;
import com.tornevo.core.fragment.ExamSpecialVideoFragment;

public class ExamSpecialActivtiy extends CustomAppCompatActivity {
    private ActivityExamSpecialActivtiyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        binding = ActivityExamSpecialActivtiyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(this.findViewById(R.id.maintoolbar));
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else
        {Log.e("TOOLBAR","NULL");}

        // The exam_special_title resource is formatted with one argument, a fixed name string.
        binding.tvExamSpecial.setText(getResources().getString(R.string.exam_special_title, "Northwind Tutors"));
        addFragment(new ExamSpecialVideoFragment());
    }

    private void addFragment(Fragment fragment) {
        // replace swaps out any fragment already in the container. commitAllowingStateLoss lets
        // the commit go through even after the activity state has been saved, but the transaction
        // is then not kept in that saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.special_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
