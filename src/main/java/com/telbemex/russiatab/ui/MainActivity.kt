/*
 * Hosts a single content area, fl_contents, and switches the screen shown in it from the drawer
 * menu, the toolbar icons and the back key, tracking the current screen in mCurFragmentTag. Each
 * show method first sets the toolbar title and which search, more and refresh icons MainViewModel
 * exposes, then replaces the fragment only if the tag differs, so repeated taps only update the
 * toolbar. Refresh, sort and back actions are forwarded to whatever fragment currently sits in
 * fl_contents, after a type check. Results from the player screen update the playback progress of
 * a lecture in the visible list. The ViewModel must be created in init before any show method
 * runs.
 */
package com.telbemex.russiatab.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.data.SdcardInfo
import com.telbemex.russiatab.databinding.ActivityMainBinding
import com.telbemex.russiatab.databinding.PopupSortBinding
import com.telbemex.russiatab.utils.PrefManager
import com.telbemex.russiatab.utils.Utils
import com.telbemex.russiatab.viewmodel.MainViewModel
import com.telbemex.siwonlectureroom.ui.base.BaseBindingActivity
import com.telbemex.siwonlectureroom.ui.base.BaseLecturesFragment

class MainActivity : BaseBindingActivity<ActivityMainBinding>(), View.OnClickListener {

	companion object {
		const val PLAYER_REQUEST_CODE = 7777	// 플레이어화면을 시작할때 리턴값을 처리하기 위한 식별코드
		/**
		 * The saved sort preference is the position chosen in R.array.sorting_menu, so these
		 * values only mean something if they line up with that array's order.
		 */
		const val SORT_RECOMMEND = 0
		const val SORT_ASC = 1
		const val SORT_DESC = 2
	}

	private lateinit var mMainViewModel: MainViewModel
	/**
	 * Last sort popup shown; the back key and the sort dialog dismiss it through this field, which
	 * only showSortingMenu sets.
	 */
	private var mSortingMenu: PopupWindow? = null

