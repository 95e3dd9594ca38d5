package com.cipher.box;

/**
 * The four S-boxes that Dispatcher reads for its hidden strings.
 * The tables are not in the tree; they stay empty.
 */
public final class SBoxTable {

    public static final SBoxTable INSTANCE = new SBoxTable();

    public final int[][] boxes = {};

    private SBoxTable() {
    }
}
