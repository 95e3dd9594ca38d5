package com.shield.crypto;

/**
 * The four S-boxes that SocketAcceptor reads for its hidden strings.
 * The tables are not in the tree; they stay empty.
 */
public final class TeaCipher {

    public static final TeaCipher INSTANCE = new TeaCipher();

    public final int[][] sboxes = {};

    private TeaCipher() {
    }
}
