package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.fragment.DeveloperAccessContentFragment;
import com.tornevo.core.model.GridModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home: stores the backend's tile list under HOME_TILES, then shows it with
 * DeveloperAccessContentFragment. It also caches the server configuration.
 */
public class MainActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dashboardViewModel.configuration(this);
        // Binds the account to this device (another device signing in logs this one out) and sends its token.
        dashboardViewModel.setFirebaseUser(this);
        dashboardViewModel.updateDeviceToken();
        // Sends again a purchase whose record did not reach the server (LAST_PURCHASE_MODEL).
        dashboardViewModel.callPaymentApi();
        RetrofitClient.getInstance().getApi().getHomeTiles().enqueue(new Callback<List<GridModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<GridModel>> call, @NonNull Response<List<GridModel>> response) {
                if (response.isSuccessful() && response.body() != null)
                    sharedpreferences.edit().putString("HOME_TILES", new Gson().toJson(response.body())).commit();
                showTiles();
            }

            @Override
            public void onFailure(@NonNull Call<List<GridModel>> call, @NonNull Throwable t) {
                showTiles();
            }
        });
    }

    private void showTiles() {
        if (!isFinishing())
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new DeveloperAccessContentFragment()).commitAllowingStateLoss();
    }
}
