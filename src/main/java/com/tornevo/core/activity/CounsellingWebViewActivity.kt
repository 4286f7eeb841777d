/*
 * Shows a web page full-screen, with its address taken from the launching intent's "url" extra.
 * JavaScript and DOM storage are on, and the cache prefers stored copies. setToolbar needs the
 * inflated binding, so it runs after setContentView. The toolbar's close button opens a dialog,
 * and only its OK button finishes the activity.
 */
package com.tornevo.core.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.tornevo.core.R
import com.tornevo.core.databinding.ActivityCounsellingWebViewBinding

class CounsellingWebViewActivity: CustomAppCompatActivity() {

    private lateinit var binding: ActivityCounsellingWebViewBinding
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding = ActivityCounsellingWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar()

        // This throws if the intent has no extras. A missing "url" key becomes the text "null"
        // through toString instead of failing here.
        url = intent.extras!!.getString("url").toString()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.setAppCachePath("/data/data/" + packageName + "/cache")
        binding.webView.settings.setAppCacheEnabled(true)
        // This serves any cached copy, even an expired one, and uses the network only when no copy
        // exists.
        binding.webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        binding.webView.loadUrl(url)

        // This replaces the default up navigation, so the close icon asks for confirmation instead
        // of leaving at once.
        binding.toolbar.maintoolbar.setNavigationOnClickListener {
            showAlertDialog()
        }
    }

    private fun setToolbar() {
        setSupportActionBar(binding.toolbar.maintoolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_small)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    private fun showAlertDialog() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(resources.getString(R.string.exit_confirmation))
        alert.setMessage(resources.getString(R.string.exit_confirmation_message))
        alert.setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int -> finish() }
        // A null listener lets Cancel just dismiss the dialog and keep the page open.
        alert.setNegativeButton(android.R.string.cancel, null)
        alert.setIcon(android.R.drawable.ic_dialog_alert)
        alert.show()
    }

    // Back is ignored; leaving goes through the toolbar's close confirmation.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }
}
