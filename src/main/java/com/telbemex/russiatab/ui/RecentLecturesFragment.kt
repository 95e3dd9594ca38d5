/*
 * Shows the user's recent lectures in a list. One adapter is built in onCreate, attached to the
 * bound RecyclerView once the view exists, and then filled by an observer on the view model's
 * recent-lecture LiveData. That observer also sets the view model's empty flag, which the binding
 * receives through lecturesViewModel. Tapping a lecture starts the player, tapping its favorite
 * icon toggles the favorite and reports it, and the go-lectures button opens the SD card screen.
 * The observer is detached in onDestroy.
 */
package com.telbemex.russiatab.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.databinding.FragmentRecentLecturesBinding
import com.telbemex.russiatab.ui.adapter.LectureListAdapter
import com.telbemex.russiatab.ui.callback.LectureClickCallback
import com.telbemex.russiatab.utils.Utils
import com.telbemex.siwonlectureroom.ui.base.BaseLecturesFragment

class RecentLecturesFragment : BaseLecturesFragment<FragmentRecentLecturesBinding>(),
        View.OnClickListener
{
    private var mLectureListAdapter : LectureListAdapter? = null

    private val mLectureListObserver = object : Observer<List<Lecture>> {

        override fun onChanged(list: List<Lecture>?) {
            // A null list is ignored; an empty list only sets the empty flag, so the adapter keeps
            // whatever it showed before.
            list?.let {
                mViewModel.isEmptyLecture.set(it.isEmpty())
                if (it.isNotEmpty()) mLectureListAdapter?.setLectureList(it)
            }
        }
    }

    companion object {
        const val TAG: String = "RecentLecturesFragment"

        fun newInstance() : RecentLecturesFragment {
            return RecentLecturesFragment()
        }
    }

    // override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Building the adapter here rather than in onCreateView lets the same instance be reused
        // whenever the view is rebuilt.
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return setBinding(inflater, R.layout.fragment_recent_lectures, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        initView()
        displayRecentLectureList()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeLectureListObserver()
    }

    override fun onClick(view: View?)
    {
        // Only the go-lectures button is handled; a null view or any other id does nothing.
        when(view?.id) {
            R.id.btn_go_lectures -> showSDCardFragment()
        }
    }

    // private
    private fun initData()
    {
        mLectureListAdapter = LectureListAdapter(object: LectureClickCallback {
            override fun onClickFavorite(view: View, lecture: Lecture)
            {
                // Example: a lecture whose isFavorite is false gives true here, so the icon
                // becomes selected and the "favorite on" message shows.
                var isFavorite = !lecture.isFavorite    // 즐겨찾기 표시 여부
                view.isSelected = isFavorite   // 즐겨찾기 표시
                updateFavoriteDate(lecture, isFavorite)

                if (isFavorite)
                    Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_on))
                else
                    Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_off))
            }

            override fun onClickLecture(lecture: Lecture) {
                startPlayer(lecture)
            }
        }, LectureListAdapter.TYPE_RECENT_LECTURE)

        mLectureListAdapter?.setHasStableIds(true)
    }

    private fun initView()
    {
        binding?.let {
            it.clickListener = this
            it.lecturesViewModel = mViewModel
        }
    }

    private fun removeLectureListObserver() {
        // The observer is removed only while the LiveData reports an active observer.
        if (mViewModel.getRecentLectureListLiveData().hasActiveObservers())
            mViewModel.getRecentLectureListLiveData().removeObserver(mLectureListObserver)
    }

    private fun displayRecentLectureList()
    {
        // The adapter is attached before loading starts, so lists delivered to the observer go
        // straight into the visible RecyclerView.
        binding?.let { it.rvLectures?.adapter = mLectureListAdapter }

        mViewModel.getRecentLectureList()
        // Observing with this fragment as lifecycle owner means lists arrive only while the
        // fragment is at least started.
        mViewModel.getRecentLectureListLiveData().observe(this, mLectureListObserver)
    }
}
