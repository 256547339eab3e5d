package com.quasavio.model;

public class AppSettings {

	/**
	 * This is created on the first getInstance call and reused on every later call.
	 */
	private static AppSettings instance;
	
	/**
	 * baseUrl and token start null until set, while the four locale fields start as empty strings.
	 */
	private String baseUrl;
	private String token;
	
	private String language = "";
	private String currency = "";
	private String timezone = "";
	private String region = "";
	
	/**
	 * Because the constructor is private, getInstance is the only way to obtain an AppSettings.
	 */
	private AppSettings() {}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public void setBaseUrl(String value) {
		this.baseUrl = value;
	}
	
	public String getBaseUrl() {
		return this.baseUrl;
	}
	
	public void setToken(String value) {
		this.token = value;
	}

	public String getToken() {
		return this.token;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getCurrency() {
		return currency;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getTimezone() {
		return timezone;
	}
	
	public String getRegion() {
		return region;
	}
}
