/*
 * Shows a list of courses in a RecyclerView, binding each CourseModel's name, thumbnail, price and
 * five feature lines into an inflated item layout. Callers fill the backing list with addList and
 * empty it with clearList, and each call redraws the whole list. Tapping the explore view hands
 * the bound model to VCHomeCourseAdapterListener. The share view builds a text message from string
 * resources and passes it to AppUtil.share.
 */
package com.tornevo.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tornevo.core.R
import com.tornevo.core.databinding.NewHomeCourseItemLayoutBinding
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.utils.Tools

class VCHomeCourseAdapter(private val listener: VCHomeCourseAdapterListener,
                          private val dynamicLinkListener: DynamicLinkListener) :
    RecyclerView.Adapter<VCHomeCourseAdapter.ViewHolder>() {
    /**
     * Only addList and clearList change this list, so getItemCount and onBindViewHolder always
     * read the same contents.
     */
    private val adapterList: ArrayList<CourseModel>

    init {
        adapterList = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.new_home_course_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: CourseModel = adapterList[position]

        holder.binding.apply {
            courseTitle.isSelected = true
            courseTitle.text = model.courseName
            Tools.displayImageOriginal(root, courseImage, model.courseThumbnail)
            coursePrice.text = AppUtil.getPriceSymbol(model.price)
            courseFeature1.text = model.courseFeature1
            courseFeature2.text = model.courseFeature2
            courseFeature3.text = model.courseFeature3
            courseFeature4.text = model.courseFeature4
            courseFeature5.text = model.courseFeature5

            // The listener is set again on every bind, so a recycled holder reports the model for
            // its current position and not one it showed earlier.
            courseExplore.setOnClickListener { listener.onClick(model) }

            // The share view is hidden on every bind, so the click handler below runs only if
            // something later makes the view visible again.
            shareLayout.visibility = View.GONE
            shareLayout.setOnClickListener {
                val res = root.resources

                val appName = "Example Learning"
                val text = "${res.getString(R.string.course_get)} \"${model.courseName}\" ${res.getString(R.string.course_get_from, appName)}" +
                        "\n  Download the $appName app now: https://play.google.com/store/apps/details?id=com.example.learning_app"
                AppUtil.share(root.context, text)
            }
        }
    }

    override fun getItemCount(): Int = adapterList.size

    /**
     * This appends rather than replaces, so call clearList first to swap the contents;
     * notifyDataSetChanged rebinds every row, even for a one-item append.
     */
    fun addList(list: List<CourseModel>) {
        adapterList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearList() {
        adapterList.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is created once per holder, so onBindViewHolder reuses it instead of looking
         * views up each time.
         */
        val binding = NewHomeCourseItemLayoutBinding.bind(itemView)
    }

    interface VCHomeCourseAdapterListener {
        fun onClick(model: CourseModel)
    }
}
