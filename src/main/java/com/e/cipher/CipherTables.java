package com.e.cipher;

/**
 * The four S-boxes that PolicyFile and HttpJsonTask read for their hidden strings.
 * The tables are not in the tree; they stay empty.
 */
public final class CipherTables {

    public static final CipherTables INSTANCE = new CipherTables();

    public final int[][] sBoxes = {};

    private CipherTables() {
    }
}
