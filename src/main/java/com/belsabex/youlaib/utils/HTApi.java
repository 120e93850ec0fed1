/*
 * Holds one shared constant, the base URL string, for other classes to read.
 */
package com.belsabex.youlaib.utils;

public class HTApi {

    public static final String BASE_URL = "https://www.payserver.example/";
}
