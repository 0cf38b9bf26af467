/*
 * Stand-in for the Facebook SDK 3 Response: not the real SDK; passed along with the user to a
 * Request callback and carries nothing.
 */
package com.facebook;

public class Response {

    Response() {}
}
