/*
 * Builds a simple list screen and enqueues one Retrofit call straight away. The callback either
 * fills the RecyclerView with a CurrentAffairsAdapter or writes a status text into screen_message.
 * The call is started from onCreateView and nothing cancels it, so both callbacks first check
 * getView() to drop a reply that arrives after the view is gone.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.CurrentAffairsAdapter;
import com.tornevo.core.model.CurrentAffairsResponse;
import com.tornevo.core.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The current-affairs items from the backend (current-affairs/list), newest first. */
public class CurrentAffairsFragment extends CustomFragment {

    private TextView message;
    private RecyclerView list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_simple_list, container, false);
        ((TextView) view.findViewById(R.id.screen_title)).setText(R.string.current_affairs);
        message = view.findViewById(R.id.screen_message);
        list = view.findViewById(R.id.screen_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        RetrofitClient.getInstance().getApi().getCurrentAffairs().enqueue(new Callback<CurrentAffairsResponse>() {
            @Override
            public void onResponse(@NonNull Call<CurrentAffairsResponse> call, @NonNull Response<CurrentAffairsResponse> response) {
                if (getView() == null) return;
                // A 401 logs out through the host before the body is looked at. Any other
                // non-success code, or a missing body, shows the server-error text, and an empty
                // data list shows no-data.
                if (401 == response.code()) logout();
                else if (!response.isSuccessful() || response.body() == null) message.setText(R.string.server_error);
                else if (response.body().getData().isEmpty()) message.setText(R.string.no_data_found);
                else list.setAdapter(new CurrentAffairsAdapter(response.body().getData()));
            }

            @Override
            public void onFailure(@NonNull Call<CurrentAffairsResponse> call, @NonNull Throwable t) {
                // Any transport failure is reported as no connection.
                if (getView() != null) message.setText(R.string.no_internet_connection);
            }
        });
        return view;
    }
}
