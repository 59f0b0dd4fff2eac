// Stand-in for Google Play services' API exception.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    /**
     * Takes a bare status code, unlike Play services' ApiException, which takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
    }
}
