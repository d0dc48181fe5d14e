/*
 * Lacks getId, which the library's result also gives.
 */
package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (see {@link FirebaseInstanceId}): the push token.
 */
public interface InstanceIdResult {
    String getToken();
}
