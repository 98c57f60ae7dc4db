package com.norvidor;

/**
 * Holds the custom permission names the app uses: MiPush receipt, and the broadcasts its screens
 * send each other, which only apps signed like this one may send.
 */
public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.norvidor.permission.MIPUSH_RECEIVE";
        public static final String BROADCAST = "com.norvidor.permission.BROADCAST";
    }
}
