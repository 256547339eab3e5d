/*
 * Wallet status and balance, both kept as strings read from the reply.
 */
package com.paytmclient.model;

public class BalanceResult {
	public String status, balance;
}
