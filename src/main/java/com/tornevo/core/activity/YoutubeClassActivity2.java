/*
 * Fetches the exam list from the server and shows it grouped by exam category, largest groups
 * first, as sections in a vertical list. onCreate checks connectivity before calling
 * fetchAllCourses, whose Retrofit callback builds the groups and attaches a
 * SectionRecyclerViewAdapter. Retrofit delivers that callback on the main thread after onCreate
 * has returned, so recyclerView is already assigned when the adapter is set, even though it is
 * looked up after the request is enqueued. A 401 response calls logout, and a network failure
 * shows a toast.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.SectionRecyclerViewAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.model.SectionModel;
import com.tornevo.core.model.YoutubeClassExamListModel;
import com.tornevo.core.model.YoutubeClassExamListResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class YoutubeClassActivity2 extends CustomAppCompatActivity {
    public static final String TAG = "YoutubeClassActivity";
    /**
     * Holds this activity so it can be passed to fetchAllCourses as its CommonListener.
     */
    private YoutubeClassActivity2 activity;
    private LoginManager loginManager;
    private RecyclerView recyclerView;
    /**
     * Last exam list returned by the server, filled in the response callback.
     */
    private List<YoutubeClassExamListModel> examlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
        activity = YoutubeClassActivity2.this;
        setContentView(R.layout.activity_free_class_2);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }
        loginManager = new LoginManager(this);
        // When offline, no request is made and only a toast is shown, so the list stays without an
        // adapter.
        if (NetworkCheck.isConnect(this)) {
            fetchAllCourses(activity);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        recyclerView = findViewById(R.id.recycle_examlist);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
    }

    public void fetchAllCourses(CommonListener commonListener) {
        // Maps each exam category to its exams; HashMap iteration order is unspecified, so the
        // section order comes only from the later sort.
        HashMap<String,ArrayList<YoutubeClassExamListModel>>  exams = new HashMap<>();
        // If this second availability check fails, the method returns without a request or any
        // message.
        if (AppUtil.isNetworkAvailable(getApplication())) {
            RetrofitClient.getInstance().getApi().getExamList2().enqueue(new Callback<YoutubeClassExamListResponse>() {
                @Override
                public void onResponse(Call<YoutubeClassExamListResponse> call, Response<YoutubeClassExamListResponse> response) {
                    if (response.isSuccessful() && response.code() < 300) {
                        if (response.body() != null) {
                            Timber.e("Number of Course :" + response.body().getData().size());
                            examlist = response.body().getData();
                            ArrayList<String> examNames = new ArrayList<>();
                            for (int i=0; i<examlist.size(); i++){
                                // Only exams whose total-videos string is not "0" are grouped; an
                                // exam reporting "0" appears in no section.
                                if(!examlist.get(i).getTotalvideos().equalsIgnoreCase("0")){
                                    // Creates the category's list the first time that category is
                                    // seen, so the get below never returns null.
                                    if(!exams.containsKey(examlist.get(i).getExam_category())){
                                        exams.put(examlist.get(i).getExam_category(), new ArrayList<YoutubeClassExamListModel>());
                                    }
                                    exams.get(examlist.get(i).getExam_category()).add(examlist.get(i));
                                }

                                // Collects distinct names of exams that have videos; the list is
                                // used only for the size logged below.
                                if(!examlist.get(i).getTotalvideos().equalsIgnoreCase("0") && !examNames.contains(examlist.get(i).getExam_name())){
                                    examNames.add(examlist.get(i).getExam_name());
                                }
                            }
                            Timber.e("Exam Title Size : "+examNames.size());
                            ArrayList<SectionModel> allSampleData = new ArrayList<>();
                            // Each category becomes one section whose items are that category's
                            // exams.
                            for (HashMap.Entry<String, ArrayList<YoutubeClassExamListModel>> entry : exams.entrySet()) {
                                SectionModel dm = new SectionModel(entry.getKey(), entry.getValue());
                                allSampleData.add(dm);
                            }

                            // Largest categories first
                            Collections.sort(allSampleData, (o1, o2) -> Integer.compare(o2.getItemArrayList().size(),o1.getItemArrayList().size()));

                            // Collections.sort is stable, so categories of equal size keep the
                            // HashMap's order; for example, sizes 2, 5, 3 become 5, 3, 2.
                            SectionRecyclerViewAdapter sectionRecyclerViewAdapter = new SectionRecyclerViewAdapter(YoutubeClassActivity2.this, allSampleData);
                            recyclerView.setAdapter(sectionRecyclerViewAdapter);
                        }

                    } else if (401 == response.code()) {
                        // A 401 means the server rejected the session, so the user is logged out;
                        // other unsuccessful codes show nothing.
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<YoutubeClassExamListResponse> call, Throwable t) {
                    // The toast appends the throwable's toString to the server-error text.
                    Toast.makeText(getApplication(), getResources().getString(R.string.server_error) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private ArrayList<YoutubeClassExamListModel> getSectionData(String name, List<YoutubeClassExamListModel> examlist){
        ArrayList<YoutubeClassExamListModel> sectionData = new ArrayList<>();
        for (int i=0;i<examlist.size();i++)
            if(name.equalsIgnoreCase(examlist.get(i).getExam_name())) sectionData.add(examlist.get(i));
        return sectionData;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow in the toolbar reports android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
