/*
 * Posts the filled-in eligibility model in one request and routes the answer to the listener. The
 * please-wait dialog is shown only after the offline check passes. Both callbacks dismiss it
 * first, so it closes whatever the outcome before any result or error reaches the screen.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.listener.NewEligibilityListener;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.EligibilityResponseModel;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the eligibility answers to the server and hands back the courses and test series whose
 * criteria they meet, or the no-result layout when none fit.
 */
public class EligibilityCalculatorViewModel extends CustomViewModel {

    public EligibilityCalculatorViewModel(Application application) {
        super(application);
    }

    public void fetch(NewEligibilityListener listener, EligibilityCalculatorModel calculatorModel) {
        if (!isOnline()) {
            // Being offline returns before the please-wait dialog is shown, so there is nothing to
            // dismiss on this path.
            handleError(listener, 1001);
            return;
        }
        listener.showPleaseWaitDialog();
        getApi().checkEligibility(calculatorModel).enqueue(new Callback<EligibilityResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<EligibilityResponseModel> call, @NotNull Response<EligibilityResponseModel> response) {
                listener.dismissPleaseWaitDialog();
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    EligibilityResponseModel.Data data = response.body().getData();
                    // Both lists are dereferenced without a check, so both must be non-null. The
                    // server's message is shown only when both are empty; for example, zero
                    // courses and one test series still shows the list.
                    if (data.getCourses().isEmpty() && data.getTestSeries().isEmpty())
                        listener.setNoResultLayout(response.body().getMessage());
                    else
                        listener.setEligibilityListView(data.getCourses(), data.getTestSeries());
                } else {
                    handleError(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<EligibilityResponseModel> call, @NotNull Throwable t) {
                listener.dismissPleaseWaitDialog();
                // A transport failure is reported with the same code as being offline.
                handleError(listener, 1001);
            }
        });
    }
}
