package com.obvalor.shaamrelief;

public final class Manifest {
    /**
     * The value is this package name followed by ".permission.C2D_MESSAGE".
     */
    public static final class permission {
        /**
         * Permission required to receive Google Cloud Messaging message
         */
        public static final String C2D_MESSAGE="com.obvalor.shaamrelief.permission.C2D_MESSAGE";
    }
}
