/*
 * Feeds Course items into a RecyclerView through data binding and wires each row to the shared
 * click callback. setCourseList fills an empty adapter with a plain range insert. On later calls
 * it diffs the stored list against the new one, so only changed rows update. Rows are matched by
 * courseName and compared with equals, and item ids come from each course's index.
 */
package com.telbemex.russiatab.ui.adapter

import android.databinding.DataBindingUtil
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Course
import com.telbemex.russiatab.databinding.ItemCourseBinding
import com.telbemex.russiatab.ui.callback.CourseClickCallback

class CourseListAdapter(private val courseClickCallback: CourseClickCallback) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    /**
     * Null until the first setCourseList; every read treats null as an empty list.
     */
    private var mCourseList: List<Course>? = null

    fun setCourseList(courseList: List<Course>) {
        mCourseList?.let {
            val oldList = it
            val newList = courseList

            // The diff is computed on the calling thread before mCourseList is replaced, so the
            // callbacks still see the old list; for example, old [A, B] and new [A, C], with B and
            // C named differently, dispatch one removal and one insertion.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldList.size

                override fun getNewListSize(): Int = newList.size

                // Two courses with the same name count as one row even if other fields differ, and
                // those differences then go to areContentsTheSame.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition].courseName == newList[newItemPosition].courseName

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition] == newList[newItemPosition]
            })
            mCourseList = courseList

            // The swap happens before dispatch, so rebound rows read the new list.
            diffResult.dispatchUpdatesTo(this)
            return
        }
        mCourseList = courseList
        // On the first load, for example, 5 courses insert positions 0 to 4.
        notifyItemRangeInserted(0, courseList.size)
    }

    class CourseViewHolder(val itemBinding: ItemCourseBinding) : RecyclerView.ViewHolder(itemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val binding = DataBindingUtil.inflate<ItemCourseBinding>(LayoutInflater.from(parent.context), R.layout.item_course, parent, false)
        /**
         * The callback is set once per inflated view because it is the same for every row.
         */
        binding.callback = courseClickCallback

        return CourseViewHolder(binding)
    }

    override fun getItemCount(): Int = mCourseList?.size ?: 0

    /**
     * RecyclerView uses these ids only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long = if (mCourseList != null) mCourseList!![position].index.toLong() else super.getItemId(position)

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        mCourseList?.let {
            holder.itemBinding.course = it[position]
            // Binding immediately rather than on the next frame keeps a recycled row from briefly
            // showing its previous course.
            holder.itemBinding.executePendingBindings()
        }
    }
}
