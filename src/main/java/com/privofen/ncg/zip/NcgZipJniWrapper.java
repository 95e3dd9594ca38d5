/*
 * Passes each zip call straight through to the native object that the loader creates once in the
 * constructor. Callers chain handles: a core context is set up, an archive context is created and
 * then initialised with it and a zip path, findEntry gives an entry context, and that entry gives
 * a stream context for read, seek and tell.
 */
package com.privofen.ncg.zip;

/**
 * Java side of the zip natives: every call goes to the natives the loader provides. Contexts are
 * handles; 0 means none.
 */
class NcgZipJniWrapper
{
    private final NcgZipNative mNative;

    NcgZipJniWrapper( NcgZipJniLoader loader )
    {
        mNative = loader.load();
    }

    int initNcgSdkCoreContext( long coreContext, String pdr, String pie, String wOid )
    {
        return mNative.initNcgSdkCoreContext( coreContext, pdr, pie, wOid );
    }

    int setSecureClockFromServer( long coreContext, String url )
    {
        return mNative.setSecureClockFromServer( coreContext, url );
    }

    long createArchiveContext()
    {
        return mNative.createArchiveContext();
    }

    int initArchiveContext( long archiveContext, long coreContext, String zipPath )
    {
        return mNative.initArchiveContext( archiveContext, coreContext, zipPath );
    }

    /**
     * Archive, entry and stream contexts are all released through the same native destroyContext
     * call, so the separate destroy methods differ only in name.
     */
    void destroyArchiveContext( long archiveContext )
    {
        mNative.destroyContext( archiveContext );
    }

    long findEntry( long archiveContext, String entryName )
    {
        return mNative.findEntry( archiveContext, entryName );
    }

    String getEntryName( long entryContext )
    {
        return mNative.getEntryName( entryContext );
    }

    long getSize( long entryContext )
    {
        return mNative.getSize( entryContext );
    }

    void destroyEntryContext( long entryContext )
    {
        mNative.destroyContext( entryContext );
    }

    long createZipInputStreamContext( long entryContext )
    {
        return mNative.createZipInputStreamContext( entryContext );
    }

    void destroyZipInputStream( long streamContext )
    {
        mNative.destroyContext( streamContext );
    }

    int read( long streamContext, byte[] buffer, int length, int[] readCount )
    {
        return mNative.read( streamContext, buffer, length, readCount );
    }

    /**
     * The offset is an int, while tell and getContentSize return long, so one seek can move at
     * most about 2 GiB.
     */
    int seek( long streamContext, int offset, int origin )
    {
        return mNative.seek( streamContext, offset, origin );
    }

    long tell( long streamContext )
    {
        return mNative.tell( streamContext );
    }

    long getContentSize( long streamContext )
    {
        return mNative.getContentSize( streamContext );
    }
}
