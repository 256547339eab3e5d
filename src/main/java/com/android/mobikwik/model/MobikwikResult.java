/*
 * Outcome of an OTP check: a success flag, a message and the raw reply.
 */
package com.android.mobikwik.model;

public class MobikwikResult {
    public boolean success;
    public String message, body;
}
