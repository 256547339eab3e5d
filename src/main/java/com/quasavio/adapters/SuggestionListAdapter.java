/*
 * Shows each NamePair's value in a single text view per row. The first row is styled as a
 * highlighted entry with white text, the brand background, a location icon and vertically centred
 * text. The layout's own text colours are captured when a row is first inflated, so a row reused
 * at a later position can be restored to them. Binding runs inside a catch-all, and getView always
 * returns the view.
 */
package com.quasavio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvovel.R;
import com.quasavio.util.NamePair;

import java.util.List;

public class SuggestionListAdapter extends ArrayAdapter<NamePair> {

    int layoutResId;
    Context context;
    /**
     * The same list passed to the superclass. Binding reads each entry from here by position.
     */
    List<NamePair> suggestions = null;

    public SuggestionListAdapter(Context context, int layoutResId,
                                 List<NamePair> suggestions) {
        super(context, layoutResId, suggestions);
        this.layoutResId = layoutResId;
        this.context = context;

        this.suggestions = suggestions;

    }

    static class SuggestionViewHolder {
        TextView suggestionText;
        ColorStateList textColors;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SuggestionViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SuggestionViewHolder();
            holder.suggestionText = (TextView) convertView.findViewById(R.id.address_suggestion_listItem_TV);
            // Captured from the freshly inflated view, before any highlight is applied, so it
            // holds the layout's original colours.
            holder.textColors = holder.suggestionText.getTextColors();

            convertView.setTag(holder);

        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        try {
            holder.suggestionText.setText(suggestions.get(position).getValue());

            // the first entry is the current-location item and gets highlighted
            if (position == 0) {
                holder.suggestionText.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.suggestionText.setBackgroundColor(context.getResources().getColor(R.color.color_brand_blue));
                holder.suggestionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_my_location_icon, 0, 0, 0);
                holder.suggestionText.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                // A recycled first row gets back the layout's own look.
                holder.suggestionText.setTextColor(holder.textColors);
                holder.suggestionText.setBackground(null);
                holder.suggestionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } catch (Exception e) {
        }

        return convertView;
    }
}
