package com.quasavio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovel.R;

import java.util.List;
import java.util.Map;

/**
 * The adapter's own list (menuNames) only sets the row count. Row content comes from items, so
 * items needs at least as many entries as menuNames.
 */
public class NavigationListAdapter extends ArrayAdapter<String> {

    int layoutResId;
    Context context;
    List<Map<String, String>> items = null;

    public NavigationListAdapter(Context context, int layoutResId,
                                 List<Map<String, String>> items, List<String> menuNames) {
        super(context, layoutResId, menuNames);
        this.layoutResId = layoutResId;
        this.context = context;

        this.items = items;
    }

    static class NavigationViewHolder {
        LinearLayout layoutContainer;
        TextView labelText;
        ImageView iconView;
        ColorStateList labelColors;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        NavigationViewHolder holder;

        // Label, icon and highlight are set for every position, so a recycled view shows its new
        // position's entry.
        if (convertView == null) {
            // The context must be an Activity or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new NavigationViewHolder();

            holder.layoutContainer = (LinearLayout) convertView
                    .findViewById(R.id.listitem_layout);
            holder.labelText = (TextView) convertView.findViewById(R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.navigationlistitem_IV);
            holder.labelColors = holder.labelText.getTextColors();
            convertView.setTag(holder);

        } else {
            holder = (NavigationViewHolder) convertView.getTag();

        }

        // Position 0 gets the brand background and white text; the others get back the layout's
        // own.
        if (position == 0) {
            holder.layoutContainer.setBackgroundColor(context.getResources().getColor(
                    R.color.color_brand_blue));
            holder.labelText.setTextColor(Color.WHITE);
        } else {
            holder.layoutContainer.setBackground(null);
            holder.labelText.setTextColor(holder.labelColors);
        }

        Map<String, String> item = items.get(position);

        holder.labelText.setText(item.get("name"));
        // "icon" must hold a drawable resource id as a decimal string. A missing or
        // non-numeric value throws NumberFormatException.
        holder.labelText.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(item.get("icon")),
                0, 0, 0);

        return convertView;
    }
}
