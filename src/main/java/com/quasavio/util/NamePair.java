/*
 * Stores a key string and a value string set in the constructor; only the value has a getter.
 */
package com.quasavio.util;

public class NamePair {

	private String key;
	private String value;

	public NamePair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
