/*
 * Counters screen captures: it can set FLAG_SECURE on activities, and while protecting it runs two
 * folder monitors over the screenshot folders plus a media-store detector. These call back into
 * this class to test paths, to overwrite or delete captures and to report them. start and resume
 * build the monitors, stop and pause tear them down, and mStatus is raised only for the moment of
 * each notice.
 */
package com.dalvilia.mcm.module;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ShortKey (화면 캡쳐) Protect Module
 *  - 화면에 FLAG_SECURE 설정
 *  - 스크린샷 폴더와 미디어 DB 를 감시하여 새 스크린샷을 지우고 (로고 사용 시 로고 이미지로 바꿈) 알림
 */
class TMCMShortKey extends TMCMModule {

	/** 로고 이미지 크기. 이 크기의 이미지는 보호가 써 넣은 것으로 보고 남겨 둠. */
	int mImageDataSize = -1;
	private String mLogoPath = null;
	private boolean mIsLogo = false;
	private boolean mIsBackGround = false;

	/**
	 * All three monitors are created and cleared together, and a non-null mFolderMonitor marks
	 * them as running.
	 */
	private FolderMonitor mFolderMonitor = null;
	private RootFolderMonitor mRootFolderMonitor = null;
	private TMCMScreenshotDetector mScreenshotDetector = null;

	protected TMCMShortKey(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(14, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		startMonitors();
	}

	@Override
	protected void stopProtect() {
		stopMonitors();
		super.stopProtect();
	}

	@Override
	protected void pauseProtect() {
		// Pausing stops only the monitors; the logo and background settings stay as they are.
		stopMonitors();
	}

	@Override
	protected void resumeProtect() {
		startMonitors();
	}

	void setInfo(String logoPath, boolean isLogo) {
		mLogoPath = logoPath;
		mIsLogo = isLogo;
		// For example, a 12345-byte logo file gives 12345, while logo use turned off or a null
		// path gives -1; a logo path that does not exist gives 0 from File.length.
		mImageDataSize = (isLogo && logoPath != null) ? (int) new File(logoPath).length() : -1;
	}

	void setBackGround(boolean isBackGround) {
		mIsBackGround = isBackGround;
	}

	void setSecure(Activity activity) {
		// In background mode the secure flag is not added.
		if (!mIsBackGround)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	void removeSecureFlag(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/** 최상위 앱이 보호 중인 앱 자신이면 true */
	boolean isContainTopActivity(String packageName) {
		return mContext.getPackageName().equals(packageName);
	}

	boolean hasSmartSelectFeature() {
		return isInstalled("com.samsung.android.app.smartcapture");
	}

	boolean isValidFile(String path) {
		String lower = path.toLowerCase();
		// A case-insensitive substring test on the whole path, so a folder named Screenshots
		// qualifies every file inside it.
		return lower.contains("screenshot") || lower.contains("capture");
	}

	boolean isImageFile(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".bmp");
	}

	/** 캡쳐 파일 자리에 로고 이미지를 쓰고, 로고가 없으면 파일을 지운다. */
	void writebmp(String path) {
		File file = new File(path);
		// Without logo use, a logo path or an existing logo file, the capture is simply deleted.
		if (!mIsLogo || mLogoPath == null || !new File(mLogoPath).exists()) {
			file.delete();
			return;
		}
		try {
			InputStream in = new FileInputStream(mLogoPath);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the file, which ends the loop; FileOutputStream
			// truncates the capture, so the logo replaces its contents rather than being appended.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			in.close();
			out.close();
		} catch (Exception e) {
			LogMsg.e("writebmp : " + e);
			// A failed copy also deletes the capture, so a partly written file does not stay.
			file.delete();
		}
	}

	void notiShortKeyProtect() {
		// mStatus is true only for the notice and is reset straight after, so each capture gives
		// one detection and checkStatus normally reads false. The log is sent once, without the
		// retries that updateStatus uses.
		mStatus = true;
		if (isLogSendFlag)
			putEventLog("A014");
		noticeProtect();
		mStatus = false;
	}

	private void startMonitors() {
		if (mFolderMonitor != null)
			return;
		// The current local time as a 14-digit number in year-to-second order, so a later time
		// compares larger; all three monitors receive it.
		long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		ArrayList<String> folders = new ArrayList<String>();
		folders.add(new File(pictures, "Screenshots").getPath());
		folders.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots").getPath());
		// Created if absent, so the folders exist before the monitors are built on them.
		for (String folder : folders)
			new File(folder).mkdirs();

		mRootFolderMonitor = new RootFolderMonitor(this, pictures.getPath(), folders, now);
		// The folder monitor gets its own copy of the list, separate from the one held by the root
		// monitor.
		mFolderMonitor = new FolderMonitor(this, new ArrayList<String>(folders), now);
		mScreenshotDetector = new TMCMScreenshotDetector(mContext, this, now, isLogSendFlag);
		// The media observer starts only here, and stopMonitors is where it is unregistered.
		mScreenshotDetector.registerContentObserver();
	}

	private void stopMonitors() {
		// This guard lets a pause followed by a stop, or repeated stops, pass without touching
		// null monitors.
		if (mFolderMonitor == null)
			return;
		mFolderMonitor.stopObservers();
		mRootFolderMonitor.stopObservers();
		mScreenshotDetector.unregisterContentObserver();
		mFolderMonitor = null;
		mRootFolderMonitor = null;
		mScreenshotDetector = null;
	}
}
