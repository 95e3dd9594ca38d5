/*
 * Watches one root folder and adds observers only for directories created inside it whose paths
 * appear in a folder list. Its file handling follows FolderMonitor: events are ignored unless the
 * file was modified after a start time, and the shared TMCMShortKey object decides which files
 * count. On creation, this class only deletes files and sends a notice; it never calls writebmp.
 * Observers live in a synchronized list that is null after stopObservers.
 */
package com.dalvilia.mcm.module;

import android.os.FileObserver;

import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class RootFolderMonitor
{
	private TMCMShortKey mTMCMShortKey;
	/**
	 * Used only as a filter in addObserver, never to start observers directly.
	 */
	private ArrayList<String> mFolderList;
	private ArrayList<RootMonitorObserver> mObservers;

	private String mRootFolder;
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

	public RootFolderMonitor(TMCMShortKey shortKey, String rootPath, ArrayList<String> folderList, long _currentTime)
	{
		mTMCMShortKey = shortKey;
		mRootFolder = rootPath;
		mFolderList = folderList;
		currentTime = _currentTime;
		startObservers();
	}

	/**
	 * start watching dir/file change event
	 */
	protected void startObservers()
	{
		mObservers = new ArrayList<RootMonitorObserver>();
		String path = mRootFolder;
		File mFile = new File(path);
		if (mFile.exists() == false) {
			mFile.mkdir();
		}
		// Only the root is watched at start, even when folders from mFolderList already exist
		// under it.
		mObservers.add(new RootMonitorObserver(path));
		for (RootMonitorObserver mo : mObservers) {
			mo.startWatching();
		}
	}

	protected void stopObservers()
	{
		clearObservers();
	}

	private synchronized void clearObservers()
	{
		if (mObservers == null) return;
		
		for (RootMonitorObserver mo : mObservers) {
			mo.stopWatching();
		}
		mObservers.clear();
		mObservers = null;
	}

	// only folders from the monitored list get an observer
	private synchronized void addObserver(String path)
	{
		boolean isListedFolder = false;
		for (String folder : mFolderList) {
			if (folder.equalsIgnoreCase(path)) {
				isListedFolder = true;
				break;
			}
		}
		if (!isListedFolder) {
			return;
		}
		// Listed folders are found only when created directly inside an already watched directory,
		// and newPath must match the list entry apart from letter case.
		RootMonitorObserver mo = new RootMonitorObserver(path);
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

	private boolean isDirectory(int event) {
		return ((event & 0xF0000000) == EVENT_ISDIR);
	}

	public class RootMonitorObserver extends FileObserver
	{
		private String mPath;

		public RootMonitorObserver(String path)
		{
			this(path, EVENT_MASK);
		}

		public RootMonitorObserver(String path, int mask)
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
			super.startWatching();
		}
		
		@Override
		public void stopWatching()
		{
			super.stopWatching();
			mPath = null;
		}
		
		@Override
		protected void finalize() 
		{
			LogMsg.i("@@@ finalize -> " + mPath);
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
			
			newPath = mPath + File.separator + path;
			if(isDirectory(event) == true) {
				int eventType = event & EVENT_MASK;
						
				if(eventType == EVENT_CREATE) {
					LogMsg.d("[[EVENT_DIR_CREATE]] " + newPath);
					addObserver(newPath);
				}
				else if(eventType == EVENT_DELETE) {
					LogMsg.d("[[EVENT_DIR_DELETE]] " + newPath);
					resumeObserver(newPath);
				}
				return;
			}

			File mFile = new File(newPath);
			int fileSize = (int) mFile.length();
			boolean isValidFile = mTMCMShortKey.isValidFile(newPath);
			boolean isImageFile = mTMCMShortKey.isImageFile(mFile.getName());

			Date date = new Date(mFile.lastModified());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The parsed yyyyMMddHHmmss number sorts in time order, so it can be compared with
			// currentTime, which must use the same digit layout.
			long fileLastModTime =  Long.parseLong(sdf.format(date));

			// ignore files not modified after protection started
			if( fileLastModTime <= currentTime) {
				return;
			}

			if(event != EVENT_MODIFY) {
				switch(event) {
				// CLOSE_NOWRITE has no case here and falls to default.
				case EVENT_CLOSE_WRITE:
					LogMsg.i("[[EVENT_CLOSE_WRITE(" + mFile.length() + ")]] " + newPath);
					if(isImageFile && mTMCMShortKey.mImageDataSize != fileSize) {//compare
						mTMCMShortKey.writebmp(newPath);
					}
					break;
				case EVENT_OPEN:
					break;
				case EVENT_CREATE:
					LogMsg.i("[[EVENT_CREATE(" + fileSize + ")]] " + newPath);
					// An image whose size differs from mImageDataSize is deleted and triggers the
					// notice.
					if(isImageFile && mTMCMShortKey.mImageDataSize != fileSize) {
						mFile.delete();
						mTMCMShortKey.notiShortKeyProtect();
					}
					// A second, independent check: a file that also matched the image rule is
					// deleted again, and that delete returns false with no effect.
					if(isValidFile) {
						mFile.delete();
					}
					break;
					default:
						break;
				}
			}
			
		}

	}

}
