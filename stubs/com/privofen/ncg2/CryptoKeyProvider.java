/*
 * STAND-IN for the key material of the serial authentication exchange, which is the vendor's
 * secret shared with its server and cannot be had. It holds no key: asking for one fails, so
 * serial authentication fails before anything is sent.
 */
package com.privofen.ncg2;

import java.security.GeneralSecurityException;

class CryptoKeyProvider {
    byte[] getKey() throws GeneralSecurityException {
        throw new GeneralSecurityException("No serial authentication key is available.");
    }

    byte[] getIv() throws GeneralSecurityException {
        throw new GeneralSecurityException("No serial authentication key is available.");
    }
}
