/*
 * Keeps one shared set of user settings for the process: name, mobile, email, password, city and
 * referral code. Every caller gets the same object from getInstance, so a value set in one place
 * is seen everywhere.
 */
package com.quasavio.model;

public class AppSettings {

	private static AppSettings instance;
	
	/**
	 * name and mobile start null until set, while email, password, city and referralCode start as
	 * empty strings.
	 */
	private String name;
	private String mobile;
	
	private String email = "";
	private String password = "";
	private String city = "";
	private String referralCode = "";
	
	private AppSettings() {}

	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * private constructor leaves this as the only way to get one.
	 */
	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public void setName(String value) {
		this.name = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setMobile(String value) {
		this.mobile = value;
	}

	public String getMobile() {
		return this.mobile;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPassword() {
		return password;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public String getCity() {
		return city;
	}
	
	public String getReferralCode() {
		return referralCode;
	}
}
