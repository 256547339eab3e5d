/*
 * Static constants for choosing a city: the supported city names, a shared timestamp formatter,
 * two web page URL prefixes, and each city's airport address and coordinates. The single city
 * fields hold the same strings as the cities array, and CityLocationManager compares the saved
 * "city" preference against them. Most fields are public, static and not final, so any code can
 * reassign them for the whole process.
 */
package com.quasavio.location;

import com.quasavio.model.GeoPoint;

import java.text.SimpleDateFormat;

public class CityConstants {
    /**
     * SimpleDateFormat is not thread-safe, so this one shared instance must not be used for format
     * or parse calls from two threads at once.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * A city added here also needs its own city field and a center in CityLocationManager.
     * Otherwise the constructor there matches no branch and leaves currentLatLng unchanged.
     */
    public static String cities[] = {
        "DELHI", "BANGALORE", "KOLKATA", "CHANDIGARH", "AMRITSAR", "LUDHIANA"
    };
    
    public static String cityDelhi = "DELHI";
    public static String cityBangalore = "BANGALORE";
    public static String cityKolkata = "KOLKATA";
    public static String cityChandigarh = "CHANDIGARH";
    public static String cityAmritsar = "AMRITSAR";
    public static String cityLudhiana = "LUDHIANA";
    
    /**
     * Ends with "?", so callers append query parameters directly after it.
     */
    public static String receiptUrl = "http://m.taxibooking.example/v2/receipt.php?";
    /**
     * Ends with "city=", so the city name is appended as the value.
     */
    public static String tariffCardUrl = "http://m.taxibooking.example/v2/tarrifCard.php?city=";
    
    /**
     * Delhi has two airport entries. This one pairs with safdarjungLatLng, and the next one pairs
     * with delhiAirportLatLng.
     */
    public static String safdarjungAirportAddress = "Safdarjung Airport, Safdarjung Road, Safdarjung Airport, New Delhi, 110003";
    public static String delhiAirportAddress = "Indira Gandhi International Airport, New Delhi, Delhi 110037";
    public static String bangaloreAirportAddress = "Kempegowda International Airport, Devanahalli, Bengaluru, Karnataka 560300";
    public static String kolkataAirportAddress = "Netaji Subhash Chandra Bose International Airport, Jessore Rd, Dum Dum, Kolkata, West Bengal 700052";
    public static String chandigarhAirportAddress = "Chandigarh Airport, Chandigarh Airport Area, Chandigarh";
    public static String amritsarAirportAddress = "Sri Guru Ram Dass Jee International Airport, Ajnala Rd, Near Village Rajasansi, Opp. Hotel Radison Blue, Amritsar, Punjab 143001";
    public static String ludhianaAirportAddress = "Ludhiana Airport, NH 1, Near Zimidaran Dhaba, Sahnewal, Ludhiana, Punjab 141120";
    
    /**
     * Coordinates are in decimal degrees, latitude first, the same order the parsers use when they
     * build GeoPoint from "lat" and "lon".
     */
    public static GeoPoint delhiAirportLatLng = new GeoPoint(28.557387,  77.099872);
    public static GeoPoint safdarjungLatLng = new GeoPoint(28.584069,  77.205790);
    public static GeoPoint bangaloreAirportLatLng = new GeoPoint(13.204581,  77.707669);
    public static GeoPoint kolkataAirportLatLng = new GeoPoint(22.653092,  88.446330);
    public static GeoPoint chandigarhAirportLatLng = new GeoPoint(30.673876,  76.789942);
    public static GeoPoint amritsarAirportLatLng = new GeoPoint(31.705557,  74.806790);
    public static GeoPoint ludhianaAirportLatLng = new GeoPoint(30.850558,  75.956974);
}
