/*
 * Shows a dialog without a title bar that closes when touched outside, inflating its layout in
 * onCreateView and then binding the retrieve and cancel buttons to one onClick handler that routes
 * by view id. newInstance stores the passed activity in a static field before building the
 * fragment.
 */
package com.quasavio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovel.R;

/**
 * Fragment class for forgot password dialog
 */
public class ForgotPasswordFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    /**
     * Static, so each call to newInstance overwrites the one value shared by every instance of
     * this dialog.
     */
    private static Activity activity;
    Button retrieveButton, cancelButton;
    EditText passwordMobileField;

    /**
     * Method for initializing fragment views
     */
    private void bindViews() {

        // Relies on rootView already being inflated, so it is only called from onCreateView after
        // inflate.
        retrieveButton = (Button) rootView.findViewById(R.id.retrieve);
        retrieveButton.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        passwordMobileField = (EditText) rootView.findViewById(R.id.pswd_mobile);
    }

    /**
     * Handles the retrieve button; does nothing yet
     */
    private void onRetrieveClicked() {

    }

    /**
     * Creates and returns forgot password fragment
     *
     * @param activity Pass an activity
     * @return fragment instance
     */
    public static ForgotPasswordFragment newInstance(
            Activity activity) {
        ForgotPasswordFragment.activity = activity;
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_forgot_password,
                container, false);

        getDialog().setCanceledOnTouchOutside(true);
        // Window features must be requested before the dialog's content is set, so this has to
        // happen here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        bindViews();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retrieve)
            onRetrieveClicked();
        else if (view.getId() == R.id.cancel)
            getDialog().dismiss();
    }
}
