/*
 * Gates app start-up: it asks for storage and phone-state permissions on API 23 and later, then
 * checks the device and SD card before opening MainActivity. Control runs from checkPermission to
 * init, either directly or through the permission callback, then to initLectures, which reads the
 * repository's lecture count once. An empty count triggers an import from the Ielts folder on the
 * first external storage directory before the main page opens. A missing card or folder shows a
 * dialog whose confirm button still opens the main page, while a wrong device shows a dialog that
 * only closes the activity.
 */
package com.telbemex.russiatab.ui

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.AppRepository
import com.telbemex.russiatab.databinding.ActivitySplashBinding
import com.telbemex.russiatab.utils.SDCardUtils
import com.telbemex.russiatab.utils.Utils
import com.telbemex.siwonlectureroom.ui.base.BaseBindingActivity
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SplashActivity : BaseBindingActivity<ActivitySplashBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBinding(R.layout.activity_splash)

        checkPermission()
    }

    /**
     * Runs init whatever the user answered, since neither the request code nor the grant results
     * are read, so the checks inside init decide what happens next.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        init()
    }

    private fun init() {
        if (Utils.isSiwonTap(this)) {
            if (SDCardUtils.isAvailableSdcard(this)) {
                initLectures()
            } else {
                showSDCardAlertDialog()
            }
        } else {
            showDeviceError()
        }
    }

    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write permission is checked, so if it is already granted init runs at once
            // and READ_PHONE_STATE is never requested.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION)
                return
            }
        }
        init()
    }

    private fun initLectures() {
        val lectureCnt = AppRepository(application).lectureCnt
        // The count is LiveData observed with this activity as owner, so delivery follows the
        // activity's lifecycle.
        lectureCnt.observe(this, Observer { count ->
            if (count == null) return@Observer
            // Only the first count decides, so the import's inserts do not open MainActivity again.
            lectureCnt.removeObservers(this)

            if (count == null || count == 0) {
                val storageList = SDCardUtils.getExternalStorageDirectories(this@SplashActivity)
                if (storageList.isNotEmpty()) {
                    // Only the first returned directory is searched; for example, a list of
                    // [cardRoot, other] looks for cardRoot/Ielts.
                    val rootPath = storageList[0]
                    // A null first entry does nothing at all, with no dialog and no navigation, so
                    // the splash stays on screen.
                    rootPath?.let {
                        val subPath = it + File.separator + "Ielts"
                        val lectureRoot = File(subPath)
                        if (lectureRoot.exists()) {
                            // The import runs in a coroutine, and goMainPage is reached only after
                            // await returns from initSdCardData.
                            GlobalScope.launch {
                                async {
                                    AppRepository(application).initSdCardData(subPath)
                                }.await()
                                goMainPage()
                            }
                        } else {
                            showSDCardAlertDialog()
                        }
                    }
                } else {
                    showSDCardAlertDialog()
                }
                return@Observer
            }
            // A nonzero count means lectures are already stored, so the import is skipped.
            goMainPage()
        })
    }

    private fun goMainPage() {
        // Finishing the splash keeps it out of the back stack, so Back from MainActivity does not
        // return here.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun showSDCardAlertDialog() {
        // Nothing is shown while the binding is null.
        binding?.let {
            Utils.showConfirmDialog(it.root.context, "",
                    getString(R.string.alert_sdcard_lecture),
                    getString(R.string.btn_confirm), DialogInterface.OnClickListener { _, _ ->
                goMainPage()
            })
        }
    }

    /**
     * 시원 기기가 아닙니다. 정상적인 앱의 동작을 위해서는 시원 태블릿PC가 필요합니다
     */
    private fun showDeviceError() {
        binding?.let {
            Utils.showConfirmDialog(it.root.context, "",
                    getString(R.string.alert_wrong_device),
                    getString(R.string.btn_confirm), DialogInterface.OnClickListener { _, _ ->
                finish()
            })
        }
    }
    companion object {
        /**
         * Passed to requestPermissions; the result callback never compares it.
         */
        const val REQUEST_PERMISSION = 7777
    }
}
