package com.quasavio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvovel.R;
import com.ixvovel.SuggestionsActivity;
import com.quasavio.database.TagDatabase;
import com.quasavio.model.Place;
import com.quasavio.tag.Tag;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Fragment class showing the saved tags
 * as buttons on the suggestions screen
 */
public class TagsFragment extends Fragment {

    private View rootView;
    private TagDatabase tagsManager;
    private Button tagButton;
    private FlowLayout tagsLayout;
    private SuggestionsActivity activity;

    /**
     * Method for populating tags in flow layout
     * according to their address and name
     */
    @SuppressWarnings("ConstantConditions")
    private void populateTags() {
        // Any exception stops adding further buttons; buttons added before it stay, and the
        // fragment still shows.
        try {
            List<Tag> itemList = tagsManager.getAll();
            Log.d("", itemList.toString());
            if (itemList != null) {
                // One params object is shared by every button, giving each a right margin of 16.
                LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayout.setMargins(0, 0, 16, 0);
                for (int i = 0; i < itemList.size(); i++) {
                    Log.d("Tags", itemList.get(i).getAddress());
                    tagButton = new Button(activity);
                    tagButton.setLayoutParams(buttonLayout);
                    tagButton.setText(itemList.get(i).getAddress());
                    // Ids start at 1, so the third tag gets id 3.
                    tagButton.setId(i + 1);
                    tagButton.setSingleLine(true);
                    tagButton.setEllipsize(TextUtils.TruncateAt.END);
                    tagButton.setBackgroundResource(R.drawable.tab_button_selector);
                    tagButton.setTextColor(getResources().getColor(R.color.color_brand_orange));
                    // The listener holds this button, not the reused tagButton field, so each
                    // click reads its own tag.
                    tagButton.setOnClickListener(createTagClickListener(tagButton));
                    tagButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tagButton.setPadding(8, 8, 8, 8);
                    Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                    tagButton.setTypeface(face);
                    tagButton.setTextSize(14);
                    // The click listener reads this Tag back, so it must stay set on the same
                    // button.
                    tagButton.setTag(itemList.get(i));
                    tagsLayout.addView(tagButton);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tagList", e.toString());
        }
    }

    /**
     * Method for opening tag database
     */
    private void initTagsManager() {
        tagsManager = new TagDatabase(activity);
        // Opened here so that populateTags can read from it during initViews; closed in onDestroyView.
        tagsManager.open();
    }

    /**
     * Method for initializing fragment views
     */
    private void initViews() {
        tagsLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        populateTags();
    }

    /**
     * Method for setting event clicks on the tags
     *
     * @param button with label address and tag name
     * @return listener that returns the tag's place to the calling activity
     */
    View.OnClickListener createTagClickListener(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestionsActivity activity = (SuggestionsActivity) getActivity();
                Tag tag = (Tag) button.getTag();
                Intent intent = new Intent();
                Place place = new Place();
                place.label = tag.getAddress();
                place.address = tag.getName();
                intent.putExtra(PickUpFragment.areaNameKey, place);
                // The caller receives result code RESULT_FIRST_USER (1), with the place stored
                // under PickUpFragment.areaNameKey.
                activity.setResult(Activity.RESULT_FIRST_USER, intent);
                activity.finish();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because initTagsManager and populateTags both use activity.
        activity = (SuggestionsActivity) getActivity();
        rootView = inflater.inflate(R.layout.tag_fragment, container, false);
        initTagsManager();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tagsManager.close();
    }

    /**
     * Method for setting the visibility of the root view of
     * tags fragment to GONE
     */
    public void hide() {
        // Null until the view is created, so an earlier call does nothing.
        if (rootView != null)
            rootView.setVisibility(View.GONE);
    }
}
