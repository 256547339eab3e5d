package com.quasavio.model2;

/**
 * Single-flag holder; assigned starts false until set.
 */
public class StatusFlag {
    public boolean assigned;
}
