/*
 * Lists the test series of one course, whose ID comes from the fragment arguments, and reloads
 * them on pull to refresh. TestSeriesViewModel fetches by course ID and calls back into setData or
 * setNoDataLayout, which switch between the recycler and the no-data view and stop the refresh
 * spinner. Sharing first checks the storage permission: if it is granted the share happens at
 * once, otherwise the request is stored in the share fields, the permission is asked for with
 * request code 9, and onRequestPermissionsResult replays the share. Clicking a row stores the
 * chosen series in the view model and opens NewTestTitleActivity.
 */
package com.tornevo.core.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import androidx.recyclerview.widget.LinearLayoutManager

import com.tornevo.core.R
import com.tornevo.core.activity.NewTestTitleActivity
import com.tornevo.core.adapter.CourseTestSeriesAdapter
import com.tornevo.core.databinding.CourseTestSeriesLayoutBinding
import com.tornevo.core.listener.CourseTestSeriesListener
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.viewmodel.DynamicLinksViewModel
import com.tornevo.core.viewmodel.TestSeriesViewModel

import timber.log.Timber

class CourseTestSeriesFragment : CustomFragment(), CourseTestSeriesListener, DynamicLinkListener,
    CourseTestSeriesAdapter.CourseTestSeriesAdapterListener {

    private lateinit var binding: CourseTestSeriesLayoutBinding
    private lateinit var viewModel: TestSeriesViewModel
    private lateinit var dynamicLinksViewModel: DynamicLinksViewModel
    private lateinit var adapter: CourseTestSeriesAdapter

    /**
     * These are read from the arguments in onViewCreated, and courseID is passed unchanged to
     * every fetch, including the "-1" set when reading fails.
     */
    private var courseID: String? = null
    private var testID:String? = null
    private var isPurchased: String? = null

    /**
     * These hold a pending share while the permission dialog is open; a non-null shareTitle means
     * plain text, and a null shareTitle with the other three fields set means a link.
     */
    private var shareID: String? = null
    private var shareName: String? = null
    private var shareLinkType: String? = null
    private var shareTitle: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CourseTestSeriesLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // requireArguments throws when no bundle was set, which the catch turns into courseID
            // "-1"; a missing key just yields null without throwing.
            courseID = requireArguments().getString("courseid")
            testID = requireArguments().getString("testid")
            isPurchased = requireArguments().getString("isPurchased")
        } catch (e: Exception) {
            Timber.e(e)
            courseID = "-1"
        }

        // Both view models are scoped to this fragment, so they are kept until the fragment itself
        // is destroyed.
        viewModel = ViewModelProvider(this).get(TestSeriesViewModel::class.java)
        dynamicLinksViewModel = ViewModelProvider(this).get(DynamicLinksViewModel::class.java)
        // The adapter must exist before the first fetch, because setData calls clearData and
        // addData on it.
        initAdapter()
        viewModel.fetchTestSeriesByCourseID(this, courseID)

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.fetchTestSeriesByCourseID(this, courseID)
        }

    }

    private fun initAdapter() {
        this.adapter = CourseTestSeriesAdapter(this, this)
        binding.testSeriesRecycler.adapter = adapter
        binding.testSeriesRecycler.setHasFixedSize(true)
        binding.testSeriesRecycler.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Clearing before adding makes a refresh replace the rows instead of appending a second copy.
     */
    override fun setData(list: List<CourseTestSeriesDataModel>) {
        binding.noNetworkLayout.visibility = View.GONE
        binding.testSeriesRecycler.visibility = View.VISIBLE
        binding.swipeRefresh.isRefreshing = false

        adapter.clearData()
        adapter.addData(list)
    }

    /**
     * The recycler is hidden here until setData shows it again.
     */
    override fun setNoDataLayout() {
        binding.swipeRefresh.isRefreshing = false
        binding.testSeriesRecycler.visibility = View.GONE
        binding.noNetworkLayout.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // The value 9 matches the request code used by generateDynamicLink and
            // shareWithoutLink, and other codes go straight to the superclass call.
            9 -> {
                // grantResults is empty if the request is interrupted; that counts as refused.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A link is resumed only when no title is stored (a link share clears it) and
                    // all three link fields are set; otherwise plain text is shared.
                    if (shareTitle == null && shareID != null && shareName != null && shareLinkType != null) {
                        // The check above already ensures all three fields are non-null, so the
                        // empty-string fallbacks are not reached; no thumbnail is stored, so null
                        // is passed.
                        dynamicLinksViewModel.generateDynamicLink(shareID ?: "", shareName ?: "", shareLinkType ?: "", null)
                    } else {
                        val appName = "Example Learning"
                        val text = "${requireActivity().resources.getString(R.string.course_get)} \"$shareTitle\" ${requireActivity().resources.getString(R.string.course_get_from, appName)} ${requireActivity().resources.getString(R.string.download_app)}"
                        AppUtil.share(getLifecycleActivity(), text)
                    }
                } else Toast.makeText(context, requireActivity().resources.getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun generateDynamicLink(id: String, name: String, type: String, thumbnail: Bitmap?) {
        // If the permission is already granted, the link is generated at once and the pending
        // share fields are left as they were.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dynamicLinksViewModel.generateDynamicLink(id, name, type, thumbnail)
        } else {
            shareID = id
            shareName = name
            shareLinkType = type
            shareTitle = null
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    /**
     * This builds the same message as the granted branch of onRequestPermissionsResult; a null
     * title appears in it as the text null, because string templates print null that way.
     */
    override fun shareWithoutLink(title: String?) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            val appName = "Example Learning"
            val text = "${requireActivity().resources.getString(R.string.course_get)} \"$title\" ${requireActivity().resources.getString(R.string.course_get_from, appName)} ${requireActivity().resources.getString(R.string.download_app)}"
            AppUtil.share(getLifecycleActivity(), text)
        } else {
            // Kept for the permission callback; a later link share that also waits for
            // permission clears it.
            shareTitle = title
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    /**
     * The chosen item goes into the view model rather than into the intent, so the extras carry
     * only isPurchased and a testid of the Int value -1.
     */
    override fun adapterOnClick(singleItem: CourseTestSeriesDataModel) {
        viewModel.setSelectedCourseTestSeries(singleItem)
        val intent = Intent(getLifecycleActivity(), NewTestTitleActivity::class.java)
        intent.putExtra("isPurchased", isPurchased)
        intent.putExtra("testid", -1)
        startActivity(intent)
    }
}
