package com.syvodor;

public final class Manifest {
    public static final class permission {
        /**
         * Must equal the permission name declared for the com.syvodor package.
         */
        public static final String C2D_MESSAGE="com.syvodor.permission.C2D_MESSAGE";
    }
}
