package com.melritec.libnews.entity.js;

/**
 * A course's subscription state as the college web page reports it through the JS bridge.
 */
public class JsBridgeCollegeCourseSubscribe {
    public String id;
    public int status;
}
