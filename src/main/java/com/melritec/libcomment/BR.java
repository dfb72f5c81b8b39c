package com.melritec.libcomment;

/** The layout variable ids of libcomment's bindings (what the databinding compiler would list). */
public final class BR {
    public static final int _all = 0;
    public static final int item = 1;

    private BR() {
    }
}