	/**
	 * Starts empty, so the first showHomeFragment call from init always performs the replace;
	 * afterwards it drives back handling, refresh and the skip of redundant replaces.
	 */
	private var mCurFragmentTag = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setBinding(R.layout.activity_main)
		init()
	}

	/**
	 * Precedence: an open sort popup is dismissed first, then an open drawer is closed, and only
	 * then does the current screen decide; Home exits, the lecture list lets its fragment handle
	 * the key, any other screen returns to Home.
	 */
	override fun onBackPressed() {
		val binding = this.binding
		// Without a binding there is no drawer or content to navigate, so the key exits directly.
		if (binding == null) {
			exitApp()
			return
		}

		if (mSortingMenu != null && mSortingMenu!!.isShowing) {
			mSortingMenu?.dismiss()
			return
		}

		when {
			binding.drawerLayout.isDrawerOpen(Gravity.START) -> binding.drawerLayout.closeDrawer(Gravity.START)
			else -> {
				when (mCurFragmentTag) {
					"HomeFragment" -> exitApp()
					"LecturesFragment" -> backPressedLectureFragment()
					else -> showHomeFragment()
				}
			}
		}
	}

	override fun onClick(view: View?) {
		// A null view or an unlisted id falls through the when with no effect.
		when (view?.id) {
			R.id.ll_home -> showHomeFragment()
			R.id.ll_lectures -> showSDCardFragment()
			R.id.ll_recent_lectures -> showRecentLecturesFragment()
			R.id.ll_favorite_lectures -> showFavoriteLecturesFragment()
			R.id.ll_setting -> showSettingFragment()

			R.id.iv_left_icon -> toggleLeftMenu()
			R.id.iv_search -> showSearchActivity()
			R.id.iv_refresh -> refreshPage()
			R.id.iv_more -> showSortingMenu(view)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				// A missing intent or a missing video_info extra ends handling quietly, so the
				// list keeps its old progress.
				PLAYER_REQUEST_CODE -> {
					// 강좌재생 화면에서 끝났음
					data ?: return
					// 재생시간을 돌려받는다.
					val lecture = data.getParcelableExtra<Lecture>("video_info") ?: return
					updateCurPosition(lecture)
				}
			}
		}
	}

	private fun init() {
		// Scoped to this activity through ViewModelProviders, so it survives configuration
		// changes.
		mMainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

		binding?.let {
			mMainViewModel.setToolbarTitle(getString(R.string.menu_home))
			it.setClickListener(this)
			it.mainViewModel = mMainViewModel
			// The drawer reports its slide position continuously; past halfway the left-menu flag
			// is set open, otherwise closed, e.g. 0.7 opens it and exactly 0.5 closes it.
			// toggleLeftMenu reads this flag.
			it.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
				override fun onDrawerStateChanged(newState: Int) {}
				override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
					if (slideOffset > 0.5f) {
						mMainViewModel.openLeftMenu()
					} else {
						mMainViewModel.closeLeftMenu()
					}
				}

				override fun onDrawerClosed(drawerView: View) {
				}

				override fun onDrawerOpened(drawerView: View) {
				}
			})
		}

		showHomeFragment()
	}

	/**
	 * 메인화면을 출현시킨다.
	 */
	private fun showHomeFragment() {
		mMainViewModel.setToolbarTitle(getString(R.string.menu_home))
		mMainViewModel.hideSearchIcon()
		mMainViewModel.hideMoreIcon()
		mMainViewModel.showRefreshIcon()
		closeLeftMenu()

		// Toolbar state and drawer are updated even when Home is already shown; only the replace
		// is skipped.
		if (mCurFragmentTag == "HomeFragment")
			return

		mCurFragmentTag = "HomeFragment"
		Utils.replaceFragment(supportFragmentManager, HomeFragment.newInstance(), R.id.fl_contents, "HomeFragment", false)
	}

	/**
	 * SD카드를 검출해서 마운트된 SD카드의 목록을 현시한다.
	 */
	fun showSDCardFragment() {
		mMainViewModel.setToolbarTitle(getString(R.string.title_sdcard))
		mMainViewModel.hideSearchIcon()
		mMainViewModel.hideMoreIcon()
		mMainViewModel.showRefreshIcon()
		closeLeftMenu()

		if (mCurFragmentTag == "SDCardFragment")
			return

		mCurFragmentTag = "SDCardFragment"
		Utils.replaceFragment(supportFragmentManager, SDCardFragment.newInstance(), R.id.fl_contents, "SDCardFragment", false)
	}

	/**
	 * 강좌목록을 현시한다.
	 * @param sdcardInfo 검출된 sd카드정보
	 */
	fun showLectureFragment(sdcardInfo: SdcardInfo) {
		// Unlike the drawer-triggered methods this leaves the drawer alone and enables search and
		// more; the more icon leads to showSortingMenu, which acts only on a LecturesFragment.
		mMainViewModel.setToolbarTitle(getString(R.string.menu_lectures))
		mMainViewModel.showSearchIcon()
		mMainViewModel.showMoreIcon()
		mMainViewModel.showRefreshIcon()

		// If the lecture list is already shown, the new sdcardInfo is not applied and the existing
		// fragment stays.
		if (mCurFragmentTag == "LecturesFragment")
			return

		mCurFragmentTag = "LecturesFragment"
		Utils.replaceFragment(supportFragmentManager, LecturesFragment.newInstance(sdcardInfo), R.id.fl_contents, "LecturesFragment", false)
	}

	/**
	 * 최근에 본 강좌들을 현시한다.
	 */
	private fun showRecentLecturesFragment() {
		mMainViewModel.setToolbarTitle(getString(R.string.menu_recent_lectures))
		mMainViewModel.hideSearchIcon()
		mMainViewModel.hideMoreIcon()
		// The refresh icon is hidden here, and refreshPage has no branch for this screen either.
		mMainViewModel.hideRefreshIcon()
		closeLeftMenu()

		if (mCurFragmentTag == "RecentLecturesFragment")
			return

		mCurFragmentTag = "RecentLecturesFragment"
		Utils.replaceFragment(supportFragmentManager, RecentLecturesFragment.newInstance(), R.id.fl_contents, "RecentLecturesFragment", false)
	}

	/**
	 * 즐겨찾기강좌들을 현시한다.
	 */
	private fun showFavoriteLecturesFragment() {
		mMainViewModel.setToolbarTitle(getString(R.string.menu_favorite_lectures))
		mMainViewModel.hideSearchIcon()
		mMainViewModel.hideMoreIcon()
		mMainViewModel.hideRefreshIcon()
		closeLeftMenu()

		if (mCurFragmentTag == "FavoriteLecturesFragment")
			return

		mCurFragmentTag = "FavoriteLecturesFragment"
		Utils.replaceFragment(supportFragmentManager, FavoriteLecturesFragment.newInstance(), R.id.fl_contents, "FavoriteLecturesFragment", false)
	}

	/**
	 * 설정 메인문을 현시한다.
	 */
	private fun showSettingFragment() {
		mMainViewModel.setToolbarTitle(getString(R.string.menu_setting))
		mMainViewModel.hideSearchIcon()
		mMainViewModel.hideMoreIcon()
		mMainViewModel.hideRefreshIcon()
		closeLeftMenu()

		if (mCurFragmentTag == "SettingFragment")
			return

		mCurFragmentTag = "SettingFragment"
		Utils.replaceFragment(supportFragmentManager, SettingFragment.newInstance(), R.id.fl_contents, "SettingFragment", false)
	}

	/**
	 * 검색화면을 창조한다.
	 */
	private fun showSearchActivity() {
		startActivity(Intent(this, SearchActivity::class.java))
	}

	/**
	 * 슬라이드 메뉴를 페쇄한다.
	 */
	private fun closeLeftMenu() {
		val binding = this.binding
		// Skipped when the drawer is already closed or the binding is gone.
		if (binding != null  && binding.drawerLayout.isDrawerOpen(Gravity.START)) {
			binding.drawerLayout.closeDrawer(Gravity.START)
		}
	}

	/**
	 * 슬라이드 메뉴가 페쇄되였는가를 검사하여 페쇄되지 않았으면 페쇄하고 페쇄되였으면 펼친다.
	 */
	private fun toggleLeftMenu() {
		val binding = this.binding

		if (binding != null) {
			// Relies on the flag kept by onDrawerSlide rather than asking the drawer; a null flag
			// does nothing.
			mMainViewModel.isOpenLeftMenu.get()?.let {
				if (it) {
					binding.drawerLayout.closeDrawer(Gravity.START)
				} else {
					binding.drawerLayout.openDrawer(Gravity.START)
				}
			}
		}
	}

	/**
	 * 현재화면을 갱신한다.
	 */
	private fun refreshPage() {
		// The tag and the actual fragment type must agree before refreshing; other screens ignore
		// the refresh icon.
		val fragment = supportFragmentManager.findFragmentById(R.id.fl_contents)
		when (mCurFragmentTag) {
			"HomeFragment" -> if (fragment is HomeFragment) fragment.refreshPage()
			"SDCardFragment" -> if (fragment is SDCardFragment) fragment.refreshPage()
			"LecturesFragment" -> if (fragment is LecturesFragment) fragment.refreshPage()
		}
	}

	/**
	 * 강좌의 재생시간을 갱신한다.
	 */
	private fun updateCurPosition(lecture: Lecture) {
		var fragment = supportFragmentManager.findFragmentById(R.id.fl_contents)
		fragment ?: return
		// Only fragments derived from BaseLecturesFragment can take the updated lecture; any other
		// screen ignores the result.
		if (fragment !is BaseLecturesFragment<*>)
			return
		// Elapsed over total time as a percentage, e.g. 1800 of 3600 gives 50; above 99 becomes
		// 100 so a nearly finished lecture shows complete. A zero total gives Infinity, hence 100,
		// or NaN when elapsed is also zero, which toInt turns into 0.
		var progress = lecture.lectureCurTime.toFloat() / lecture.lectureTotalTime * 100
		if (progress > 99f)
			progress = 100f
		lecture.lectureProgress = progress.toInt()
		fragment.updateLecture(lecture)
	}

	/**
	 * 강좌목록화면에서 백키를 눌렀을때 처리
	 */
	private fun backPressedLectureFragment() {
		val fragment = supportFragmentManager.findFragmentById(R.id.fl_contents)
		// If the container holds anything other than the lecture list, the key does nothing.
		if (fragment is LecturesFragment)
			fragment.onClickBackBtn()
	}

	/**
	 * 오른쪽상단의 팝업메뉴를 띄운다.
	 * 정렬팝업메뉴밖을 Touch하면 자동적으로 페쇄되는 Behavior를 가지고있다.
	 */
	private fun showSortingMenu(anchorView: View) {
		val fragment = supportFragmentManager.findFragmentById(R.id.fl_contents)

		// Any other fragment, or isLecture() returning false, makes the more icon do nothing.
		if (fragment is LecturesFragment && fragment.isLecture()) {
			// 강좌목록을 현시하는 화면에서만 팝업메뉴를 띄운다
			val popupBinding = DataBindingUtil.inflate<PopupSortBinding>(LayoutInflater.from(this), R.layout.popup_sort, null,false)
			// Tapping the popup opens the sort dialog preselected with the saved sort index.
			popupBinding.root.setOnClickListener {
				showSortingSelectPopup(anchorView.context, PrefManager(anchorView.context).getSortLecture())
			}
			// 147 by 42 dp converted to pixels for the current screen density.
			val popupWindow = PopupWindow(popupBinding.root, Utils.convertDpToPixels(this, 147f).toInt(), Utils.convertDpToPixels(this, 42f).toInt())
			popupWindow.setBackgroundDrawable(BitmapDrawable())
			popupWindow.isOutsideTouchable = true
			// An x offset of the anchor's width and a y offset of minus its height place the popup
			// level with the anchor instead of below it.
			popupWindow.showAsDropDown(anchorView, anchorView.width, -anchorView.height, Gravity.END)
			mSortingMenu = popupWindow
		}
	}

	/**
	 * 정렬팝업을 띄운다.
	 *
	 * @param context context
	 * @param curIndex 현재 선택된 값
	 *
	 */
	private fun showSortingSelectPopup(context: Context, curIndex: Int) {
		// The small popup is closed first so only the dialog remains.
		mSortingMenu?.dismiss()

		// Choices change only this local copy; nothing is saved unless the positive button is
		// pressed, so cancelling keeps the old preference.
		var newIndex = curIndex
		val items = resources.getStringArray(R.array.sorting_menu)

		val builder = AlertDialog.Builder(context)
		builder.setTitle(getString(R.string.popup_menu_sorting))
		builder.setSingleChoiceItems(items, curIndex) { dialog, which ->
			newIndex = which
		}
		builder.setPositiveButton(getString(R.string.btn_confirm)) { dialog, which ->
			dialog.dismiss()
			// The value is saved and then the lecture list refreshed; choosing the current entry
			// again still saves and refreshes.
			PrefManager(context).setSortLecture(newIndex)
			sortingLectures()
		}
		builder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, which ->
			dialog.dismiss()
		}

		val alertDialog = builder.create()
		alertDialog.show()

		// Dialog 위치 조정
		var params = WindowManager.LayoutParams()
		params.copyFrom(alertDialog.window.attributes)
		params.gravity = Gravity.CENTER
		alertDialog.window.attributes = params

		// Dialog buttons exist only once the dialog is shown, so the colour is set after show().
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color_666666))
	}

	/**
	 * 강좌목록을 정렬한다.
	 */
	private fun sortingLectures() {
		// Sorting happens by refreshing the lecture fragment; other screens ignore it.
		val fragment = supportFragmentManager.findFragmentById(R.id.fl_contents)
		if (fragment is LecturesFragment) {
			fragment.refreshPage()
		}
	}

	private fun exitApp() {
		// A back press while already finishing does nothing.
		if (isFinishing)
			return

		setResult(Activity.RESULT_CANCELED)
		// Finishes this activity and those below it in the same task, then terminates the process.
		ActivityCompat.finishAffinity(this)
		System.runFinalization()
		System.exit(0)
	}
}
