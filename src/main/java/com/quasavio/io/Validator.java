/*
 * Input checks for phone numbers and email addresses; both return a boolean.
 */
package com.quasavio.io;

import android.util.Patterns;

public class Validator {
    public static boolean isValidPhone(String number) {
        try {
            // Null or non-numeric text falls into the catch and gives false. 9876543210 passes,
            // and 5999999999 fails because it is below the range.
            if (number.length() >= 10) {
                long no = Long.valueOf(number);
                if (no >= 6100000000l && no <= 9999999999l) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
