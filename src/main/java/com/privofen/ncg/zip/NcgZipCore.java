/*
 * Holds the SDK core context handle and the wrapper that every archive built from this core
 * reuses. initNcgCore() must run first. It stores the caller's handle, rejects 0, and initialises
 * that context with the three given strings. setSecureClockFromServer() refuses to run until a
 * non-zero handle has been stored.
 */
package com.privofen.ncg.zip;

public class NcgZipCore 
{
    /**
     * Fixed server address passed, together with the core context, to the wrapper's secure clock
     * call.
     */
    private static final String SECURE_TIME_SERVER_URL = "http://securetime.example/ri/licenseManager.do";

    NcgZipJniWrapper mNcgZipJni;
    /**
     * Package-visible so NcgZipArchive.open() can pass it to initArchiveContext; stays 0 until
     * initNcgCore() receives a non-zero handle.
     */
    long      mNcgSdkCoreContext;

    public NcgZipCore()
    {
        mNcgZipJni = new NcgZipJniWrapper(new NcgZipJniLoader());
    }

    public void initNcgCore( long ncgSdkCoreContextHandle, String pdr, String pie, String wOid ) throws NcgZipException
    {
        mNcgSdkCoreContext = ncgSdkCoreContextHandle;
        if( mNcgSdkCoreContext == 0 )
        {
            throw new NcgZipException("Cannot create NcgSdkCoreContext. \nYou should check Logcat log for the reason of the err.");
        }

        int ncgLibResult = mNcgZipJni.initNcgSdkCoreContext( mNcgSdkCoreContext, pdr, pie, wOid );
        if( ncgLibResult !=0 )
        {
            // Unlike the archive's hex message, the code is printed in decimal here, e.g.
            // "ErrorCode : 42".
            String message = String.format( "initNcgCore() Failed : ErrorCode : %d", ncgLibResult );
            throw new NcgZipException(message);
        }
    }

    public void setSecureClockFromServer() throws NcgZipException
    {
        if( mNcgSdkCoreContext == 0 )
        {
            // Checks only that a handle is stored, not that its initialisation succeeded.
            throw new IllegalStateException("Not Valid Status - You need to call initNcgCore() first.");
        }

        int ncgLibResult = mNcgZipJni.setSecureClockFromServer( mNcgSdkCoreContext , SECURE_TIME_SERVER_URL );
        if( ncgLibResult != 0 )
        {
            String message = String.format( "setSecureClockFromServer() Failed : ErrorCode : %d", ncgLibResult );
            throw new NcgZipException(message);
        }
    }


}
