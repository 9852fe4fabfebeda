/*
 * Declares the app's push message permission name as a constant.
 */
package com.peltevo.nmagent;

public final class Manifest {


    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.peltevo.nmagent.permission.JPUSH_MESSAGE";
    }
}
