/*
 * A screen that hosts a YoutubeClassFragment2, forwarding the launching intent's examid and
 * examName extras to it as arguments. Its toolbar's up arrow closes the activity.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.fragment.YoutubeClassFragment2;

public class FreeCourseActivity2 extends CustomAppCompatActivity {

    private String examName, examid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DeveloperConstants.DISABLE_SCREENSHOT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_youtube_class2);
        ButterKnife.bind(this);
        Toolbar mToolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(mToolbar);
        // When no action bar is present, the title and up-arrow setup are skipped and an error is
        // logged instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            Log.e("TOOLBAR", "NULL");
        }
        // Absent extras come back as null and are placed into the bundle as null.
        examid = getIntent().getStringExtra("examid");
        examName = getIntent().getStringExtra("examName");


        Bundle bundle = new Bundle();
        bundle.putString("examid", examid);
        bundle.putString("examName", examName);

        final YoutubeClassFragment2 fragmentDemo = new YoutubeClassFragment2();
        fragmentDemo.setArguments(bundle);
        addFragment(fragmentDemo);

    }


    private void addFragment(Fragment mFragmentDemo) {
        // replace swaps out any fragment already in the container. commitAllowingStateLoss does
        // not throw after the state is saved, though the change can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentDemo).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and super is still called to produce the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
