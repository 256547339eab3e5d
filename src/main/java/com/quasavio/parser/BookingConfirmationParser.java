/*
 * Parses a payment confirmation by reading "data" directly, without checking status. paid becomes
 * true only when data contains ReqStatus, and then five fields are read. A new BookingDetails is
 * returned on every call, including for empty input.
 */
package com.quasavio.parser;

import com.quasavio.model2.BookingDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingConfirmationParser {
    BookingDetails confirmation = null;

    public BookingConfirmationParser() {

    }

    public BookingDetails parse(String jsonString) {
        confirmation = new BookingDetails();
        try {
            if (!jsonString.equals("")) {
                JSONObject jObject = new JSONObject(jsonString);
                try {
                    // The cast throws ClassCastException if data is not an object. The inner catch
                    // turns that, or a missing data key, into paid=false.
                    JSONObject status = (JSONObject) jObject.get("data");
                    if (status.has("ReqStatus")) {

                        // paid is set before the field reads. If a later key such as TotalKm is
                        // missing, the catch resets paid to false, but fields already read stay
                        // filled.
                        confirmation.paid = true;
                        confirmation.jobId = status.getString("JobId");
                        confirmation.totalAmount = status.getString("TotalAmnt");
                        confirmation.totalKm = status.getString("TotalKm");
                        confirmation.transactionId = status
                                .getString("TranscId");
                        confirmation.requestStatus = status
                                .getString("ReqStatus");

                    }
                    else {
                        confirmation.paid = false;
                    }

                } catch (Exception e) {
                    confirmation.paid = false;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confirmation;
    }
}
