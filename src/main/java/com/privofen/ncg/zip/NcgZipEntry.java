/*
 * Wraps one entry handle obtained from NcgZipArchive.findEntry(). The name and size are fetched
 * from the wrapper on every call rather than cached. getInputStream() opens a new stream handle
 * each time it is called. close() destroys the entry handle and zeroes it, so a second close does
 * nothing.
 */
package com.privofen.ncg.zip;

import java.io.InputStream;

public class NcgZipEntry
{
    private long              mEntryContext = 0;
    private NcgZipJniWrapper  mNcgZipJni;

    /**
     * Package-private, so entries are created inside this package, such as by findEntry().
     */
    NcgZipEntry( long entryContext, NcgZipJniWrapper ncgZipJni )
    {
        mEntryContext = entryContext;
        mNcgZipJni    = ncgZipJni;
    }

    public String getEntryName()
    {
        return mNcgZipJni.getEntryName( mEntryContext );
    }

    public long getSize()
    {
        return mNcgZipJni.getSize( mEntryContext );
    }

    public InputStream getInputStream() throws NcgZipException
    {
        long zipInputStreamContext = mNcgZipJni.createZipInputStreamContext( mEntryContext );
        if( zipInputStreamContext == 0 )
        {
            throw new NcgZipException("Cannot create ZipInputStream. \nYou should check Logcat log for the reason of the err.");
        }

        // The stream owns its own handle and must be closed separately from this entry.
        return new NcgZipEntryInputStream( mNcgZipJni, zipInputStreamContext );
    }

    public void close()
    {
        if( mEntryContext != 0 )
        {
            mNcgZipJni.destroyEntryContext( mEntryContext );
            mEntryContext = 0;
        }
    }
}
