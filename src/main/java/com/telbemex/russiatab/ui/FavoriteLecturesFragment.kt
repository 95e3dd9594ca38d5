/*
 * Lists the user's favorite lectures in a RecyclerView and lets them switch a favorite off or on,
 * or open a lecture. onCreate builds the adapter and its click callback once. Each onViewCreated
 * binds this fragment and the view model to the layout, attaches the adapter and observes the
 * favorites LiveData. Each emission sets the empty-state flag and, for a non-empty list, refreshes
 * the adapter. The observer is removed in onDestroy.
 */
package com.telbemex.russiatab.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.databinding.FragmentFavoriteLecturesBinding
import com.telbemex.russiatab.ui.adapter.LectureListAdapter
import com.telbemex.russiatab.ui.callback.LectureClickCallback
import com.telbemex.russiatab.utils.Utils
import com.telbemex.siwonlectureroom.ui.base.BaseLecturesFragment

class FavoriteLecturesFragment : BaseLecturesFragment<FragmentFavoriteLecturesBinding>(), View.OnClickListener {

    private var mLectureListAdapter: LectureListAdapter? = null

    /**
     * Kept as a field so that onDestroy can remove this same instance.
     */
    private val mLectureListObserver = object : Observer<List<Lecture>> {
        override fun onChanged(list: List<Lecture>?) {
            if (list == null) return
            // This is set before the size check, so an empty list only shows the empty state and
            // leaves the adapter's current rows in place.
            mViewModel.isEmptyLecture.set(list.isEmpty())

            if (list.isNotEmpty()) {
                // create a new list instance and set again.
                mLectureListAdapter?.setLectureList(ArrayList())
                mLectureListAdapter?.setLectureList(list)
            }
        }
    }

    companion object {
        const val TAG = "FavoriteLecturesFragment"

        fun newInstance() = FavoriteLecturesFragment()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Only the go-to-lectures button is handled, and clicks on other views are ignored.
            R.id.btn_go_lectures -> showSDCardFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is built here rather than with the view, so one instance lasts for the
        // fragment's whole life across view recreation.
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setBinding(inflater, R.layout.fragment_favorite_lectures, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        displayFavoriteLectureList()
    }

    override fun onDestroy() {
        super.onDestroy()

        removeLectureListObserver()
    }

    /**
     * RecyclerView Data Binding을 위한 Lecture Arraylist를 가지고 있는 Adapter Instance 생성 및
     * LectureClickCallback Interface 정의
     */
    private fun initData() {
        mLectureListAdapter = LectureListAdapter(object : LectureClickCallback {
            override fun onClickFavorite(view: View, lecture: Lecture) {
                // The new state is the inverse of the stored flag, and the view shows it at once
                // instead of waiting for the list to emit again.
                val isSelected = !lecture.isFavorite
                view.isSelected = isSelected
                updateFavoriteDate(lecture, isSelected)

                if (isSelected) {
                    Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_on))
                } else {
                    Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_off))
                }
            }

            override fun onClickLecture(lecture: Lecture) {
                startPlayer(lecture)
            }
        }, LectureListAdapter.TYPE_FAVORITE_LECTURE).apply {
            // This must be set before the adapter is attached to the RecyclerView, and attachment
            // waits for onViewCreated.
            setHasStableIds(true)
        }
    }

    private fun initView() {
        binding?.let { binding ->
            binding.clickListener = this
            binding.lecturesViewModel = this.mViewModel
        }
    }

    private fun removeLectureListObserver() {
        if (mViewModel.getFavoriteLectureListLiveData().hasActiveObservers()) {
            mViewModel.getFavoriteLectureListLiveData().removeObserver(mLectureListObserver)
        }
    }

    private fun displayFavoriteLectureList() {
        binding?.let { binding ->
            binding.rvLectures?.let { rvLectures ->
                rvLectures.adapter = mLectureListAdapter
            }
        }

        mViewModel.getFavoriteLectureList()
        // The fragment, not its view, is the lifecycle owner, so after a view is recreated the
        // same observer is passed again with the same owner, which LiveData accepts without error.
        mViewModel.getFavoriteLectureListLiveData().observe(this, mLectureListObserver)
    }
}
