/*
 * Declares the permission name string for cloud-to-device messaging.
 */
package com.elnozo.main;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elnozo.main.permission.C2D_MESSAGE";
    }
}
