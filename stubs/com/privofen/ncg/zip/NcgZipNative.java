/*
 * STAND-IN for the zip natives of the NCG core, which cannot be had. It reads plain zip files
 * with java.util.zip and decrypts nothing: an entry in NCG format (starting "NCGFILE_HEADER")
 * would need a licence, which the stand-in never has, so no stream is opened on it. Secure time
 * comes from a server that is not contacted.
 */
package com.privofen.ncg.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps every archive, entry and stream in mContexts under handles from one counter that starts at
 * 1. The calls must come in order: initNcgSdkCoreContext with a non-zero core context, then
 * createArchiveContext and initArchiveContext, then findEntry and createZipInputStreamContext.
 * findEntry gives -1 for an archive that is not open and 0 for a name the zip lacks. Stream
 * creation gives 0 on failure, including an entry whose data starts with the NCG magic. Entry
 * streams cannot go back, so seek reopens the entry and skips forward to the target.
 */
class NcgZipNative
{
    private static final int OK = 0;
    private static final int ERR_INVALID = -1;
    private static final int ERR_IO = -2;
    private static final int ERR_SECURE_CLOCK_NOT_READY = -268433664;
    private static final String NCG_MAGIC = "NCGFILE_HEADER";

    private static final class Archive { ZipFile zip; }
    private static final class Entry { ZipFile zip; ZipEntry entry; }
    private static final class Stream { Entry entry; InputStream in; long position; }

    private final AtomicLong mNextHandle = new AtomicLong( 1 );
    private final Map<Long, Object> mContexts = new ConcurrentHashMap<Long, Object>();
    private final Set<Long> mCoreContexts = ConcurrentHashMap.newKeySet();

    private long put( Object context )
    {
        long handle = mNextHandle.getAndIncrement();
        mContexts.put( handle, context );
        return handle;
    }

    int initNcgSdkCoreContext( long coreContext, String pdr, String pie, String wOid )
    {
        if( coreContext == 0 )
        {
            return ERR_INVALID;
        }
        mCoreContexts.add( coreContext );
        return OK;
    }

    int setSecureClockFromServer( long coreContext, String url )
    {
        return ERR_SECURE_CLOCK_NOT_READY;
    }

    long createArchiveContext()
    {
        return put( new Archive() );
    }

    int initArchiveContext( long archiveContext, long coreContext, String zipPath )
    {
        Object archive = mContexts.get( archiveContext );
        if( !( archive instanceof Archive ) || !mCoreContexts.contains( coreContext ) )
        {
            return ERR_INVALID;
        }
        try
        {
            ( (Archive) archive ).zip = new ZipFile( zipPath );
            return OK;
        }
        catch( IOException e )
        {
            return ERR_IO;
        }
    }

    long findEntry( long archiveContext, String entryName )
    {
        Object archive = mContexts.get( archiveContext );
        if( !( archive instanceof Archive ) || ( (Archive) archive ).zip == null )
        {
            return -1;
        }
        Entry entry = new Entry();
        entry.zip = ( (Archive) archive ).zip;
        entry.entry = entry.zip.getEntry( entryName );
        return entry.entry == null ? 0 : put( entry );
    }

    String getEntryName( long entryContext )
    {
        Object entry = mContexts.get( entryContext );
        return entry instanceof Entry ? ( (Entry) entry ).entry.getName() : null;
    }

    long getSize( long entryContext )
    {
        Object entry = mContexts.get( entryContext );
        return entry instanceof Entry ? ( (Entry) entry ).entry.getSize() : -1;
    }

    long createZipInputStreamContext( long entryContext )
    {
        Object entry = mContexts.get( entryContext );
        if( !( entry instanceof Entry ) )
        {
            return 0;
        }
        Stream stream = new Stream();
        stream.entry = (Entry) entry;
        try
        {
            byte[] prefix = new byte[NCG_MAGIC.length()];
            int length = open( stream, 0 ).read( prefix );
            if( length == prefix.length && NCG_MAGIC.equals( new String( prefix, "ISO-8859-1" ) ) )
            {
                stream.in.close();
                return 0;
            }
            open( stream, 0 );
            return put( stream );
        }
        catch( IOException e )
        {
            return 0;
        }
    }

    /** Reopens the entry's data and skips to position. */
    private InputStream open( Stream stream, long position ) throws IOException
    {
        if( stream.in != null )
        {
            stream.in.close();
        }
        stream.in = stream.entry.zip.getInputStream( stream.entry.entry );
        stream.position = 0;
        while( stream.position < position )
        {
            long skipped = stream.in.skip( position - stream.position );
            if( skipped <= 0 )
            {
                break;
            }
            stream.position += skipped;
        }
        return stream.in;
    }

    void destroyContext( long context )
    {
        Object removed = mContexts.remove( context );
        try
        {
            if( removed instanceof Archive && ( (Archive) removed ).zip != null )
            {
                ( (Archive) removed ).zip.close();
            }
            else if( removed instanceof Stream )
            {
                ( (Stream) removed ).in.close();
            }
        }
        catch( IOException ignored )
        {
        }
    }

    int read( long streamContext, byte[] buffer, int length, int[] readCount )
    {
        Object stream = mContexts.get( streamContext );
        if( !( stream instanceof Stream ) )
        {
            return ERR_INVALID;
        }
        Stream s = (Stream) stream;
        try
        {
            int total = 0;
            int count;
            while( total < length && ( count = s.in.read( buffer, total, length - total ) ) > 0 )
            {
                total += count;
            }
            s.position += total;
            readCount[0] = total;
            return OK;
        }
        catch( IOException e )
        {
            return ERR_IO;
        }
    }

    /** origin: 0 from the start, 1 from the current position, 2 from the end. */
    int seek( long streamContext, int offset, int origin )
    {
        Object stream = mContexts.get( streamContext );
        if( !( stream instanceof Stream ) )
        {
            return ERR_INVALID;
        }
        Stream s = (Stream) stream;
        long base = origin == 0 ? 0 : origin == 1 ? s.position : s.entry.entry.getSize();
        long target = base + offset;
        if( target < 0 || target > s.entry.entry.getSize() )
        {
            return ERR_INVALID;
        }
        try
        {
            open( s, target );
            return s.position == target ? OK : ERR_IO;
        }
        catch( IOException e )
        {
            return ERR_IO;
        }
    }

    long tell( long streamContext )
    {
        Object stream = mContexts.get( streamContext );
        return stream instanceof Stream ? ( (Stream) stream ).position : -1;
    }

    long getContentSize( long streamContext )
    {
        Object stream = mContexts.get( streamContext );
        return stream instanceof Stream ? ( (Stream) stream ).entry.entry.getSize() : -1;
    }
}
