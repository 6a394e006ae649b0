package com.valdano.android.sdk;

public class SDKConstants {

    /**
     * Types of registration possible.
     *
     * <p>
     * Define all the types of registrations in the enum.
     * </p>
     */
    public enum RegistrationType {
        /**
         * Initial registration.
         */
        INITIAL("initial"),

        /**
         * Rotation of an existing registration.
         */
        ROTATE("rotate");

        private String type;

        RegistrationType(String type) {
            // The string is what type() returns for each constant, and it can differ from the
            // constant's name.
            this.type = type;
        }

        /**
         * Returns the type value.
         *
         * @return the type value for the current enum instance.
         */
        public final String type() {
            return type;
        }
    }
}
