/*
 * Enum holding the single constant MOBIKWIK_REGISTER.
 */
package com.external.state;

public enum StateListener {
    MOBIKWIK_REGISTER
}
