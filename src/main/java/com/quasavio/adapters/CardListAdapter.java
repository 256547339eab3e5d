/*
 * Binds each Card into a row showing the holder name, formatted number, card type text, and a type
 * icon. The icon is found at runtime as the drawable whose name is the lowercased cardType, looked
 * up in this app's package. Found child views are cached in a holder kept as the row tag, so
 * recycled rows skip findViewById.
 */
package com.quasavio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.R;

import java.util.List;

public class CardListAdapter extends ArrayAdapter<com.android.mobikwik.Card> {

    int layoutResId;
    Activity activity;
    /**
     * The same list given to the superclass. Every bind reads its card from here by position.
     */
    List<com.android.mobikwik.Card> cards = null;

    public CardListAdapter(Activity activity, int layoutResId,
                           List<com.android.mobikwik.Card> cards) {
        super(activity, layoutResId, cards);
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.cards = cards;
    }

    static class CardViewHolder {
        TextView cardNameText;
        TextView cardNumberText;
        TextView cardTypeText;

        ImageView cardTypeIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CardViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with attachToRoot false, because the list attaches the row itself.
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new CardViewHolder();

            holder.cardNameText = (TextView) convertView.findViewById(R.id.card_name_TV);
            holder.cardNumberText = (TextView) convertView.findViewById(R.id.card_number_TV);
            holder.cardTypeIcon = (ImageView) convertView.findViewById(R.id.card_type_IV);
            holder.cardTypeText = (TextView) convertView.findViewById(R.id.card_type_TV);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder from when it was first inflated.
            holder = (CardViewHolder) convertView.getTag();

        }
        // cardHolderName must not be null, or split throws.
        String[] name = cards.get(position).cardHolderName.split(" ");

        // When holderName or formattedCardNumber is null, that text view is emptied, so a recycled row shows no earlier
        // card's value.
        if (cards.get(position).holderName != null) {
            holder.cardNameText.setText(cards.get(position).holderName);
        } else {
            holder.cardNameText.setText("");
        }

        if (cards.get(position).formattedCardNumber != null) {
            holder.cardNumberText.setText(cards.get(position).formattedCardNumber);
        } else {
            holder.cardNumberText.setText("");
        }

        // cardType must not be null, because it is lowercased below.
        String cardType = cards.get(position).cardType;
        holder.cardTypeText.setText(cardType);
        // For a cardType of "VISA", this looks up a drawable named "visa". getIdentifier returns 0
        // when no drawable has that name. toLowerCase uses the default locale.
        int imageResource = activity.getResources().getIdentifier(cardType.toLowerCase(), "drawable", activity.getPackageName());
        holder.cardTypeIcon.setImageResource(imageResource);
        return convertView;
    }
}
