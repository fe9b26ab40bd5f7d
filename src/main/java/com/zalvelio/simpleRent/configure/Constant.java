/*
 * Lists base addresses for four environments: verify, local, STOREDL and release, each as a
 * service URL plus an image URL. Some image URLs end with a slash and others do not, which matters
 * when paths are appended.
 */
package com.zalvelio.simpleRent.configure;

public class Constant {
    public static final String VERIFY_SERVICE = "http://sz.api.verify.example";
    public static final String VERIFY_IMAGE_SERVICE = "http://api.verify.example/";

    public static final String LOCAL_SERVICE = "http://sz.api.local.example";
    public static final String LOCAL_IMAGE_SERVICE = "http://sz.api.local.example";

    public static final String STOREDL_SERVICE = "http://sz.api.staging.example";
    public static final String STOREDL_IMAGE_SERVICE = "http://images.rental.example/";

    public static final String RELEASE_SERVICE = "http://sz.api.rental.example";
    public static final String RELEASE_IMAGE_SERVICE = "http://images.rental.example/";



}
