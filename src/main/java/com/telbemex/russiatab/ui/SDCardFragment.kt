/*
 * Shows the SD card's lecture info in a data-bound fragment backed by SDCardViewModel. Once the
 * view exists, it either asks the view model to load the info and observes the resulting LiveData,
 * or shows an alert when the root folder is missing. refreshPage detaches the observer, clears
 * stored courses and lectures, re-imports them on a background coroutine from an "Ielts" folder on
 * the first external storage directory, then loads and observes again on the main thread. Tapping
 * the card opens the lecture screen with the stored info.
 */
package com.telbemex.russiatab.ui

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.AppRepository
import com.telbemex.russiatab.data.SdcardInfo
import com.telbemex.russiatab.databinding.FragmentSdcardBinding
import com.telbemex.russiatab.utils.SDCardUtils
import com.telbemex.russiatab.utils.Utils
import com.telbemex.russiatab.viewmodel.SDCardViewModel
import com.telbemex.siwonlectureroom.ui.base.BaseBindingFragment

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SDCardFragment : BaseBindingFragment<FragmentSdcardBinding>(), View.OnClickListener {
    private lateinit var mViewModel: SDCardViewModel

    /**
     * A single shared instance, so removeObserver can detach exactly what displaySDCardInfo
     * registered. A null value means nothing was found, which brings up the alert and the empty
     * message instead of storing info.
     */
    private val mSDCardInfoObserver: Observer<SdcardInfo> = object : Observer<SdcardInfo> {
        override fun onChanged(sdcardInfo: SdcardInfo?) {
            mViewModel.hideLoading()
            sdcardInfo?.let {
                mViewModel.setSdcardInfo(it)
            } ?: run {
                binding?.run {
                    Utils.showConfirmDialog(root.context, "",
                        getString(R.string.alert_sdcard_lecture),
                        getString(R.string.btn_confirm), null)
                    mViewModel.showEmptySdcardMsg()
                }
            }
        }
    }

    companion object {
        const val TAG = "SDCardFragment"
        fun newInstance(): SDCardFragment {
            return SDCardFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so mViewModel exists before onViewCreated binds it and reads it.
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setBinding(inflater, R.layout.fragment_sdcard, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        if (SDCardUtils.hasRootFolder(view.context)) {
            displaySDCardInfo()
        } else {
            showSDCardAlertDialog()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Does nothing when no info is stored yet or the host activity is not MainActivity.
            R.id.cl_sdcard -> {
                (mViewModel.mSdcardInfo.get())?.let {
                    (activity as? MainActivity)?.showLectureFragment(it)
                }
            }
        }
    }

    fun refreshPage() {
        activity?.let {
            refreshSdcardInfo(it.application)
        }
    }

    private fun initData() {
        mViewModel = ViewModelProviders.of(this).get(SDCardViewModel::class.java)
    }

    private fun initView() {
        binding?.run {
            sdcardViewModel = mViewModel
            clickListener = this@SDCardFragment
        }
    }

    fun displaySDCardInfo() {
        mViewModel.showLoading()
        // With no binding there is no context, so no load is requested, even though loading was
        // already shown.
        binding?.let {
            mViewModel.getSdcardInfo(it.root.context)
            // The load is requested before observing, and LiveData then delivers its latest value
            // once the fragment is at least started.
            mViewModel.getSdcardInfoLiveData().observe(this, mSDCardInfoObserver)
        }
    }

    private fun refreshSdcardInfo(application: Application) {
        removeObserver()
        val sdcards = SDCardUtils.getExternalStorageDirectories(application)
        if (sdcards.isNotEmpty()) {
            // Only the first directory is used; for a path like "/storage/X", the import folder is
            // "/storage/X" + separator + "Ielts".
            if (sdcards[0] != null) {
                var sdcardPath = sdcards[0] + File.separator + "Ielts"

                if (File(sdcardPath).exists()) {
                    // Clear stored courses and lectures, then reload them from the SD card
                    GlobalScope.launch {
                        mViewModel.showLoading()
                        // Each async is awaited at once, so the two deletes and the import run
                        // strictly in this order and the import never overlaps the clearing.
                        async{
                            AppRepository(application).deleteAllCourse()
                        }.await()
                        async {
                            AppRepository(application).deleteAllLecture()
                        }.await()
                        async{
                            AppRepository(application).initSdCardData(sdcardPath)
                        }.await()
                        // Switches to the main thread because displaySDCardInfo reads the binding
                        // and registers a LiveData observer.
                        withContext(Dispatchers.Main) { displaySDCardInfo() }
                    }
                } else {
                    showSDCardAlertDialog()
                }
            }
        } else {
            showSDCardAlertDialog()
        }
    }

    private fun removeObserver() {
        // Removal happens only while some observer is active.
        if (mViewModel.getSdcardInfoLiveData().hasActiveObservers()) {
            mViewModel.getSdcardInfoLiveData().removeObserver(mSDCardInfoObserver)
        }
    }

    private fun showSDCardAlertDialog() {
        // Clears the loading state first, so it does not stay visible behind the alert.
        mViewModel.hideLoading()
        binding?.let {
            Utils.showConfirmDialog(it.root.context, "",
                getString(R.string.alert_sdcard_lecture),
                getString(R.string.btn_confirm), null)
        }
    }
}
