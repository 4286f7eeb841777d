/*
 * Collects a name, email and phone number for an EMI request about the item whose id arrives in
 * the "itemId" intent extra. The button checks the three fields in order, and once all pass it
 * sends them through CourseViewModel.requestEmi together with this activity. The activity
 * implements EmiListener, and its success and failure callbacks each show a dialog that closes the
 * activity when dismissed.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.EmiListener;
import com.tornevo.core.viewmodel.CourseViewModel;

public class EmiActivity extends CustomAppCompatActivity implements EmiListener {

    CourseViewModel courseViewModel;
    Button request_emi;
    EditText name,email,phone;
    String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi);

        if (DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setSupportActionBar(this.findViewById(R.id.maintoolbar));
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else
        {Log.e("TOOLBAR","NULL");}

        name = findViewById(R.id.userName);
        email = findViewById(R.id.userEmail);
        phone = findViewById(R.id.userPhone);

        request_emi = findViewById(R.id.emi_button);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);

        Intent intent = getIntent();
        // getStringExtra yields null when the extra is missing, and that value is passed unchanged
        // to requestEmi.
        itemId = intent.getStringExtra("itemId");

        request_emi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks stop at the first failing field, so each tap shows at most one toast,
                // in the order name, email, phone. The phone must be exactly ten characters, so
                // "98765" or an eleven-character entry is rejected. Email and phone get no other
                // format check.
                if (name.getText().toString() == null || name.getText().toString().equals("")) {
                    Toast.makeText(EmiActivity.this, R.string.please_enter_full_name, Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString() == null || email.getText().toString().equals("")) {
                    Toast.makeText(EmiActivity.this, R.string.please_enter_complete_email_id, Toast.LENGTH_SHORT).show();
                } else if (phone.getText().toString() == null || phone.getText().toString().equals("") || phone.getText().toString().length () != 10) {
                    Toast.makeText(EmiActivity.this,R.string.please_enter_your_phone_number_to_continue, Toast.LENGTH_SHORT).show();
                } else {
                    // Values are read from the fields at tap time and passed in the order item id,
                    // email, phone, name.
                    courseViewModel.requestEmi(EmiActivity.this, itemId, email.getText().toString(), phone.getText().toString(),name.getText().toString());
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly without calling super, and the up arrow is routed
        // here as well.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showEMISuccessDialog() {
        // The dialog has no title and a transparent window background, so the layout's own shape
        // shows. It cannot be dismissed by back or by outside taps, so OK is the only way out, and
        // OK also finishes the activity.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_emi_success);
        dialog.setCancelable(false);

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EmiActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void showEMIFailureDialog() {
        // This dialog is built the same way as the success dialog but with the failure layout. OK
        // likewise cancels it and finishes the activity, so a failed request can only be repeated
        // by opening the screen again.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emi_failure);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EmiActivity.this.finish();
            }
        });
        dialog.show();
    }
}
