package com.quasavio.model2;

import com.quasavio.model.AppSettings;

/**
 * settings stays null until assigned.
 */
public class CabInfo {
    public String message;
    public boolean success;
    public AppSettings settings;
}
