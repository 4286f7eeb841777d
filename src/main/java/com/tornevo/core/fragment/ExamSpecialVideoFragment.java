package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.EPSpecialPreviousAdapter;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.model.ExamSpecialResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.viewmodel.LeadsViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The exam-special videos from the backend (exam-special/list). Watching one records a "Viewed"
 * lead and plays it in YoutubePlayerActivity as a current-affair video, which recommends the first
 * six of filteredList below it.
 */
public class ExamSpecialVideoFragment extends CustomFragment implements EPSpecialPreviousAdapter.OnWatchClickListener {

    /** The videos this list shows (empty until the backend's reply arrives). */
    public static List<ExamSpecialModel> filteredList = new ArrayList<>();

    private RecyclerView list;
    private TextView message;
    private LeadsViewModel leadsViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_special_video, container, false);
        list = view.findViewById(R.id.exam_special_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        message = view.findViewById(R.id.exam_special_message);
        leadsViewModel = new ViewModelProvider(this).get(LeadsViewModel.class);
        fetchVideos();
        return view;
    }

    private void fetchVideos() {
        RetrofitClient.getInstance().getApi().getExamSpecialVideos().enqueue(new Callback<ExamSpecialResponse>() {
            @Override
            public void onResponse(Call<ExamSpecialResponse> call, Response<ExamSpecialResponse> response) {
                if (getView() == null) return;
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    filteredList = response.body().getData();
                    showVideos();
                } else if (401 == response.code()) {
                    logout();
                } else {
                    showMessage(getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<ExamSpecialResponse> call, Throwable t) {
                if (getView() != null) showMessage(getString(R.string.no_internet_connection));
            }
        });
    }

    private void showVideos() {
        if (filteredList.isEmpty()) {
            showMessage(getString(R.string.no_data_found));
            return;
        }
        EPSpecialPreviousAdapter adapter = new EPSpecialPreviousAdapter(requireContext(), filteredList);
        adapter.setOnWatchClickListener(this);
        list.setAdapter(adapter);
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWatchClick(ExamSpecialModel model) {
        leadsViewModel.insertLead(Integer.parseInt(model.getId()), 6, "Viewed");
        // By name until YoutubePlayerActivity is part of the build (it waits for SplashActivity).
        Intent intent = new Intent().setClassName(requireContext(), "com.tornevo.core.activity.YoutubePlayerActivity");
        intent.putExtra("title", model.getTitle());
        intent.putExtra("url", model.getLink());
        intent.putExtra("is_notification", false);
        intent.putExtra("is_current_affair", true);
        startActivity(intent);
    }
}
