/*
 * Displays the stored name, mobile number, email and city from Prefs and saves edits back.
 * onCreateView inflates the layout, then binds views and loads the stored values, and only then
 * builds the city spinner, because the spinner puts the saved city first. Save runs the validator;
 * on success the four values, including the city last picked in the spinner, are written to Prefs,
 * a toast is shown and HomeActivity is started.
 */
package com.quasavio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.quasavio.io.DialogUtil;
import com.quasavio.io.Validator;
import com.quasavio.location.CityConstants;
import com.quasavio.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment class for showing profile details and allow
 * to modify the city
 * of the user to another city
 */
@SuppressWarnings("ConstantConditions")
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText nameField, mobileField, emailField;
    /**
     * Updated by the spinner listener on each selection and written as the city on save.
     */
    String selectedCity;
    private Button saveButton;
    /**
     * Read in loadProfile and used by setupCitySpinner to choose the first entry, so it must be
     * loaded before the spinner is built.
     */
    private String savedCity;
    private Spinner citySpinner;

    /**
     * Method for initializing profile fragment views
     */
    private void bindViews() {

        nameField = (EditText) rootView.findViewById(R.id.profile_name);
        mobileField = (EditText) rootView.findViewById(R.id.profile_mobile);
        emailField = (EditText) rootView.findViewById(R.id.profile_emailid);

        saveButton = (Button) rootView.findViewById(R.id.profile_save);
        saveButton.setOnClickListener(this);

        citySpinner = (Spinner) rootView.findViewById(R.id.profile_city_dropdown);

    }

    /**
     * Method for loading the profile
     */
    private void loadProfile() {

        String name = Prefs.getString2(getActivity(), "nameOfUser", "");
        String mobileNumber = Prefs.getString2(getActivity(), "mobileNo", "");
        String emailId = Prefs.getString2(getActivity(), "emailId", "");
        savedCity = Prefs.getString2(getActivity(), "city", "");

        nameField.setText(name);
        mobileField.setText(mobileNumber);
        emailField.setText(emailId);

    }

    /**
     * Method for setting city spinner items
     */
    private void setupCitySpinner() {

        // This array will contain all cities.

        List<String> cityList = Arrays.asList(CityConstants.cities);

        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before any
        // remove or add.
        ArrayList<String> localCity = new ArrayList<>(cityList);

        // Moves the saved city to the front: with cities A, B, C and savedCity B, the list becomes
        // B, A, C. If savedCity isn't in the list, it is still inserted at index 0, making the
        // list one entry longer.
        if (localCity.contains(savedCity)) {

            // indexOf returns an int, so the index overload of remove is used and only the first
            // matching entry is removed.
            localCity.remove(localCity.indexOf(savedCity));

        }
        localCity.add(0, savedCity);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, localCity);

        dataAdapter
                .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        citySpinner.setAdapter(dataAdapter);
        setCitySelectionListener();

    }

    /**
     * Method for saving the details of the user
     */
    private void saveProfile() {
        // Nothing is written unless every field passes; otherwise validateInputs has already shown
        // the error.
        if (validateInputs()) {
            String name = nameField.getText().toString();
            String mobile = mobileField.getText().toString();
            String email = emailField.getText().toString();

            Prefs.saveString(getActivity(), "mobileNo", mobile);
            Prefs.saveString(getActivity(), "nameOfUser", name);
            Prefs.saveString(getActivity(), "emailId", email);
            Prefs.saveString(getActivity(), "city", selectedCity);
            DialogUtil.showToast(getActivity(),
                    "Data saved successfully.");
            startActivity(new Intent(getActivity(), HomeActivity.class));
        }

    }

    /**
     * Validates whether the values entered by the users are in proper format or not.
     *
     * @return true if all entries are valid, otherwise false.
     */
    private boolean validateInputs() {

        Activity activity = getActivity();
        EditText errorTextField = null;
        int message = 0;
        // Fields are checked in the order name, mobile, email, and only the first failure is
        // reported; for a blank name with a bad email, only the name error shows. The name is
        // trimmed, but mobile and email go to the Validator as typed.
        if (nameField.getText().toString().trim().isEmpty()) {
            message = R.string.edit_field_cant_be_blank;
            errorTextField = nameField;
        } else if (!Validator.isValidPhone(mobileField.getText().toString())) {
            message = R.string.error_invalid_mobilenos;
            errorTextField = mobileField;

        } else if (!Validator.isValidEmail(emailField.getText().toString())) {
            message = R.string.error_enter_proper_emailid;
            errorTextField = emailField;
        } else {
            return true;
        }

        // Reached only on failure, so errorTextField and message are always set here.
        DialogUtil.showError(activity, errorTextField,
                message);

        return false;
    }

    /**
     * Method for setting up the listener on spinner for setting the city
     */
    public void setCitySelectionListener() {

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Stores the item's text; the list's first entry is the saved city.
                selectedCity = arg0.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.profile_save)
            saveProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.profile_fragment, container,
                false);
        bindViews();
        loadProfile();
        setupCitySpinner();
        return rootView;
    }
}
