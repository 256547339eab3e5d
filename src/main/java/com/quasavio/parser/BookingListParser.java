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

    /**
     * Unlike the sibling parsers, a null envelope returns null here. On success "data" is a JSON
     * array. Each element becomes an Account, with the vehicle and driver details in a nested
     * Order.
     */
    public TripList parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response == null) {
            return null;
        }
        
        if (response.isEnabled()) {
            bookingList = new TripList();
            bookingList.selected = response.isEnabled();
            
            try {
                JSONArray jObject = new JSONArray(response.getMessage());
                for(int i = 0; i < jObject.length(); i++) {
                   Account account = new Account();
                   Order order = new Order();
                   String BookingID = ((JSONObject)jObject.get(i)).getString("BookingID");
                   String Status = ((JSONObject)jObject.get(i)).getString("Status");
                   String PickupDateandTime = ((JSONObject)jObject.get(i)).getString("PickupDateandTime");
                   String PickupAddress = ((JSONObject)jObject.get(i)).getString("PickupAddress");
                   String DestinationAddress = ((JSONObject)jObject.get(i)).getString("DestinationAddress");
                   String PickUplat = ((JSONObject)jObject.get(i)).getString("Pickuplat");
                   String PickUplon = ((JSONObject)jObject.get(i)).getString("Pickuplon");
                   String DropOfflat = ((JSONObject)jObject.get(i)).getString("Dropofflat");
                   String DropOfflon = ((JSONObject)jObject.get(i)).getString("Dropofflon");
                   
                   String vehicalNo = ((JSONObject)jObject.get(i)).getString("Vehical_no");
                   String driverName = ((JSONObject)jObject.get(i)).getString("DriverName");
                   String driverMobile = ((JSONObject)jObject.get(i)).getString("DriverNumber");
                   
                   String status_Code = ((JSONObject)jObject.get(i)).getString("Status_code");
                   String fareOnRide = ((JSONObject)jObject.get(i)).getString("FareOfRide");
                   String paymentMethod = ((JSONObject)jObject.get(i)).getString("Payment_Method");
                   
                   // Coordinates arrive as strings. Double.parseDouble throws
                   // NumberFormatException on empty or bad values, and neither catch below handles
                   // it, so it escapes parse.
                   GeoPoint pickupPoint = new GeoPoint(Double.parseDouble(PickUplat), Double.parseDouble(PickUplon));
                   GeoPoint dropPoint = new GeoPoint(Double.parseDouble(DropOfflat), Double.parseDouble(DropOfflon));

                   // Day comes before month. HH is the 0–23 hour field: the time comes in 24-hour
                   // form, with no AM/PM marker.
                   String inputPattern = "dd/MM/yyyy HH:mm:ss";
                   SimpleDateFormat inputFormat =  new SimpleDateFormat(inputPattern);
                   Date date = new Date();
                   
                   // A ParseException or JSONException ends the loop. Bookings added before the
                   // bad element stay in the list and later ones are dropped.
                   date = inputFormat.parse(PickupDateandTime);

                   // Account setters do not match the data's meaning. For example, BookingID goes
                   // to email, Status_code to password, FareOfRide to avatarUrl and Payment_Method
                   // to name.
                   account.setEmail(BookingID);
                   account.setRole(Status);
                   account.setCreatedDate(date);
                   account.setPhone(PickupAddress);
                   account.setCity(DestinationAddress);
                   account.setHomeAddress(pickupPoint);
                   account.setWorkAddress(dropPoint);
                   account.setPassword(status_Code);
                   account.setAvatarUrl(fareOnRide);
                   account.setName(paymentMethod);
                   
                   order.setCabNumber(vehicalNo);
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
            bookingList = new TripList();
            bookingList.title = response.getMessage();
        }
        return bookingList;
    }
   
   

}
