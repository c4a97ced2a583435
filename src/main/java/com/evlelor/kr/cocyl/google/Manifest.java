/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.evlelor.kr.cocyl.google;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evlelor.kr.cocyl.google.permission.C2D_MESSAGE";
    }
}
