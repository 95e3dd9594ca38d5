/*
 * Watches each folder in a list with its own FileObserver and creates any folder that is missing.
 * File events newer than a start time are passed to the shared TMCMShortKey object through
 * isValidFile, isImageFile, writebmp and notiShortKeyProtect, and on creation the file may be
 * deleted. A directory created inside a watched folder gets its own observer and is added to the
 * folder list; a deleted directory is recreated. addObserver and clearObservers are synchronized
 * over the shared mObservers list, which is null after stopObservers.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
class FolderMonitor
{
	private TMCMShortKey mTMCMShortKey;
	/**
	 * The caller's list is held by reference, so addObserver's appends are visible to the caller.
	 */
	private ArrayList<String> mFolderList;
	private ArrayList<MonitorObserver> mObservers;
	/**
	 * Start time in yyyyMMddHHmmss digit layout; onEvent ignores files whose last-modified time,
	 * formatted the same way, is not greater.
	 */
	private long currentTime = 0;
	
	private static final int EVENT_MODIFY        = FileObserver.MODIFY; ///< File was modified */
	private static final int EVENT_CLOSE_WRITE   = FileObserver.CLOSE_WRITE; ///< File opened for writing was closed */
	private static final int EVENT_CLOSE_NOWRITE = FileObserver.CLOSE_NOWRITE; ///< File opened read-only was closed */
	private static final int EVENT_OPEN          = FileObserver.OPEN; ///< File was open */
	private static final int EVENT_CREATE        = FileObserver.CREATE; ///< File was create */
	private static final int EVENT_DELETE        = FileObserver.DELETE; ///< File was delete */

	/**
	 * inotify's flag for events whose target is a directory.
	 */
	private static final int EVENT_ISDIR         = 0x40000000; ///< Event target is a directory */

	private static final int EVENT_MASK          = FileObserver.ALL_EVENTS; ///< Event type bits */

	private boolean hasSmartSelectFeature;


	public FolderMonitor(TMCMShortKey shortKey, ArrayList<String> folderList, long _currentTime)
	{
		mTMCMShortKey = shortKey;
		mFolderList = folderList;
		hasSmartSelectFeature = mTMCMShortKey.hasSmartSelectFeature();
		currentTime = _currentTime;
		startObservers();
	}

	/**
	 * start watching dir/file change event
	 */
	protected void startObservers()
	{
		// A FileObserver sees only its own directory, not its subdirectories; subdirectories that
		// already exist get no observer here, only ones created later through onEvent.
		mObservers = new ArrayList<MonitorObserver>();
		for (String path : mFolderList) {
			File mFile = new File(path);
			if (mFile.exists() == false) {
				// mkdir creates only the last path element, and its boolean result is not checked.
				mFile.mkdir();
			}
			Log.e("ab1233", "###startObservers : " + path);
			mObservers.add(new MonitorObserver(path));
		}
		// Every observer is built before any of them starts.
		for (MonitorObserver mo : mObservers) {
			mo.startWatching();
		}
	}

	protected void stopObservers()
	{
		Log.e("ab1233", "###stopObservers");
		clearObservers();
	}

	/**
	 * synchronized with addObserver, because onEvent and finalize run on other threads and can add
	 * observers while the list is cleared.
	 */
	private synchronized void clearObservers()
	{
		if (mObservers == null) return;
		
		for (MonitorObserver mo : mObservers) {
			mo.stopWatching();
		}
		mObservers.clear();
		mObservers = null;
	}

	private synchronized void addObserver(String path)
	{
		MonitorObserver mo = new MonitorObserver(path);

		// The case-insensitive check keeps mFolderList free of repeats, but an observer is still
		// created and started on every call.
		boolean isAddFolder = true;
		for (String folder : mFolderList)
		{
			if (folder.equalsIgnoreCase(path)) {
				isAddFolder = false;
				break;
			}
		}
		if (isAddFolder == true) {
			mFolderList.add(path);
		}

		mObservers.add(mo);
		mo.startWatching();
	}

	/**
	 * Only recreates the deleted directory; no observer is attached here.
	 */
	private void resumeObserver(String path)
	{
		File mFile = new File(path);
		if (mFile.exists() == false)
			mFile.mkdir();
	}

	private void stopProcess( String[] listPack)
	{
		ActivityManager mActivityManager = (ActivityManager)mTMCMShortKey.mContext.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
		
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			for (int i=0; i<listPack.length; i++)
			{
				String pack = listPack[i];

				if (appProcess.processName.contains(pack))
				{
					Log.e("ab1233", appProcess.processName + " " + appProcess.importance);
					android.os.Process.killProcess(appProcess.pid);
					android.os.Process.sendSignal(appProcess.pid, android.os.Process.SIGNAL_KILL);
					mActivityManager.killBackgroundProcesses(appProcess.processName);
				}
			}
		}
	}

	private boolean isDirectory(int event) {
		// The top four bits must equal exactly the directory flag, e.g. CREATE with the flag
		// (0x40000100) passes, plain CREATE (0x00000100) does not.
		return ((event & 0xF0000000) == EVENT_ISDIR);
	}

	public class MonitorObserver extends FileObserver
	{
		/**
		 * Set to null by stopWatching; finalize uses null to tell a stopped observer from one
		 * still in use.
		 */
		private String mPath;

		public MonitorObserver(String path)
		{
			this(path, EVENT_MASK);
		}

		public MonitorObserver(String path, int mask)
		{
			super(path, mask);
			mPath = path;
		}

		protected String getPath()
		{
			return mPath;
		}
		
		@Override
		public void startWatching()
		{
			Log.e("ab1233", System.identityHashCode(this) + " ### startWatching -> " + mPath);
			super.startWatching();
		}
		
		@Override
		public void stopWatching()
		{
			Log.e("ab1233", System.identityHashCode(this) + " ### stopWatching -> " + mPath);
			super.stopWatching();
			mPath = null;
		}
		
		@Override
		protected void finalize() 
		{
			LogMsg.i("### finalize -> " + mPath);
			String path = mPath;
			// releases this observer's watch; its stopWatching() clears mPath
			super.finalize();
			// an observer collected without stopWatching() is re-registered
			if (path != null) {
				addObserver(path);
			}
		}

		@Override
		public void onEvent(int event, String path)
		{

			String newPath;


			if (path == null) {
				return;
			}

			// The event path is relative to the watched directory, so it is joined to mPath to get
			// a full path.
			newPath = mPath + File.separator + path;

			Log.i("ScreenshotDetector", event + " " + newPath);
			Log.e("ab12333", event + " " + newPath);

			if(isDirectory(event) == true) {
				// Masking strips the directory flag, e.g. 0x40000100 becomes 0x100, which is
				// CREATE.
				int eventType = event & EVENT_MASK;

				if (eventType == EVENT_CREATE) {
					LogMsg.d("[[EVENT_DIR_CREATE]] " + newPath);
					addObserver(newPath);
				} else if (eventType == EVENT_DELETE) {
					LogMsg.d("[[EVENT_DIR_DELETE]] " + newPath);
					resumeObserver(newPath);
				}
				return;
			}

			File mFile = new File(newPath);
			// length returns 0 when the file is already gone; the cast keeps the value comparable
			// with mImageDataSize.
			int fileSize = (int) mFile.length();

			boolean isValidFile = mTMCMShortKey.isValidFile(newPath);
			boolean isImageFile = mTMCMShortKey.isImageFile(mFile.getName());

			Date date = new Date(mFile.lastModified());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Fields run from most to least significant, so the parsed 14-digit number sorts in
			// time order and can be compared numerically with currentTime.
			long fileLastModTime =  Long.parseLong(sdf.format(date));

			LogMsg.i("File last modified : " + fileLastModTime + ", protect start time : " + currentTime);
			// ignore files not modified after protection started
			if( fileLastModTime <= currentTime) {
				return;
			}

			// The switch compares the whole event value, so an event carrying extra flag bits
			// falls to default.
			if(event != EVENT_MODIFY) {
				switch(event) {
					case EVENT_CLOSE_WRITE:
						LogMsg.i("[[EVENT_CLOSE_WRITE(" + mFile.length() + ")]] " + newPath);

						// On close, an image whose size differs from mImageDataSize is passed to
						// writebmp but is not deleted.
						if(isImageFile && mTMCMShortKey.mImageDataSize != fileSize){//compare
							mTMCMShortKey.writebmp(newPath);
						}
						break;
					case EVENT_CLOSE_NOWRITE:
						LogMsg.i("[[EVENT_CLOSE_NOWRITE(" + mFile.length() + ")]] " + newPath);

						if(isImageFile && mTMCMShortKey.mImageDataSize != fileSize){//compare
							mTMCMShortKey.writebmp(newPath);
						}
						break;
					case EVENT_OPEN:
						break;
					case EVENT_CREATE:
						LogMsg.i("[[EVENT_CREATE("+ fileSize +")]] " + newPath);

						// An image whose size differs from mImageDataSize is deleted, notified and
						// passed to writebmp; any other file that isValidFile accepts is deleted
						// and passed to writebmp without the notice.
						if(isImageFile && mTMCMShortKey.mImageDataSize != fileSize) {
							mFile.delete();
							mTMCMShortKey.notiShortKeyProtect();
							mTMCMShortKey.writebmp(newPath);
						}
						else if(isValidFile) {
							mFile.delete();
							mTMCMShortKey.writebmp(newPath);
						}
						break;
					default:
						break;
				}
			}
		}

	}

}
