/*
 * Checked exception that carries only a message text.
 */
package com.privofen.ncg.zip;

public class NcgZipException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NcgZipException( String message )
    {
        super( message );
    }
}
