/*
 * Watches the external images table of MediaStore and, when a newly added image looks like a
 * screenshot, passes its file path to TMCMShortKey.writebmp and can also record an event log. The
 * constructor stores the collaborator, a protection start time and the log flag.
 * registerContentObserver attaches contentObserver to the resolver and unregisterContentObserver
 * detaches it, so the two calls are meant to be paired. On each change the observer queries the
 * changed URI, reads the newest row's path and DATE_ADDED, and acts only when the modification
 * time, matchPath and matchTime tests all pass.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class TMCMScreenshotDetector {


    private boolean isLogSendFlag = false;
    private final String TAG = "ScreenshotDetector";
    public ContentResolver contentResolver;
    private Context context;
    private TMCMShortKey mTMCMShortKey;
    private long currentTime;
    /**
     * String form of the external images URI; onChange tests URIs by substring containment against
     * it, so item URIs that extend it also pass.
     */
    private final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    // Content Provider에서 파일에 관한 정보를 가져오기 위해 필요한 열(column) 정보를 담고 있는 배열
    private final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };



    /**
     * Newest first, so moveToFirst lands on the most recently added row when the query returns
     * several.
     */
    private final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    // 스크린샷으로 판단하는 시간 범위 (현재 시간으로부터 20초 이내)
    private final long DEFAULT_DETECT_WINDOW_SECONDS = 20;

    /**
     * Built without a Handler, so onChange is not posted to a Looper thread; it reads only fields
     * set in the constructor.
     */
    public ContentObserver contentObserver = new ContentObserver(null) {
        public void onChange(boolean selfChange, Uri uri) {
            Cursor cursor = null;

            Log.d(TAG, "onChange: " + selfChange + ", " + uri.toString());


            Log.d(TAG, "EXTERNAL_CONTENT_URI_MATCHER: " + EXTERNAL_CONTENT_URI_MATCHER);
            Log.d(TAG, "matches : " +  uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER));
            Log.d(TAG, "contains : " +  uri.toString().contains(EXTERNAL_CONTENT_URI_MATCHER));

            // Containment rather than equality lets item URIs (the base URI followed by an id)
            // through, since registration also watches descendants.
            if (uri != null && uri.toString().contains(EXTERNAL_CONTENT_URI_MATCHER)) {
                try {
                    // Queries the changed URI itself, which for an item URI yields that one
                    // image's row.
                    cursor = contentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);

                    if (cursor != null && cursor.moveToFirst()) {
                        Log.d(TAG, "contains : 22");
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        long dateAdded = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                        Log.d(TAG, "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime );

                        // a screenshot: modified after protection started, on a screenshot path, added within the detect window
                        File f = new File(path);
                        // The file's modification time is rendered as yyyyMMddHHmmss digits and
                        // parsed to a long, so later times compare larger; the test below only
                        // holds meaning if currentTime was passed in that same digit form.
                        Date lastModDate = new Date(f.lastModified());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        long fileLastModTime = Long.parseLong(formatter.format(lastModDate));

                        LogMsg.i("File last modified : "+fileLastModTime+", protect start time : "+currentTime);

                        // Modified no earlier than the start time, a path naming a screenshot, and
                        // DATE_ADDED within the detect window of the current time in seconds.
                        if(fileLastModTime >= currentTime && matchPath(path) && matchTime(System.currentTimeMillis() / 1000, dateAdded))
                        {
                            mTMCMShortKey.writebmp(path);
                        }


                        // Up to three attempts, stopping at the first return of 0 or at the first
                        // exception.
                        if( isLogSendFlag ) {	//	로그 전송 설정에 따라 체크하여 처리
                            for( int count = 0; count < 3; count++) {
                                try {
                                    if(mTMCMShortKey.putEventLog("A015") == 0)
                                        break;
                                } catch(Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }

    };


    /**
     * Case-insensitive substring test; for example a path ending in /Pictures/Screenshots/a.png
     * matches because its lowercase form contains screenshot.
     */
    private boolean matchPath(String path) {
        if (path.toLowerCase().contains("screenshot")
                || path.contains("Screenshot")) {
            return true;
        }
        return false;
    }

    /**
     * Both arguments are in seconds, and the currentTime parameter shadows the field of the same
     * name. For example now 1000 and added 985 differ by 15 and pass, while added 975 differs by
     * 25 and fails; the absolute value also accepts DATE_ADDED up to 20 seconds ahead of now.
     */
    private boolean matchTime(long currentTime, long dateAdded) {
        if (Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ContentResolver가 파일들의 정보를 제공하기 위해 사용되는 도우미(helper) 클래스,
     * ContentProvider로 생각하면 됨.
     *
     * @param context
     */
    public TMCMScreenshotDetector(Context context, TMCMShortKey mTMCMShortKey, long currentTime, boolean isLogSendFlag) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.mTMCMShortKey = mTMCMShortKey;
        this.currentTime  = currentTime;
        this.isLogSendFlag  = isLogSendFlag;
    }


    /**
     * Passes true for descendants so changes to individual image rows, not only the table URI,
     * reach onChange.
     */
    public void registerContentObserver() {

        Log.d(TAG, "registerContentObserver @@" );

        contentResolver.registerContentObserver(
                MediaStore.Images.Media.getContentUri("external"), true,
                contentObserver
        );
    }

    /**
     * Must pair with registerContentObserver on the same contentResolver and observer instance.
     */
    public void unregisterContentObserver() {
        contentResolver.unregisterContentObserver(contentObserver);
    }
}
