package com.quasavio.model2;

import com.quasavio.model.AppSettings;

/**
 * vehicle stays null until assigned.
 */
public class CabInfo {
    public String vehicleNo;
    public boolean available;
    public AppSettings vehicle;
}
