/*
 * Lists the user's store orders as text lines. onCreate sets up the toolbar, whose back icon
 * finishes the screen, and asks the backend for orders by the user's id. Formatted lines go to
 * show, which fills the list and shows the no-data view when there are none.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.tornevo.core.R;
import com.tornevo.core.model.MyOrdersResponse;
import com.tornevo.core.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's store orders (product, quantity, city), as the backend lists them. */
public class MyPurchaseActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        toolbar.setTitle(R.string.store_my_orders);
        toolbar.setNavigationIcon(R.drawable.ic_icons8_go_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Orders are requested by the id from loginManager.
        RetrofitClient.getInstance().getApi().getMyOrders(loginManager.getUserId()).enqueue(new Callback<MyOrdersResponse>() {
            @Override
            public void onResponse(@NonNull Call<MyOrdersResponse> call, @NonNull Response<MyOrdersResponse> response) {
                List<String> lines = new ArrayList<>();
                // An unsuccessful or empty reply gives no lines, the same as a failed call, so the
                // user sees the no-data view in every such case.
                if (response.isSuccessful() && response.body() != null)
                    for (MyOrdersResponse.Order order : response.body().getData())
                        lines.add(getString(R.string.store_order_line, order.getTitle(), order.getQuantity(), order.getCity()));
                show(lines);
            }

            @Override
            public void onFailure(@NonNull Call<MyOrdersResponse> call, @NonNull Throwable t) {
                show(new ArrayList<>());
            }
        });
    }

    private void show(List<String> lines) {
        ((ListView) findViewById(R.id.purchase_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        // The no-data view is visible only when there are zero lines.
        findViewById(R.id.purchase_no_data).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
