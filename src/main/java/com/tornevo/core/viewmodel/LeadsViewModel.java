package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.model.PaymentResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Records leads (what the user looked at) on the backend. */
public class LeadsViewModel extends CustomViewModel {

    public LeadsViewModel(@NonNull Application application) {
        super(application);
    }

    /** Fire-and-forget, like DashboardViewModel.insertLeads: the reply and any failure are ignored. */
    public void insertLead(int itemId, int itemType, String remark) {
        getApi().insertLeads(getLoginManager().getUserId(), itemId, itemType, remark).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
            }
        });
    }
}
