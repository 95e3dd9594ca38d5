/*
 * Builds a fingerprint of the app's asset files and checks it against a server in two requests,
 * reporting the outcome as an integer status code. TDataCompare stores the paths and the extension
 * list. createSerial then lists matching asset entries from the installed APK, merges in matching
 * files found on disk under the update folder, totals their sizes and derives a serial string.
 * TDataCheck runs a background thread that fetches a key pair, hashes every listed file through
 * GetFileData, AES-encrypts the combined hash and sends it. A 36-character or "0" reply is kept
 * for getModifyData, while the calling thread polls a shared flag for about ten seconds.
 */
package com.android.tmamcontrol.ap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.android.tmamcontrol.common.TMAMAESCipher;
import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.device.TMAMNetworkControl;
import com.android.tmamcontrol.reg.TMAMEnc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TMAMDataModifyKoskom
{
	/**
	 * Written by the worker thread and returned by TDataCheck; 0 means every step passed.
	 */
	private int mResult = 0;
	/**
	 * Set true only at the end of the worker's run; the polling loop in TDataCheck stops on it.
	 */
	private boolean mIsCheck = false;
	
	private Context mContext = null;
	private String mStrSerialData = null;
	private String mStrModifyData = null;
	private String mStrExtList = null;
	private int mFileTotalSize = 0;
	private String mStrBeforeModifyData = null;
	
	/**
	 * Holds asset-relative paths from the APK, plus absolute update-file paths after the merge,
	 * sorted descending; this order fixes each file's slot in the hash buffer and the first and
	 * last names in the serial.
	 */
	private ArrayList<String> mFileList = new ArrayList<String>();
	private ArrayList<String> mFileUpdateList = new ArrayList<String>();
	
	private String mStrAssetsPath = "";
	private String mStrUpdateFolderPath = "";
	
	public TMAMDataModifyKoskom()
	{
		
	}

	/**
	 * Returns 100 for a null context, 204 when isNetworkMode reports 200, 209 when no serial can
	 * be built, and otherwise the result of TDataCheck, which blocks the calling thread until the
	 * worker finishes or the wait runs out.
	 */
	public int TDataCompare(Context context, String strAssetsPath, String strUpdateFolderPath, String strExtList, String strBeforeModifyData)
	{
		mContext = context;
		if(mContext == null)
			return 100;
		
		if(TMAMNetworkControl.isNetworkMode(mContext) == 200)
			return 204;

		mFileTotalSize = 0;
		mStrSerialData = "";
		mStrAssetsPath = strAssetsPath;
		mStrUpdateFolderPath = strUpdateFolderPath;
		mStrExtList = strExtList;
		mStrBeforeModifyData = strBeforeModifyData;
		
		if(!createSerial())
			return 209;
		
		return TDataCheck();
	}
	
	private int TDataCheck()
	{
		try
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					mResult = 0;
					
					// Only the last path segment is sent, so "a/b/res" is sent as "res".
					String strAssetsPath = mStrAssetsPath.substring(mStrAssetsPath.lastIndexOf(File.separator) + 1);
					String strData = TMAMData.GetRequestData(TMAMMakeURL.getURL(3, mContext, null, null, mStrSerialData, strAssetsPath, null, 0));
					// Maps "-201" or "-203" to 211, "-205" to 210, "-100", "-305", "-306" or an
					// empty reply to 214, and "NetWork" to 204; any other reply keeps 0 and is
					// parsed as key||hashkey||.
					if(strData.compareTo("-201") == 0 || strData.compareTo("-203") == 0)
						mResult = 211;
					else if (strData.compareToIgnoreCase("-205") == 0)
						mResult = 210;
					else if(strData.compareToIgnoreCase("-100") == 0 || strData.compareToIgnoreCase("-305") == 0 || strData.compareToIgnoreCase("-306") == 0 || strData.length() <= 0)
						mResult = 214;
					else if(strData.compareToIgnoreCase("NetWork") == 0)
						mResult = 204;
					
					if(mResult == 0)
					{
						int nIndex = 0;
						// A reply without two "||" separators throws here before mIsCheck is set,
						// so the caller ends by timeout with 204.
						nIndex = strData.indexOf("||");
						String strKey = strData.substring(0, nIndex);
						String strHashKey = strData.substring(nIndex + 2, strData.indexOf("||", nIndex + 2));
						
						byte[] strPaymentKey = strKey.getBytes();
						byte[] strPaymentHashKey = strHashKey.getBytes();
						// The hash key bytes seed every per-file hash; a null buffer means a file
						// could not be read and gives 209.
						byte[] strPlainHashKey = GetFileData(mContext, strPaymentHashKey);
						
						if(strPlainHashKey != null)
						{
							// Hashes the concatenated per-file digests into one hex string.
							String strOriHashKey = new String(TMAMEnc.JNIMAKEHashData(mContext, strPaymentHashKey, strPlainHashKey));

							try 
							{
								// The hex hash is decoded, encrypted with the payment key bytes
								// and re-encoded as hex; if any step throws, the plain hex hash is
								// sent instead.
								byte[] ori = TMAMAESCipher.HexToDec(strOriHashKey);
								byte[] encrypted = new TMAMAESCipher().encrypt( ori, strPaymentKey);
								strOriHashKey = TMAMAESCipher.DecToHex(encrypted);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							strData = TMAMData.GetRequestData(TMAMMakeURL.getURL(4, mContext, new String(strPaymentKey), strOriHashKey, mStrSerialData, null, mStrBeforeModifyData, 0));
							// Only a 36-character reply or "0" counts as success and is stored;
							// every other reply that is not matched below gives 204.
							if(strData.length() == 36 || strData.compareTo("0") == 0)
							{
								mResult = 0;
								mStrModifyData = strData;
							}
							else
							{
								if(strData.compareTo("-201") == 0 || strData.compareTo("-203") == 0 || strData.compareTo("-206") == 0 )
									mResult = 202;
								else if (strData.compareToIgnoreCase("-205") == 0)
									mResult = 210;
								else if(strData.compareToIgnoreCase("-100") == 0 || strData.compareToIgnoreCase("-305") == 0 || strData.compareToIgnoreCase("-306") == 0 || strData.length() <= 0)
									mResult = 214;
								else if(strData.compareToIgnoreCase("NetWork") == 0)
									mResult = 204;
								else
									mResult = 204;
							}
						}
						else
							mResult = 209;
					}
					mIsCheck = true;
				}
			}).start();
			
			// 0.1초 간격으로 최대 100회까지 결과 대기
			int nCheckCnt = 0;
			// Sleeps 100 ms per pass, so after 100 passes (about 10 seconds) it forces 204; the
			// worker may still finish later and overwrite mResult and mStrModifyData.
			while(!mIsCheck)
			{
				if(!mIsCheck)
				{
					if(nCheckCnt == 100)
					{
						mResult = 204;
						break;
					}
					else
					{
						Thread.sleep(100L);
						nCheckCnt++;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mResult;
	}
	
	/**
	 * Stays null until a second request succeeds.
	 */
	public String getModifyData()
	{
		return mStrModifyData;
	}
	
	/**
	 * Sorts descending, ignoring case, so "a.png", "B.png" and "c.png" end up as c.png, B.png,
	 * a.png.
	 */
	private void sortFileList(ArrayList<String> alFileList)
	{
		// 대소문자 구분 없이 내림차순 정렬
		Collections.sort(alFileList, new Comparator<String>()
		{
			@Override
			public int compare(String o1, String o2)
			{
				return o2.compareToIgnoreCase(o1);
			}
		});
	}
	
	/**
	 * Fails when no asset entry matches or the merge fails; the result of hashFileUpdateListing is
	 * ignored, so a missing update folder just adds no files.
	 */
	private boolean createSerial()
	{
		if (!hashFileListing(mStrAssetsPath))
			return false;
		
		sortFileList(mFileList);
		
		if (mFileList.size() <= 0)
			return false;
		
		hashFileUpdateListing(mStrUpdateFolderPath);
		if (mFileUpdateList.size() > 0)
		{
			sortFileList(mFileUpdateList);
			
			if(!mergeFileList())
				return false;
		}

		mFileTotalSize = 0;
		
		// 목록에 있는 파일들의 전체 크기 계산
		AssetManager assetManager = mContext.getAssets();
		
		try
		{
			for(int i = 0; i < mFileList.size(); i++)
			{
				// A path containing the assets path plus a separator after index 0 is taken as a
				// disk file from the update folder and measured with File.length; any other path
				// is asset-relative and sized through AssetManager with available().
				if( mFileList.get(i).indexOf(mStrAssetsPath + File.separator) > 0 )
				{
					File tempFile = new File(mFileList.get(i));
					mFileTotalSize += tempFile.length();
				}
				else
				{
					InputStream is = assetManager.open(mFileList.get(i));
					mFileTotalSize += is.available();
					is.close();
				}
			}
		}
		catch(Exception e)
		{
			TMAMData.writeLog("Size Error");
			return false;
		}
		
		String strRootFolder = mStrAssetsPath.substring(mStrAssetsPath.lastIndexOf(File.separator) + 1);
		String strFirstFileName = mFileList.get(0).substring(mFileList.get(0).lastIndexOf(File.separator) + 1);
		String strLastFileName = mFileList.get(mFileList.size() - 1).substring(mFileList.get(mFileList.size() - 1).lastIndexOf(File.separator) + 1);
		// The serial depends on the root folder name, the file count, the total size and the first
		// and last file names after sorting and merging.
		mStrSerialData = new String(TMAMEnc.JNIMakeSerialData(mContext, strRootFolder, mFileList.size(), mFileTotalSize, strFirstFileName, strLastFileName));
	
		return true;
	}
	
	/**
	 * Recursively appends to mFileUpdateList the absolute path of each file whose extension is in
	 * mStrExtList, skipping directories whose path contains the assets path plus "/resource";
	 * returns false when the folder does not exist.
	 */
	boolean hashFileUpdateListing(String strDirPath)
	{
		ArrayList<String> alDirList = new ArrayList<String>();
		ArrayList<String> alFileList = new ArrayList<String>();
		
		File file = new File(strDirPath);

		if(file == null)
			return false;
		if(!file.exists())
			return false;

		try
		{
			  if(file.listFiles(new DirFilter()).length > 0)
			  {
				  for (File temp : file.listFiles(new DirFilter()))
				  {
					  if(temp.getAbsolutePath().indexOf(mStrAssetsPath + File.separator + "resource") < 0)
					  {
						  alDirList.add(temp.getAbsolutePath());
					  }
				  }
			  }

			  if(file.listFiles(new FileFilter()).length > 0)
			  {
				  for (File temp : file.listFiles(new FileFilter()))
				  {
					  // The extension includes its dot and is lower-cased before a substring
					  // search in mStrExtList, so ".PNG" is tested as ".png".
					  String strExePost = temp.getAbsolutePath().substring(temp.getAbsolutePath().lastIndexOf('.'));

					  if(mStrExtList.indexOf(strExePost.toLowerCase()) >= 0)
					  {
						  alFileList.add(temp.getAbsolutePath());
					  }
				  }
			  }
			  
			  for (int i = 0; i < alFileList.size(); i++)
				  mFileUpdateList.add(alFileList.get(i));
			  alFileList.removeAll(alFileList);
			  
			  // Subfolders are walked only after this folder's own files have been added.
			  for(int i = 0; i < alDirList.size(); i++)
			  {
				  hashFileUpdateListing(alDirList.get(i));
			  }
			  alDirList.removeAll(alDirList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
		return true;
	}
		
	/**
	 * Reads the APK as a zip and collects entries under assets/<root>/, storing them without the
	 * "assets/" prefix, so "assets/res/a.png" becomes "res/a.png"; the scan stops at the first
	 * non-matching entry after a match, so it relies on the folder's entries being contiguous.
	 */
	boolean hashFileListing(String strRootFolderName)
	{
		ApplicationInfo appInfo = mContext.getApplicationInfo();
		String strAPKFile = appInfo.publicSourceDir;
		FileInputStream hashData;
		try
		{
			hashData = new FileInputStream(strAPKFile);
			ZipInputStream measureData = new ZipInputStream(hashData);
			ZipEntry ze = null;
			String strPath = "assets" + File.separator + strRootFolderName + File.separator;
			boolean bRoot = false;

			// 대상 폴더의 항목들이 끝나면 탐색 종료
			while((ze = measureData.getNextEntry()) != null)
			{
				String strFileName = ze.getName();
				if(strFileName.indexOf(strPath) >= 0)
				{
					if(!ze.isDirectory())
					{
						String strExePost = strFileName.substring(strFileName.lastIndexOf('.'));
						if(mStrExtList.indexOf(strExePost.toLowerCase()) >= 0)
						{
							strFileName = strFileName.replace("assets" + File.separator, "");
							mFileList.add(strFileName);
						}
						
					}
					bRoot = true;
				}
				else if(bRoot)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if(mFileList.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Walks both descending lists, comparing paths relative to the assets path and to the update
	 * folder's last segment. Example: mFileList holds res/b.png and res/a.png, and the update list
	 * holds /x/res/c.png. "b.png" compares below "c.png", so c.png is inserted at 0, and the loop
	 * stops once the update list is used up.
	 */
	private boolean mergeFileList()
	{
		if(mFileUpdateList.size() <= 0)
			return true;
		
		String strAssetPathFilter = mStrAssetsPath + File.separator;
		String strUpdatePathFilter = mStrUpdateFolderPath.substring(mStrUpdateFolderPath.lastIndexOf(File.separator) + 1) + File.separator;
		
		int nAssetPathFilterLength = strAssetPathFilter.length();
		int nUpdatePathFilterLength = strUpdatePathFilter.length();
		
		// 같은 상대 경로의 파일은 업데이트 파일로 교체하고 나머지는 정렬 위치에 삽입
		int nUpdateListIndex = 0;
		for(int i = 0; i < mFileList.size(); i++)
		{
			int nCompareResult = mFileList.get(i).substring(mFileList.get(i).indexOf(strAssetPathFilter) + nAssetPathFilterLength).compareToIgnoreCase(mFileUpdateList.get(nUpdateListIndex).substring(mFileUpdateList.get(nUpdateListIndex).indexOf(strUpdatePathFilter) + nUpdatePathFilterLength));
			if (nCompareResult < 0)
			{
				mFileList.add(i, mFileUpdateList.get(nUpdateListIndex));
				nUpdateListIndex++;
			}
			else if (nCompareResult == 0)
			{
				// An update file with the same relative path replaces the asset entry in place.
				mFileList.set(i, mFileUpdateList.get(nUpdateListIndex));
				nUpdateListIndex++;
			}
			
			// On reaching the last entry, every remaining update file is appended at the end.
			if(i == mFileList.size() - 1)
			{
				for(; nUpdateListIndex < mFileUpdateList.size(); nUpdateListIndex++)
				{
					mFileList.add(mFileUpdateList.get(nUpdateListIndex));
				}
				break;
			}
			else if(nUpdateListIndex >= mFileUpdateList.size())
			{
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns one 32-byte digest per listed file at offset i*32, so 3 files give 96 bytes; any
	 * exception yields null.
	 */
	private byte[] GetFileData(Context context, byte[] strHashCode)
	{
		try
		{
			// 파일마다 32바이트 해시, 1MB 초과 파일은 1MB 단위 해시를 다시 해시
			byte[] hashFinalCodeBuf = new byte[mFileList.size() * 32];
			
			AssetManager assetManager = context.getAssets();
			
			for(int i = 0; i < mFileList.size(); i++)
			{
				if( mFileList.get(i).indexOf(mStrAssetsPath + File.separator) > 0 )
				{
					File tempFile = new File(mFileList.get(i));
					FileInputStream fis = new FileInputStream(tempFile);
					int nFileSize = (int)tempFile.length();
					
					// Files over 1 MiB are hashed chunk by chunk, and the chunk digests are hashed
					// again; for example, 2.5 MiB makes three chunks, a 96-byte buffer and then
					// one 32-byte digest.
					if(nFileSize > 1048576)
					{
						byte[] tempFileHashCodeBuf = null;
						if (nFileSize % 1048576 == 0)
							tempFileHashCodeBuf = new byte[nFileSize / 1048576 * 32];
						else
							tempFileHashCodeBuf = new byte[(nFileSize / 1048576 + 1) * 32];
						
						int nOffset = 0;
						int nIndex = 0;
						do
						{
							byte[] tempBuf = null;
							if (nFileSize - nOffset > 1048576)
								tempBuf = new byte[1048576];
							else
								tempBuf = new byte[nFileSize - nOffset];
							
							nOffset += fis.read(tempBuf);
							byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, tempBuf);
							// Copies the first 32 bytes of the decoded hex digest into this
							// chunk's slot.
							System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, tempFileHashCodeBuf, nIndex * 32, 32);
							nIndex++;
						}
						while(nOffset < nFileSize);
						
						byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, tempFileHashCodeBuf);
						System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, hashFinalCodeBuf, i * 32, 32);
					}
					else
					{
						byte[] buf = new byte[nFileSize];
						
						fis.read(buf);
						byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, buf);
						System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, hashFinalCodeBuf, i * 32, 32);
					}
					
					fis.close();
				}
				else
				{
					// Asset files follow the same chunking scheme, with the size taken from
					// available() instead of File.length.
					InputStream is = assetManager.open(mFileList.get(i));
					int nFileSize = is.available();
					
					if(nFileSize > 1048576)
					{
						byte[] tempFileHashCodeBuf = null;
						if (nFileSize % 1048576 == 0)
							tempFileHashCodeBuf = new byte[nFileSize / 1048576 * 32];
						else
							tempFileHashCodeBuf = new byte[(nFileSize / 1048576 + 1) * 32];
						
						int nOffset = 0;
						int nIndex = 0;
						do
						{
							byte[] tempBuf = null;
							if (nFileSize - nOffset > 1048576)
								tempBuf = new byte[1048576];
							else
								tempBuf = new byte[nFileSize - nOffset];
							
							nOffset += is.read(tempBuf);
							byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, tempBuf);
							System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, tempFileHashCodeBuf, nIndex * 32, 32);
							nIndex++;
						}
						while(nOffset < nFileSize);
						
						byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, tempFileHashCodeBuf);
						System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, hashFinalCodeBuf, i * 32, 32);
					}
					else
					{
						byte[] buf = new byte[nFileSize];
						
						is.read(buf);
						byte[] ret = TMAMEnc.JNIMAKEHashData(context, strHashCode, buf);
						System.arraycopy(TMAMAESCipher.HexToDec(new String(ret)), 0, hashFinalCodeBuf, i * 32, 32);
					}
					
					is.close();
				}
			}
			
			return hashFinalCodeBuf;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
