package com.privofen.ncg2;

/**
 * Hands out the one NCG agent of the process.
 */
public class Ncg2SdkFactory {
    private Ncg2SdkFactory() {}

    public static Ncg2Agent getNcgAgentInstance() {
        return NcgAgentImpl.getInstance();
    }
}
