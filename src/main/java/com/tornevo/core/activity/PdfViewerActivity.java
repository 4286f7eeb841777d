/*
 * Displays a PDF either from a local Uri, which is decrypted in place for non-testers before
 * display and re-encrypted in onDestroy, or from a remote URL that is streamed on a background
 * thread. After loading, the screen shows buttons to toggle orientation, to save the PDF through
 * the downloads screen, or to export it through the system DownloadManager. Which buttons appear
 * depends on the save_flag extra and on whether TinyDb already records a downloaded path for the
 * URL. Both storage actions share one permission request code, and isExportPdf decides which
 * action resumes after a grant. onPause finishes the activity except while a permission prompt is
 * up.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class PdfViewerActivity extends CustomAppCompatActivity {
    private static final String TAG = "PdfViewerActivity";
    private ExtendedFloatingActionButton btnPortraitPdf,btnDownloadPdf,btnExportPdf;
    private ImageView ivError;
    private PDFView pdfView;
    Uri uri;
    File file;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    String url, title,saveFlag;
    private static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Download";
    private static final int BUFFER_SIZE = 4096;
    private String downloadedPath;
    private PdfViewerActivity pdfViewerActivity;
    private FileEnDecryptManager fileEnDecryptManager;
    /**
     * Both the download and the export permission requests use this code, so
     * onRequestPermissionsResult tells them apart only through isExportPdf.
     */
    private int STORAGE_PERMISSION_REQUEST=10011;
    /**
     * isDecrypted becomes true only when doDecrypt reports success in validate, and onDestroy
     * re-encrypts only in that case; isExportPdf is set by the button handlers before any
     * permission prompt.
     */
    boolean isDecrypted=false,isExportPdf=false;
    // True while the system permission prompt is up, so onPause keeps the screen for its result.
    boolean isAskingPermission=false;
    String fileURL="";
    LoginManager loginManager;
    private long downloadID;
    /**
     * Tracks whether changeOrientation last forced landscape; it is saved in onSaveInstanceState
     * and restored in onCreate so the next tap toggles the right way.
     */
    private boolean islandscape=false;
    private TinyDb tinyDb;
    int pageNumber=0,currentpage;
    private ProgressDialog progressDialog;
    private NewDownloadViewModel newDownloadViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the constant
        // is set.
        if(DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        pdfViewerActivity=this;
        setContentView(R.layout.pdf_view);
        loginManager= new LoginManager(this);
        this.newDownloadViewModel = new ViewModelProvider(this).get(NewDownloadViewModel.class);
        this.frameLayout = findViewById(R.id.frame_layout);
        this.btnPortraitPdf = findViewById(R.id.btn_portrait_pdf);
        this.btnExportPdf = findViewById(R.id.btn_export_pdf);
        this.ivError=findViewById(R.id.iv_error);
        this.btnDownloadPdf=findViewById(R.id.btn_download_pdf);
        this.progressBar=findViewById(R.id.progressBar);
        this.pdfView = findViewById(R.id.pdf_view);
        this.progressDialog = new ProgressDialog(this);
        tinyDb=new TinyDb(this);
        // Turns off every StrictMode thread-policy check for the main thread, so disk or network
        // work there is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // validate touches the views found above, so it has to run after them.
        validate();
        // The receiver is unregistered in onDestroy; registration and unregistration must stay
        // paired.
        registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if(savedInstanceState !=null){
            islandscape = savedInstanceState.getBoolean("islandscape");
        }
    }

    private void validate() {
        downloadedPath = tinyDb.getDownloadedPath(url);
        progressBar.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.GONE);
        this.url = getIntent().getStringExtra("url");
        Timber.e("Url : %s", url);
        this.uri= getIntent().getParcelableExtra("uri");
        this.title = getIntent().getStringExtra("title");
        this.saveFlag = getIntent().getStringExtra("save_flag");
        Timber.e("saveFlag : %s", saveFlag);
        // A local Uri takes priority over a URL; a URL also needs a network connection; with
        // neither extra the error image is shown.
        if (uri!=null){
            loginManager=new LoginManager(this);
            // Testers see the file exactly as stored; for everyone else the file at the Uri path
            // is decrypted in place before it is loaded.
            if (!loginManager.getIsTester()){
                fileEnDecryptManager=FileEnDecryptManager.getInstance();
                isDecrypted = fileEnDecryptManager.doDecrypt(uri.getPath());
            }
            Timber.e("Decrypted = %s", isDecrypted);
            loadPdf(uri);
            btnDownloadPdf.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else if (url!=null){
            if (NetworkCheck.isConnect(this)) {
                loadPdf(url);
            } else {
                btnDownloadPdf.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
                // Retry runs validate again from the top, so the intent extras are read again and
                // the listeners are set again.
                Snackbar.make(frameLayout,getResources().getString(R.string.no_internet_connection),Snackbar.LENGTH_LONG).setAction("Retry",view -> validate()).show();
            }
        }else{
            btnDownloadPdf.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
            Snackbar.make(frameLayout,"URL Not found",Snackbar.LENGTH_LONG).show();
        }
        // A url equal to "0", compared ignoring case, hides the download button; INVISIBLE keeps
        // its space in the layout.
        if (url!=null && url.equalsIgnoreCase("0")){
            btnDownloadPdf.setVisibility(View.INVISIBLE);
        }
        // A non-empty path stored in TinyDb for this URL marks the PDF as already downloaded, so
        // the download button is hidden.
        downloadedPath=tinyDb.getDownloadedPath(url);
        if (downloadedPath!=null && !downloadedPath.isEmpty()){
            btnDownloadPdf.setVisibility(View.INVISIBLE);
        }
        // setOnClickListener replaces any earlier listener, so repeated validate calls from Retry
        // do not stack handlers.
        this.btnPortraitPdf.setOnClickListener(view -> changeOrientation());
        this.btnDownloadPdf.setOnClickListener(view->{
            // Records which action started, so that a permission grant resumes the same action.
            isExportPdf=false;
            downloadPdf(url,title);
        });
        this.btnExportPdf.setOnClickListener(view->{
            isExportPdf=true;
            try {
                Toast.makeText(this,"Downloading File",Toast.LENGTH_LONG).show();
                // downloadToExternalStorage reads fileURL, so it must be set before downloadFile
                // runs.
                fileURL=url;
                downloadFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs for every DownloadManager completion broadcast; it hides the download button before
     * comparing the broadcast id with downloadID.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File downloadFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),title+".pdf");
            btnDownloadPdf.setVisibility(View.GONE);
            if (downloadID==id){
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
        // Re-encryption happens only when this screen did the decrypting. The flag is cleared
        // first, so a second pass cannot encrypt again. Any exception is swallowed so that
        // destruction carries on.
        if (uri!=null){
            try{
                if (isDecrypted) {
                    isDecrypted=false;
                    boolean encryped=fileEnDecryptManager.doEncrypt(uri.getPath());
                    Timber.e("encryped = %s", encryped);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * When islandscape is true, the orientation lock is released with UNSPECIFIED; otherwise
     * landscape is forced. The flag is flipped only after the icon and the orientation are set.
     */
    public void changeOrientation() {
        if (islandscape) {
            btnPortraitPdf.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.youtube_normal_icon, getTheme()));
            pdfViewerActivity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        } else {
            btnPortraitPdf.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.youtube_fullscreen_icon, getTheme()));
            pdfViewerActivity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        }
        islandscape = !islandscape;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The icon follows the orientation actually reached, so a rotation done by the device also
        // updates it, not only one done through changeOrientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            btnPortraitPdf.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.youtube_normal_icon, getTheme()));
        } else {
            btnPortraitPdf.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.youtube_fullscreen_icon, getTheme()));
        }
    }

    /**
     * Opens the URL stream on a newly created single-thread executor, then hands the stream to
     * PDFView. On failure it shows the error state on the UI thread and returns before loading.
     * The load callbacks are posted back to the UI thread because they change views.
     */
    private void loadPdf(String urlOrPath) {
        if (urlOrPath != null) {
            try {
                // The surrounding catch only sees failures to submit the task; exceptions thrown
                // inside the task do not reach it.
                Executors.newSingleThreadExecutor().execute(() -> {
                    InputStream inputStream = null;
                    try {
                        inputStream = new URL(urlOrPath).openStream();
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnDownloadPdf.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                ivError.setVisibility(View.VISIBLE);
                                Snackbar.make(frameLayout, getResources().getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                            }
                        });
                        Timber.e("PDF URL ERROR : %s", e);
                        return;
                    }
                    pdfView.fromStream(inputStream)
                            .onLoad(nbPages -> runOnUiThread(() -> {
                                ivError.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // Buttons appear only when nothing is recorded as downloaded. For
                                // example, saveFlag "1" shows download and export, "0" shows
                                // download only, and any other value, null included, shows
                                // neither. The portrait button is also shown only in this branch.
                                if (downloadedPath == null || downloadedPath.isEmpty()) {
                                    if ("1".equals(saveFlag) || "0".equals(saveFlag)) {
                                        btnDownloadPdf.setVisibility(View.VISIBLE);
                                    } else {
                                        btnDownloadPdf.setVisibility(View.GONE);
                                    }
                                    btnPortraitPdf.setVisibility(View.VISIBLE);
                                    if ("1".equals(saveFlag)) {
                                        btnExportPdf.setVisibility(View.VISIBLE);
                                    } else {
                                        btnExportPdf.setVisibility(View.GONE);
                                    }
                                }
                            }))
                            .onError(t -> runOnUiThread(() -> {
                                    btnPortraitPdf.setVisibility(View.GONE);
                                    btnDownloadPdf.setVisibility(View.GONE);
                                    btnExportPdf.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    ivError.setVisibility(View.VISIBLE);
                                    Snackbar.make(frameLayout, getResources().getString(R.string.invalid_url), Snackbar.LENGTH_LONG).show();
                                    Timber.e("PDF LOAD ERROR : %s", t);
                            }))
                            .load();

                });
            }catch (Exception e) {
                Toast.makeText(PdfViewerActivity.this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads a local file straight from the Uri on the calling thread; only the portrait button
     * reacts to the result, and errors are just logged.
     */
    private void loadPdf(Uri uri) {
        if (uri != null) {
            try {
                Timber.e("pdf path %s",uri.getPath());
                pdfView.fromUri(uri)
                        .onLoad(nbPages -> btnPortraitPdf.setVisibility(View.VISIBLE))
                        .onError(t -> {
                            Timber.e("loadPdf: .%s",t);
                            btnPortraitPdf.setVisibility(View.GONE);
                        })
                        .load();
            } catch (Exception e) {
                Toast.makeText(PdfViewerActivity.this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the button right away so it cannot be tapped twice. With read permission granted, it
     * builds a pdf NewDownloadModel whose file path comes from AppUtil.getPdfFilePath, hands it to
     * the view model, and switches to tab 1 of DownloadsActivity. Otherwise it asks for read
     * permission.
     */
    private void downloadPdf(String pdfUrl,String title) {
        btnDownloadPdf.setVisibility(View.GONE);
        this.file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),title+".pdf");
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            NewDownloadModel newDownloadModel = new NewDownloadModel("0", title, "",
                    pdfUrl, AppUtil.getPdfFilePath(pdfUrl,loginManager.getIsTester(), this),
                    "pdf", "0",
                    saveFlag,"0");
            newDownloadViewModel.setLatestPdfDownloadModel(newDownloadModel);
            Intent intent= new Intent(this, DownloadsActivity.class);
            intent.putExtra("tab",1);
            // finish runs before startActivity, so this screen is destroyed, and a decrypted local
            // file re-encrypted, as the downloads screen opens.
            finish();
            startActivity(intent);
        }else{
            // After an earlier refusal a toast says why before the permission is asked for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
                Toast.makeText(this,getResources().getString(R.string.storage_permission),Toast.LENGTH_LONG).show();
            // Set before requestPermissions so that the onPause caused by the prompt does not
            // finish the screen.
            isAskingPermission=true;
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode==STORAGE_PERMISSION_REQUEST){
            isAskingPermission=false;
            // An empty grantResults array, which is what a cancelled request delivers, counts as a
            // denial. Only the first result is checked, which for export is
            // WRITE_EXTERNAL_STORAGE.
            if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if (isExportPdf){
                    try {
                        downloadFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Builds the same model as downloadPdf, using the url field as the source.
                    NewDownloadModel newDownloadModel = new NewDownloadModel("0", title, "",
                            url, AppUtil.getPdfFilePath(url,loginManager.getIsTester(), this),
                            "pdf", "0",
                            saveFlag,"0");
                    newDownloadViewModel.setLatestPdfDownloadModel(newDownloadModel);
                    Intent intent= new Intent(this, DownloadsActivity.class);
                    intent.putExtra("tab",1);
                    finish();
                    startActivity(intent);
                }
            }else
                Toast.makeText(this,getResources().getString(R.string.allow_permission_to_continue),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The export path needs both write and read permission. The progress dialog is shown before
     * queueing and is hidden by downloadToExternalStorage, or here if that call throws. The return
     * value is always null.
     */
    public String downloadFile() throws IOException {
        Timber.e("File URL : "+fileURL+" saveDir : "+DOWNLOAD_PATH);
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            showDialog();
            try {
                downloadToExternalStorage();
            }catch (Exception e){
                hideDialog();
                Toast.makeText(this, R.string.could_not_download,Toast.LENGTH_SHORT).show();
            }
        }else{
            // Shows the rationale toast if either permission was refused before, then asks for
            // both together.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
                Toast.makeText(this,getResources().getString(R.string.storage_permission),Toast.LENGTH_LONG).show();
            isAskingPermission=true;
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},STORAGE_PERMISSION_REQUEST);
        }
        return null;
    }

    /**
     * Queues fileURL with the system DownloadManager into the public Downloads folder. The file is
     * named from the current time in whole seconds; for example, 5250 ms gives 5, which gives
     * "5.pdf". Two exports in the same second therefore get the same name.
     */
    public void downloadToExternalStorage() {
        Timber.e("downloadToExternalStorage");
        Toast.makeText(getApplication(),getApplication().getResources().getString(R.string.downloading_file),Toast.LENGTH_SHORT).show();
        Uri downloadUri = Uri.parse(fileURL);
        String fileName = Long.valueOf(System.currentTimeMillis() / 1000).toString()+".pdf";
        Timber.e("Url : "+fileURL);
        Timber.e("File Name : "+fileName);
        DownloadManager dm = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // The download may run over either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setTitle(fileName)
                .setDescription(fileName);
        request.allowScanningByMediaScanner();
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setMimeType("*/*");
        try {
            // Creates the app's own external Downloads directory if it is missing;
            // getExternalFilesDir can return null, hence the check.
            File  directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (directory!=null && !directory.isDirectory())
                directory.mkdir();
            // enqueue only queues the request and the system service downloads in the background,
            // so the dialog is dismissed once the download is queued, not when it finishes.
            dm.enqueue(request);
            this.hideDialog();
        } catch(Exception e){
            this.hideDialog();
            Toast.makeText(PdfViewerActivity.this, R.string.error_downloading,Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog() {
        this.progressDialog.setMessage(getResources().getString(R.string.downloading_file));
        // Non-cancellable, so the user cannot dismiss it while the request is being queued.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public void hideDialog() {
        // The null and isShowing checks let this run from any path, even when the dialog is not
        // up.
        if (this.progressDialog != null && progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
      super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity, except for the permission prompt, whose result
        // this screen waits for. That leads to onDestroy, which re-encrypts a decrypted local file
        // instead of leaving it readable in the background.
        if (!isAskingPermission)
            finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the orientation flag survives recreation; the PDF is loaded again from the intent
        // extras in onCreate.
        outState.putBoolean("islandscape", islandscape);
    }

}
