/*
 * Supplies two fixed values for place lookups: an API key string and a radius of 50000.
 */
package maps.places.config;

public class PlacesConfig {

	public String getApiKey() {
		return "YOUR_GOOGLE_API_KEY";
	}

	public int getRadius() {
		return 50000;
	}
}
