/*
 * Enum holding the single constant MOBIKWIK_OTP.
 */
package com.external.state;

public enum StateCallback {
    MOBIKWIK_OTP
}
