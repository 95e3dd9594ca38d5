/*
 * Maps NCG core error codes to readable texts for messages. A fixed table, filled once when the
 * class loads, is looked up by exact code, and the text is joined with the code in hex. The named
 * constants are the codes the agent checks directly.
 */
package com.privofen.ncg.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts for the error codes of the NCG core that the agent handles by name.
 */
public class Ncg2CoreErrorCode {
    public static final int NETWORK_ERROR = -268435192;
    public static final int LICENSE_NOT_EXIST = -268434410;
    public static final int INVALID_XML_RESPONSE = -268434678;
    public static final int LICENSE_NOT_FOUND = -268433887;
    public static final int SECURE_CLOCK_NOT_READY = -268433664;

    /**
     * Several different codes share the same text, such as the "License does not exist" and
     * "License not found" entries, so the hex code is the only way to tell them apart.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(NETWORK_ERROR, "Network error");
        MESSAGES.put(-268435194, "Rooted device is not allowed");
        MESSAGES.put(-268435191, "Offline status lasted too long");
        MESSAGES.put(-268435184, "Offline playback is not supported");
        MESSAGES.put(INVALID_XML_RESPONSE, "Invalid XML response");
        MESSAGES.put(LICENSE_NOT_EXIST, "License does not exist");
        MESSAGES.put(-268434362, "Failed to set the secure time");
        MESSAGES.put(-268434335, "The RODB file has been modified");
        MESSAGES.put(-268434331, "The RODB file is corrupt");
        MESSAGES.put(-268434329, "License does not exist");
        MESSAGES.put(-268433918, "License does not exist");
        MESSAGES.put(-268433903, "License start date has not come yet");
        MESSAGES.put(-268433902, "License has expired");
        MESSAGES.put(-268433901, "Play count exceeded");
        MESSAGES.put(LICENSE_NOT_FOUND, "License not found");
        MESSAGES.put(-268433886, "License not found");
        MESSAGES.put(SECURE_CLOCK_NOT_READY, "Secure clock is not ready");
        MESSAGES.put(-268433663, "Device time has been modified");
        MESSAGES.put(-268433662, "Application ID is not authorized");
        MESSAGES.put(-268427264, "Failed to save the license");
        MESSAGES.put(-268427263, "Failed to send the license request");
        MESSAGES.put(-268427261, "The server answered with an error");
        MESSAGES.put(-268427260, "The server does not support this secure channel method");
        MESSAGES.put(-251658236, "Request timed out");
    }

    /**
     * Codes missing from the table still get a text; for example NETWORK_ERROR (-268435192) gives
     * "Network error (0xf0000108)", and an unlisted code gives "Unknown error (0x...)".
     */
    public static String getErrorMsgFromErrCode(int errorCode) {
        String message = MESSAGES.get(errorCode);
        // %08x prints a negative int as its 32-bit two's complement, so the core's negative codes
        // come out as eight hex digits.
        return String.format("%s (0x%08x)", message != null ? message : "Unknown error", errorCode);
    }
}
