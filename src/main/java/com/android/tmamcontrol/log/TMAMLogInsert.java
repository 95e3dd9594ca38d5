/*
 * Queues event log entries and sends them to the server on a background thread, one request per
 * entry, through TMAMMakeURL.getURL type 5 and TMAMData.GetRequestData. setContext must be called
 * first, because setData drops entries while the context is null. setData appends to a
 * synchronized list and starts a sender if none is running. The sender drains the list from the
 * front, waiting one second between entries, and clears the volatile mIsThread flag when it finds
 * the list empty. deleteData stops the sender and empties the queue.
 */
package com.android.tmamcontrol.log;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMLogData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.common.TMAMParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TMAMLogInsert {
    private static List<TMAMLogData> mTMAMLogData  = Collections.synchronizedList(new ArrayList<TMAMLogData>());
    private static Context mContext;
    /**
     * True while a sender thread runs; setData reads it under the class lock to decide whether to
     * start another.
     */
    private static volatile boolean mIsThread = false;

    public static final int USB = 0x02;
    public static final int ROOTING = 0x04;
    public static final int EMULATOR = 0x07;

    public static void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * Only Event reaches the request, because getURL rebuilds the package and version fields from
     * mContext; the other fields and the time are only stored in the entry.
     */
    public static synchronized void setData(int Event, String processName, String PackageName, String VersionName, String VersionCode, long time)
    {
        if(mContext == null)
            return;

        TMAMLogData data = new TMAMLogData();

        data.mLogEvent = Event;
        data.mStrProcessName = processName;
        data.mStrPackageName = PackageName;
        data.mStrVersionName = VersionName;
        data.mStrVersionCode = VersionCode;

        // A time of 0 leaves mStrTime unset; otherwise the pattern gives the date, an AM/PM marker
        // and a 12-hour clock time.
        if(time != 0)
        {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd aa hh:mm:ss");
            data.mStrTime = sdf.format(date);
            // Two literal replacements put "AM" and "PM" into the formatted text in place of fixed
            // marker strings.
            data.mStrTime = data.mStrTime.replace("占쏙옙占쏙옙", "AM");
            data.mStrTime = data.mStrTime.replace("占쏙옙占쏙옙", "PM");
        }

        mTMAMLogData.add(data);

        if(mIsThread == false)
            start();
    }

    public static void start(){
        try{
            Thread senderThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    for(;;)
                    {
                        if( mIsThread == false )
                            break;

                        if( mTMAMLogData.size() > 0 ) {

                            // Reads the head without removing it, so setData can keep appending
                            // during the send. If getURL returns null, the entry stays and the
                            // same head is tried again after the one-second pause.
                            TMAMParameter mParameter = TMAMMakeURL.getURL( 5, mContext, null, null, null, null, null, mTMAMLogData.get(0).mLogEvent );

                            if( mParameter != null )
                            {
                                // retry up to 3 times while the request reports a network failure
                                for(int i = 0; i < 3; i++)
                                {
                                    String mReturnValue = TMAMData.GetRequestData( mParameter );

                                    // Any reply other than "network", ignoring case, ends the
                                    // retries. After three "network" replies the entry is dropped
                                    // anyway.
                                    if( mReturnValue.compareToIgnoreCase( "network" ) != 0 )
                                        break;
                                }

                                // Checked again because deleteData may have emptied the list
                                // during the send.
                                if( mTMAMLogData.size() > 0 )
                                    mTMAMLogData.remove(0);
                            }

                            try
                            {
                                Thread.sleep(1 * 1000);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Checked again under setData's lock, so an entry added meanwhile is
                            // either seen here or starts a new sender.
                            synchronized (TMAMLogInsert.class) {
                                if( mTMAMLogData.size() > 0 )
                                    continue;
                                mIsThread = false;
                            }
                            break;
                        }
                    }
                }
            });
            // Set before start so that a setData call right afterwards sees a running sender and
            // does not start a second one.
            mIsThread = true;
            senderThread.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteData()
    {
        mIsThread = false;
        // Passing the list to its own removeAll empties it. A sender that is mid-send finishes
        // that request, then stops at the flag check at the top of its loop.
        mTMAMLogData.removeAll(mTMAMLogData);
    }
}
