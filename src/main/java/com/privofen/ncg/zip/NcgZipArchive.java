/*
 * Opens a ZIP archive through the wrapper held by an NcgZipCore and looks up entries in it by
 * name. open() must be called first. It creates an archive handle and binds it to the core's SDK
 * context and the given path. findEntry() passes that handle to the wrapper and wraps each entry
 * handle it gets back in an NcgZipEntry that shares the same wrapper. close() releases the archive
 * handle if one was created.
 */
package com.privofen.ncg.zip;

import java.util.Iterator;

public class NcgZipArchive
{
    /**
     * Handle returned by createArchiveContext; 0 means no context exists, which close() checks
     * before destroying it.
     */
    private long mArchiveContext = 0;
    private NcgZipCore         mNcgZipCore;
    private NcgZipJniWrapper   mNcgZipJni;

    public NcgZipArchive( NcgZipCore ncgZipCore )
    {
        mNcgZipCore    = ncgZipCore;
        // Takes the core's wrapper, so the archive, its entries and their streams all use one
        // wrapper instance.
        mNcgZipJni     = mNcgZipCore.mNcgZipJni;

    }

    public void open( String zipPath ) throws NcgZipException
    {
        mArchiveContext = mNcgZipJni.createArchiveContext();
        if( mArchiveContext == 0 )
        {
            throw new NcgZipException("Cannot create ZipArchiveContext.\nYou should check Logcat log for the reason of the err.");
        }

        // Uses the SDK context stored by initNcgCore() on the core; a non-zero result is printed
        // as eight hex digits, e.g. 42 becomes 0x0000002a.
        int ncgLibResult = mNcgZipJni.initArchiveContext( mArchiveContext, mNcgZipCore.mNcgSdkCoreContext, zipPath );
        if( ncgLibResult != 0 )
        {
            String message = String.format( "initArchiveContext() Failed : ErrorCode : 0x%08x", ncgLibResult );
            throw new NcgZipException(message);
        }
    }

    public void close()
    {
        if( mArchiveContext != 0 )
        {
            mNcgZipJni.destroyArchiveContext( mArchiveContext );
        }
    }

    public NcgZipEntry findEntry( String entryName ) throws NcgZipException
    {
        // One long carries three outcomes: 0 for a missing entry, -1 for a failure, and any other
        // value is an entry handle.
        long   entryContext = mNcgZipJni.findEntry( mArchiveContext, entryName );
        if( entryContext == 0 )
        {
            // NOT_FOUND, so return null
            return null;
        }

        if( entryContext == -1 )
        {
            // Error occurred .. Not NO_ENTRY_CONTEXT !
            throw new  NcgZipException("Cannot create ZipEntryContext.\nYou should check Logcat log for the reason of the err.");
        }

        // The caller gets the entry and releases its handle with NcgZipEntry.close().
        return new NcgZipEntry( entryContext, mNcgZipJni );
    }

    public Iterator<NcgZipEntry> getZipEntryIterator() throws NcgZipException
    {
        // Not supported
        throw new  UnsupportedOperationException();
    }
}
