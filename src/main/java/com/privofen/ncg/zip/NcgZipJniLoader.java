package com.privofen.ncg.zip;

/**
 * Loads the zip natives of the NCG core for NcgZipJniWrapper.
 */
class NcgZipJniLoader
{
    NcgZipNative load()
    {
        return new NcgZipNative();
    }
}
