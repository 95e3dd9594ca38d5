/*
 * Shows a list of lectures in a RecyclerView, with every row drawn in one of three data-bound
 * layouts chosen by the viewType passed to the constructor. setLectureList feeds data in. The
 * first call inserts the whole range. Later calls run DiffUtil against the held list and dispatch
 * the changes. onCreateViewHolder inflates the chosen binding and attaches the shared click
 * callback once. onBindViewHolder then sets the row's lecture and flushes the binding straight
 * away.
 */
package com.telbemex.russiatab.ui.adapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.databinding.ItemFavoriteLectureBinding
import com.telbemex.russiatab.databinding.ItemLectureBinding
import com.telbemex.russiatab.databinding.ItemRecentLectureBinding
import com.telbemex.russiatab.ui.callback.LectureClickCallback

class LectureListAdapter(private val lectureClickCallback: LectureClickCallback,
                         private val viewType: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first setLectureList call. While null, getItemCount reports 0 and nothing is
     * bound.
     */
    private var mLectureList: List<Lecture>? = null

    /**
     * Keeps the generated binding so onBindViewHolder can set its lecture variable without looking
     * up views.
     */
    class LectureViewHolder<out T : ViewDataBinding>(
            val itemBinding: T
    ) : RecyclerView.ViewHolder(itemBinding.root)

    fun setLectureList(lectureList: List<Lecture>) {
        /**
         * The first list has nothing to diff against, so all rows are announced as one insert at
         * positions 0 to size - 1.
         */
        if (mLectureList == null) {
            mLectureList = lectureList
            notifyItemRangeInserted(0, lectureList.size)
        } else {
            // The diff runs synchronously on the calling thread, so its cost grows with both list
            // sizes.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = mLectureList!!.size

                override fun getNewListSize(): Int = lectureList.size

                // Identity needs order, name, favorite flag and progress all to match. Toggling a
                // favorite therefore counts as a different item, shown as a remove plus an insert
                // rather than a change.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                        mLectureList!![oldItemPosition].lectureOrder == lectureList[newItemPosition].lectureOrder
                        && mLectureList!![oldItemPosition].lectureName == lectureList[newItemPosition].lectureName
                        && mLectureList!![oldItemPosition].isFavorite == lectureList[newItemPosition].isFavorite
                        && mLectureList!![oldItemPosition].lectureProgress == lectureList[newItemPosition].lectureProgress

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Relies on Lecture's equals, which is only reached for pairs already judged
                    // the same item.
                    return lectureList[newItemPosition] == mLectureList!![oldItemPosition]
                }
            })
            // The new list is stored before dispatching, so item counts and binds that follow the
            // dispatched updates read the new data.
            mLectureList = lectureList
            diffResult.dispatchUpdatesTo(this)
        }
    }

    //===========================================================================================
    //=================================== Override Methods ======================================
    //===========================================================================================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any value other than the favorite and recent types falls through to the plain lecture
        // layout, including TYPE_LECTURE.
        when (viewType) {
            TYPE_FAVORITE_LECTURE -> {
                val favoriteLectureBinding =
                    DataBindingUtil.inflate<ItemFavoriteLectureBinding>(
                        LayoutInflater.from(parent.context), R.layout.item_favorite_lecture, parent, false
                    )
                // The callback is set once per created holder, since the same instance serves
                // every row.
                favoriteLectureBinding.callback = lectureClickCallback
                return LectureViewHolder(favoriteLectureBinding)
            }
            TYPE_RECENT_LECTURE -> {
                val recentLectureBinding =
                    DataBindingUtil.inflate<ItemRecentLectureBinding>(
                        LayoutInflater.from(parent.context), R.layout.item_recent_lecture, parent, false
                    )
                recentLectureBinding.callback = lectureClickCallback
                return LectureViewHolder(recentLectureBinding)
            }
            else -> {
                val lectureBinding =
                    DataBindingUtil.inflate<ItemLectureBinding>(
                        LayoutInflater.from(parent.context), R.layout.item_lecture, parent, false
                    )
                lectureBinding.callback = lectureClickCallback
                return LectureViewHolder(lectureBinding)
            }
        }
    }

    override fun getItemCount() = mLectureList?.size ?: 0

    /**
     * Uses the lecture's index field as the row id. With no list, it defers to the base class.
     */
    override fun getItemId(position: Int): Long =
            if(mLectureList != null) mLectureList!![position].index.toLong() else super.getItemId(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LectureListAdapter.LectureViewHolder<*> && mLectureList != null) {
            // Each generated binding class has its own lecture setter, so the binding type is
            // matched before assigning.
            when (holder.itemBinding) {
                is ItemLectureBinding -> {
                    holder.itemBinding.lecture = mLectureList!![position]
                }
                is ItemRecentLectureBinding -> {
                    holder.itemBinding.lecture = mLectureList!![position]
                }
                is ItemFavoriteLectureBinding -> {
                    holder.itemBinding.lecture = mLectureList!![position]
                }
            }
            // Forces the binding to apply now instead of on the next frame, so a recycled row does
            // not briefly show its old lecture.
            holder.itemBinding.executePendingBindings()
        }
    }

    /**
     * Every position reports the constructor's type, so one adapter instance never mixes layouts.
     */
    override fun getItemViewType(position: Int) = viewType

    companion object {
        const val TYPE_LECTURE = 0
        const val TYPE_FAVORITE_LECTURE = 1
        const val TYPE_RECENT_LECTURE = 2
    }
}
