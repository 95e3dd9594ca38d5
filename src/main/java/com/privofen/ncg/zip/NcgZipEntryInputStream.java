/*
 * Adapts the stream handle for one entry to java.io.InputStream. Every read, skip and available()
 * call goes straight to the wrapper with the stored handle. The read position is kept on the
 * wrapper side and queried through tell() and getContentSize(). close() destroys the handle and
 * zeroes it. The one-byte read() calls read(byte[]), which calls the three-argument read, so data
 * is copied in that method alone.
 */
package com.privofen.ncg.zip;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

class NcgZipEntryInputStream extends InputStream
{
    /**
     * Origin codes for the wrapper's seek(); skip() passes seekCurrent to move relative to the
     * present position.
     */
    final int seekStart   = 0;
    final int seekCurrent = 1;
    final int seekEnd     = 2;

    NcgZipJniWrapper  mNcgZipJni;
    long mZipInputStreamContext;

    public NcgZipEntryInputStream( NcgZipJniWrapper ncgZipJni, long ncgZipInputStreamContext )
    {
        mNcgZipJni            = ncgZipJni;
        mZipInputStreamContext = ncgZipInputStreamContext;
    }

    @Override
    public void close() throws IOException
    {
        super.close();
        if( mZipInputStreamContext != 0 )
        {
            mNcgZipJni.destroyZipInputStream( mZipInputStreamContext );
            mZipInputStreamContext = 0;
        }
    }

    @Override
    public long skip(long byteCount) throws IOException
    {
        // InvalidParameterException is unchecked, so a negative count escapes as a runtime
        // exception rather than an IOException.
        if(byteCount<0L)
            throw new InvalidParameterException();

        // no further than the end of the entry, so the count fits the seek
        byteCount = Math.min( byteCount, mNcgZipJni.getContentSize( mZipInputStreamContext )
                - mNcgZipJni.tell( mZipInputStreamContext ) );
        // With content size 1000, position 900 and a request of 500, the count is clamped to 100
        // and 100 is returned.
        int ncgLibResult = mNcgZipJni.seek(mZipInputStreamContext, (int)byteCount, seekCurrent);
        if ( ncgLibResult != 0 )
        {
            throw new IOException("Failed to seek the file");
        }
        return byteCount;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public void mark(int readlimit)
    {
    }

    @Override
    public void reset() throws IOException
    {
        // Since markSupported() returns false, reset() always throws and mark() does nothing.
        if ( markSupported() == false )
        {
            throw new IOException("mark/reset not supported");
        }
    }

    @Override
    public int available() throws IOException
    {
        long contentSize = mNcgZipJni.getContentSize( mZipInputStreamContext );
        long currentPos  =  mNcgZipJni.tell( mZipInputStreamContext );
        long remainLen   = contentSize - currentPos;
        // Caps the estimate at 10240 bytes: with 50000 bytes at position 45000 it returns 5000,
        // and at position 0 it returns 10240.
        remainLen        = remainLen >= 10240 ? 10240 : remainLen;
        return (int) remainLen;
    }

    @Override
    public int read() throws IOException
    {
        byte oneByte[] = new byte[1];
        int readSize = read( oneByte );
        if( readSize == 1 )
        {
            // unsigned value so 0xFF is not taken as EOF
            return oneByte[0] & 0xFF;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
        // For example, a 10-byte buffer with offset 4 and count 8 throws, because 4 plus 8 is 12.
        if(buffer.length<byteOffset+byteCount)
            throw new IndexOutOfBoundsException("Too long length");

        // read at most byteCount bytes
        byte[] valueBuffer = new byte[byteCount];
        int[] readCount = new int[1];
        // readCount is a one-element array so the wrapper can report how many bytes it produced; a
        // non-zero result is shown in hex.
        int ncgLibResult = mNcgZipJni.read(mZipInputStreamContext, valueBuffer, valueBuffer.length, readCount);
        if ( ncgLibResult != 0 )
        {
            throw new IOException("Failed to read : " + Integer.toHexString(ncgLibResult));
        }

        if(readCount[0]==0) // end of entry data
        {
            return -1;    // EOF
        }

        for(int i=0; i<byteCount && i+byteOffset<byteOffset+byteCount; i++) // read the data
        {
            buffer[i+byteOffset] = valueBuffer[i];
        }

        // Returns the count the wrapper reported rather than byteCount.
        return readCount[0];
    }
}
