package com.norvidor;

/**
 * Holds the custom permission name the app uses for MiPush receipt.
 */
public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.norvidor.permission.MIPUSH_RECEIVE";
    }
}
