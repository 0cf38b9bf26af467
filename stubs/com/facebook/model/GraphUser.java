/*
 * Stand-in for the Facebook SDK 3 GraphUser: not the real SDK; the profile fields the app reads.
 */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {

    String getFirstName();

    /** As the Graph API gives it: MM/dd/yyyy. */
    String getBirthday();

    Map<String, Object> asMap();
}
