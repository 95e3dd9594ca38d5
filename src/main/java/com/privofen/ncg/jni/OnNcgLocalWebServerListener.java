package com.privofen.ncg.jni;

/**
 * Listener type the native local web server binding (LsoSqEPSTPtksWokcBvZ) takes. The Java local
 * web server reports through Ncg2LocalWebServer.WebServerListener instead.
 */
public interface OnNcgLocalWebServerListener {
}
