/*
 * Stand-in for the Facebook SDK's user profile (a sign-in service).
 */
package com.facebook;

public class Profile {
}
