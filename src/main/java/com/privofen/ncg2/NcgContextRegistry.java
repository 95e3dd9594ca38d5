package com.privofen.ncg2;

import android.content.Context;

/**
 * Holds the application context of the initialized agent for the SDK's parts that have none.
 */
public class NcgContextRegistry {
    private static final NcgContextRegistry INSTANCE = new NcgContextRegistry();
    private Context context;

    public static NcgContextRegistry getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    void release() {
        context = null;
    }

    public Context getContext() {
        return context;
    }
}
