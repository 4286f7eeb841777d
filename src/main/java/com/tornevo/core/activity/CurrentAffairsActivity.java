/*
 * Hosts CurrentAffairsFragment under a toolbar and, alongside it, fetches promotional popups for
 * the logged-in user. callapi requests them asynchronously, copies each item's fields into
 * parallel maps keyed by position, and five seconds later calls openpopup. openpopup picks one
 * index at random and shows that item's title and image in a dialog. When the card is tapped, it
 * opens a screen chosen by the item's type flag. randomIndex is shared between building the dialog
 * and the tap handler, and hideDialog closes the dialog on pause, stop and destroy.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.fragment.CurrentAffairsFragment;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.PopUpResponseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CurrentAffairsActivity extends CustomAppCompatActivity {
    private Api api;
    private LoginManager loginManager;
    private Dialog popUpDialog;
    private CardView popUpCardView;
    private TextView popUpTitle;
    private ImageView popUpImage, popUpClose;
    /**
     * Chosen once per openpopup call and read later by the card's tap handler, so it stays fixed
     * while that dialog is showing.
     */
    int randomIndex;
    /**
     * Popup list from the latest successful response; openpopup and the delayed task use its size
     * as the number of indexes to pick from.
     */
    List<PopUpModel> items;


    HashMap<Integer, String> popUpUrls = new HashMap<Integer, String>();
    HashMap<Integer, String> popUpItemIds = new HashMap<Integer, String>();
    HashMap<Integer, String> popUpTitles = new HashMap<Integer, String>();
    HashMap<Integer, String> popUpImages = new HashMap<Integer, String>();
    HashMap<Integer, String> popUpTypes = new HashMap<Integer, String>();

    /**
     * Next free index in the maps, incremented once per item.
     */
    public int popUpCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_current_affairs);
        // The request starts before the toolbar and fragment are set up; its callback only fills
        // fields and schedules a dialog, and does not touch those views.
        callapi();
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }

        addFragment(new CurrentAffairsFragment());

    }

    private void addFragment(Fragment fragment) {
        // replace leaves only this fragment in the container; commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the cost that the change may be
        // lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.cf_fragment_container , fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow arrives as android.R.id.home and is treated as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void callapi()
    {
        this.api = RetrofitClient.getInstance().getApi();
        this.loginManager = new LoginManager(getApplication());
        // Without a network, only a toast is shown and no popup will appear for this visit.
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The first argument is passed as 0 and the user id comes from LoginManager. enqueue
            // runs the call off the main thread, and Retrofit on Android delivers the callbacks on
            // the main thread.
            Call<PopUpResponseModel> call = this.api.getPopUps(0,loginManager.getUserId());
            call.enqueue(new Callback<PopUpResponseModel>() {
                public void onResponse(Call<PopUpResponseModel> call, Response<PopUpResponseModel> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        // An HTTP 401 Unauthorized response also calls the inherited logout().
                        if (401 == response.code()) logout();
                        return;
                    }

                    PopUpResponseModel responseModel = response.body();
                    items =  responseModel.getPopUpModelArrayList();

                    // The five maps are parallel: the same popUpCount index holds the title, image,
                    // type flag, url and item id of one popup.
                    for (PopUpModel popUp:items){
                        popUpTitles.put(popUpCount,popUp.getTitle());
                        popUpImages.put(popUpCount,popUp.getImageLink());
                        popUpTypes.put(popUpCount,popUp.getTypeFlag());
                        popUpUrls.put(popUpCount,popUp.getUrl());
                        popUpItemIds.put(popUpCount,popUp.getItemId());

                        // popUpCount is never reset, so a second response would add entries at indexes
                        // beyond items.size() and leave them out of step with items.
                        ++popUpCount;
                    }

                    // new Handler() binds to the current thread's looper, here the main thread, so
                    // openpopup runs on the UI thread. openpopup checks isFinishing and
                    // isDestroyed before showing, since the activity may have closed during the
                    // wait.
                    Handler m_handler = new Handler();
                    Runnable m_handler_task = new Runnable() {
                        public void run() {
                            int count = items.size();
                            if (count > 0) openpopup();
                        }
                    };
                    // The delayed task shows a random popup when there is one.
                    m_handler.postDelayed(m_handler_task, 5000);

                    if (401 == response.code()) {
                        logout();
                    }
                }

                public void onFailure(Call<PopUpResponseModel> call, Throwable t) {
                    Timber.e("fetchPopUps Failure : "+t.toString());
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Timber.e("fetchPopUps No Network");
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void openpopup() {
        // nextInt(count) returns 0 to count − 1; with three items, randomIndex is 0, 1 or 2, each
        // equally likely.
        final Random rand = new Random();
        int count = items.size();
        if (items.size() > 0) {
            randomIndex = rand.nextInt(count);
        }
        // A new dialog is built on every call and replaces the popUpDialog field, which hideDialog
        // later closes.
        popUpDialog = new Dialog(CurrentAffairsActivity.this);
        popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and no title let the card in dialog_pop_up define the dialog's
        // look.
        popUpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUpDialog.setContentView(R.layout.dialog_pop_up);
        popUpCardView = popUpDialog.findViewById(R.id.layout);
        popUpTitle = popUpDialog.findViewById(R.id.title);
        popUpImage = popUpDialog.findViewById(R.id.image);
        popUpClose = popUpDialog.findViewById(R.id.close);

            // randomIndex defaults to 0 when items is empty, and then get() returns null and
            // isEmpty throws; a null title or image link would throw here as well.
            if (!popUpTitles.get(randomIndex).isEmpty() && !popUpImages.get(randomIndex).isEmpty()) {
                popUpTitle.setText(popUpTitles.get(randomIndex));

                // The dialog is shown only when both title and image link are non-empty and the
                // activity is still alive; otherwise it is built but never shown.
                if ((!isFinishing()) && (!this.isDestroyed())) {
                    // Glide gets the application context, so the load is not bound to this
                    // activity's lifecycle; DiskCacheStrategy.ALL caches both the source image and
                    // its transformed version on disk.
                    Glide.with(this.getApplicationContext())
                            .load(popUpImages.get(randomIndex))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(popUpImage);
                    popUpDialog.show();
                }
            }

        // The close icon only dismisses the dialog.
        popUpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpDialog.dismiss();
            }
        });

        popUpCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog.dismiss();
                if(Integer.parseInt(popUpTypes.get(randomIndex)) == 1){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,SliderCourseActivity.class);
                    intent1.putExtra("type",popUpTypes.get(randomIndex));
                    intent1.putExtra("id",popUpItemIds.get(randomIndex));
                    intent1.putExtra("url",popUpUrls.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex)) == 2){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,SliderTestSeriesActivity.class);
                    intent1.putExtra("type",popUpTypes.get(randomIndex));
                    intent1.putExtra("id",popUpItemIds.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex)) == 3){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,YoutubePlayerActivity.class);
                    intent1.putExtra("title",popUpTitles.get(randomIndex));
                    intent1.putExtra("url", popUpUrls.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    intent1.putExtra("is_slider",true);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex)) == 4){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,CourseActivity.class);
                    startActivity(intent1);
                }
            }
        });
        // A tap dismisses the dialog and opens a screen by numeric type flag: 1 opens
        // SliderCourseActivity with type, id and url; 2 opens SliderTestSeriesActivity with type
        // and id; 3 opens YoutubePlayerActivity with title and url, marked is_slider; 4 opens
        // CourseActivity with no extras. Any other number only closes the dialog, and the first
        // three pass is_notification as false.
        popUpCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog.dismiss();
                if(Integer.parseInt(popUpTypes.get(randomIndex)) == 1){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,SliderCourseActivity.class);
                    intent1.putExtra("type",popUpTypes.get(randomIndex));
                    intent1.putExtra("id",popUpItemIds.get(randomIndex));
                    intent1.putExtra("url",popUpUrls.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex) )== 2){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,SliderTestSeriesActivity.class);
                    intent1.putExtra("type",popUpTypes.get(randomIndex));
                    intent1.putExtra("id",popUpItemIds.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex) )== 3){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,YoutubePlayerActivity.class);
                    intent1.putExtra("title",popUpTitles.get(randomIndex));
                    intent1.putExtra("url", popUpUrls.get(randomIndex));
                    intent1.putExtra("is_notification",false);
                    intent1.putExtra("is_slider",true);
                    startActivity(intent1);
                }else if(Integer.parseInt(popUpTypes.get(randomIndex) )== 4){
                    Intent intent1  = new Intent(CurrentAffairsActivity.this,CourseActivity.class);
                    startActivity(intent1);
                }
            }
        });
    }

    /**
     * Does nothing when no dialog has been built or it is already closed, so each of the three
     * lifecycle callbacks can call it.
     */
    public void hideDialog() {
        if (popUpDialog != null && popUpDialog.isShowing())
            popUpDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving the activity's window; a popup
        // closed here is not reopened on resume.
        hideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }
}
