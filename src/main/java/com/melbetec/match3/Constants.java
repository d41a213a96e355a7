/*
 * Holds the ad unit identifiers for the big and the regular banner.
 */
package com.melbetec.match3;

public class Constants {

    public static final String BIG_BANNER_ID="ca-app-pub-0000000000000000/0000000000";
    public static final String BANNER_ID="ca-app-pub-0000000000000000/0000000000";
}
