/*
 * Holder of a saved card's id, names, formatted number and type, all as public strings.
 */
package com.android.mobikwik;

public class Card {
    public String cardId, cardHolderName, holderName, formattedCardNumber, cardType;
}
