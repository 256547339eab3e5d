/*
 * Turns a booking-history envelope into a TripList. On success, data must be the text of a JSON
 * array. Each element becomes an Account holding booking fields, with an Order for the cab and
 * driver. It returns null only when the envelope itself is null. On failure, the server message
 * goes into title.
 */
package com.quasavio.parser;

import com.quasavio.model.Account;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingListParser {
    TripList bookingList = null;
    
    public BookingListParser() {
        
    }

    public TripList parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        // This guard avoids a NullPointerException when ApiResponseParser returns null for empty
        // or malformed input.
        if (response == null) {
            return null;
        }
        
        if (response.isEnabled()) {
            bookingList = new TripList();
            bookingList.selected = response.isEnabled();
            
            try {
                JSONArray bookings = new JSONArray(response.getMessage());
                // A JSONException or ParseException on one entry ends the loop. Entries before it
                // stay in trips, later ones are dropped, and the list is still returned with
                // selected=true.
                for(int i = 0; i < bookings.length(); i++) {
                   Account account = new Account();
                   Order order = new Order();
                   String bookingId = ((JSONObject)bookings.get(i)).getString("BookingID");
                   String status = ((JSONObject)bookings.get(i)).getString("Status");
                   String pickupDateTime = ((JSONObject)bookings.get(i)).getString("PickupDateandTime");
                   String pickupAddress = ((JSONObject)bookings.get(i)).getString("PickupAddress");
                   String destinationAddress = ((JSONObject)bookings.get(i)).getString("DestinationAddress");
                   String pickupLat = ((JSONObject)bookings.get(i)).getString("Pickuplat");
                   String pickupLon = ((JSONObject)bookings.get(i)).getString("Pickuplon");
                   String dropLat = ((JSONObject)bookings.get(i)).getString("Dropofflat");
                   String dropLon = ((JSONObject)bookings.get(i)).getString("Dropofflon");
                   
                   String vehicleNo = ((JSONObject)bookings.get(i)).getString("Vehical_no");
                   String driverName = ((JSONObject)bookings.get(i)).getString("DriverName");
                   String driverMobile = ((JSONObject)bookings.get(i)).getString("DriverNumber");
                   
                   String statusCode = ((JSONObject)bookings.get(i)).getString("Status_code");
                   String fareOnRide = ((JSONObject)bookings.get(i)).getString("FareOfRide");
                   String paymentMethod = ((JSONObject)bookings.get(i)).getString("Payment_Method");
                   
                   // A coordinate that is empty or not numeric throws NumberFormatException. That
                   // exception is not caught here and reaches the caller.
                   GeoPoint pickupPoint = new GeoPoint(Double.parseDouble(pickupLat), Double.parseDouble(pickupLon));
                   GeoPoint dropPoint = new GeoPoint(Double.parseDouble(dropLat), Double.parseDouble(dropLon));

                   // Day comes before month. HH is the 0–23 hour field: the time comes in 24-hour
                   // form, with no AM/PM marker.
                   String inputPattern = "dd/MM/yyyy HH:mm:ss";
                   // Parses in the device's default time zone. SimpleDateFormat is lenient by
                   // default, so out-of-range fields roll over instead of failing; for example,
                   // month 13 becomes January of the next year.
                   SimpleDateFormat inputFormat =  new SimpleDateFormat(inputPattern);
                   Date date = inputFormat.parse(pickupDateTime);

                   // Fields go into Account setters by position, not by meaning. email holds the
                   // booking id, role the status, phone the pickup address, city the destination,
                   // home and work the pickup and drop points, password the status code, avatarUrl
                   // the fare, and name the payment method. Code that reads these entries must use
                   // the same mapping.
                   account.setEmail(bookingId);
                   account.setRole(status);
                   account.setCreatedDate(date);
                   account.setPhone(pickupAddress);
                   account.setCity(destinationAddress);
                   account.setHomeAddress(pickupPoint);
                   account.setWorkAddress(dropPoint);
                   account.setPassword(statusCode);
                   account.setAvatarUrl(fareOnRide);
                   account.setName(paymentMethod);
                   
                   order.setCabNumber(vehicleNo);
                   order.setDriverName(driverName);
                   order.setDriverNumber(driverMobile);

                   account.setLastOrder(order);
                   bookingList.trips.add(account);
                }
 
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            

    
        } else {
            // On failure, selected is not set here, and the server message is carried in title.
            bookingList = new TripList();
            bookingList.title = response.getMessage();
        }
        return bookingList;
    }
   
   

}
