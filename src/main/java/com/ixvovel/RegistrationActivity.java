/*
 * Runs a phone-number registration with a one-time code and then routes the user onward. The
 * layout holds two panels, the registration form and the code entry, and onCreate opens on the
 * code panel once a mobile number is stored. Register and resend fill the shared AppSettings
 * singleton and run RouteFetchTask, while verify runs FareFetchTask with the code and the stored
 * number. Results arrive in onResult, which dispatches on their type to persist the form and
 * switch panels, save the code and start VehicleFetchTask, or open the next screen. Some city
 * choices bring up a dialog offering an update link in the browser.
 */
package com.ixvovel;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quasavio.tasks.VehicleFetchTask;
import com.quasavio.tasks.RouteFetchTask;
import com.quasavio.tasks.FareFetchTask;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripList;
import com.quasavio.model2.CabInfo;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.Validator;
import com.quasavio.io.DialogUtil;
import com.quasavio.prefs.Prefs;
import com.quasavio.location.CityConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Activity which displays a registration screen to the user, offering registration as well.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    // UI references.
    private Button registerButton;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText emailInput;
    private EditText referralCodeInput;
    private EditText otpInput;
    private Button verifyButton;
    private Button resendButton;
    /**
     * These four fields hold the values read from the form on the last register press; resendOtp
     * uses its own locals of the same names and leaves these untouched.
     */
    String userName;
    String mobileNo;
    String email;
    String referralCodeValue;
    private Spinner citySpinner;
    private LinearLayout registrationLayout;
    private LinearLayout otpLayout;
    /**
     * Captured in verifyOtp and read later in onResult, where an enabled RideState saves it under
     * the "password" key.
     */
    String otpValue;
    /**
     * Holds the most recently created update dialog; each NO handler dismisses whatever this field
     * points to at click time, which is the dialog just built.
     */
    private AlertDialog updateDialog;
    /**
     * Written only by the spinner listener, so it stays null until the spinner reports a
     * selection.
     */
    private String selectedCity;

    /**
     * Marks getActionBar as needing Honeycomb or later so lint does not flag it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getActionBar().setTitle("Register");
        ImageView homeImage = (ImageView) findViewById(android.R.id.home);
        homeImage.setImageResource(R.drawable.ic_launcher);
        bindViews();
        setupCitySpinner();

        // A non-empty stored "mobileNo" is written only after a successful CabInfo result, so its
        // presence means the form was already accepted and only the code step remains.
        if (!Prefs.getString2(this, "mobileNo", "").equals("")) {
            registrationLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.VISIBLE);
        }

        // Stores "yes" under the key held in Prefs.defaultValue on every creation of this screen.
        Prefs.saveString(this, Prefs.defaultValue, "yes");
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.register_name);
        mobileInput = (EditText) findViewById(R.id.register_no);
        emailInput = (EditText) findViewById(R.id.register_email);
        referralCodeInput = (EditText) findViewById(R.id.register_referal_code);
        registerButton = (Button) findViewById(R.id.register_BT);
        // The register, verify and resend buttons share this activity as listener, and onClick
        // tells them apart by view id.
        registerButton.setOnClickListener(this);
        citySpinner = (Spinner) findViewById(R.id.city_dropdown);
        otpInput = (EditText) findViewById(R.id.otp);
        verifyButton = (Button) findViewById(R.id.verify_BT);
        resendButton = (Button) findViewById(R.id.resend_BT);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        registrationLayout = (LinearLayout) findViewById(R.id.registration_LL);
        otpLayout = (LinearLayout) findViewById(R.id.otp_LL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_BT :
                handleRegister();

                break;

            case R.id.verify_BT :
                verifyOtp();
                break;

            case R.id.resend_BT :
                resendOtp();
                break;
            default :
                break;
        }
    }

    private void handleRegister() {
        
        // The result of this city test decides the path: when it passes only the update dialog
        // appears, and the form is validated and sent only when it fails.
        if (selectedCity == "LUDHIANA" || selectedCity == "CHANDIGARH") {
            
            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);

            builder.setMessage(R.string.app_update).setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            						Uri.parse("http://updates.example/new-android"));
                    		startActivity(browserIntent);
                            
                        }
                
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Reads the field assigned below at create time; the click can only
                            // happen after show, so the field is set by then.
                            updateDialog.dismiss();
                        }
                
                    });

            updateDialog = builder.create();

            updateDialog.show();
        }
        
        else if (validateInputs()) {
            userName = nameInput.getText().toString();
            mobileNo = mobileInput.getText().toString();
            email = emailInput.getText().toString();
            referralCodeValue = referralCodeInput.getText().toString();

            // The form values travel to RouteFetchTask in the shared AppSettings.
            AppSettings settings = AppSettings.getInstance();
            settings.setMobile(mobileNo);
            settings.setName(userName);
            settings.setCity(selectedCity);
            settings.setEmail(email);
            settings.setReferralCode(referralCodeValue);

            new RouteFetchTask(this, settings).execute("");
        }
    }

    /**
     * Checks the fields in a fixed order: name not blank after trim, then phone, then email. It
     * reports only the first failure. For example, an empty name with a bad phone shows only the
     * blank-field error on the name input. The referral code is not checked and may be empty.
     */
    private boolean validateInputs() {
        EditText field;
        int errorMsg;
        if (nameInput.getText().toString().trim().isEmpty()) {
            field = nameInput;
            errorMsg = R.string.edit_field_cant_be_blank;
        } else if (Validator.isValidPhone(mobileInput.getText().toString()) == false) {
            field = mobileInput;
            errorMsg = R.string.error_invalid_mobilenos;
        } else if (Validator.isValidEmail(emailInput.getText().toString()) == false) {
            field = emailInput;
            errorMsg = R.string.error_enter_proper_emailid;
        } else {
            return true;
        }
        
        DialogUtil.showError(this, field, errorMsg);
        return false;
    }

    private void resendOtp() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the request starts so it does not cover the progress
        // indicator or any error.
        imm.hideSoftInputFromWindow(resendButton.getWindowToken(), 0);

        // Rebuilds the request from the values saved after the first successful send rather than
        // from the form, which is hidden on the code panel.
        String mobileNo = Prefs.getString2(this, "mobileNo", "");
        String userName = Prefs.getString2(this, "nameOfUser", "");
        String email = Prefs.getString2(this, "emailId", "");
        String referralCodeValue = Prefs.getString2(this, "referalCode", "");
        String selectedCity = Prefs.getString2(this, "city", "");

        AppSettings settings = AppSettings.getInstance();
        settings.setMobile(mobileNo);
        settings.setName(userName);
        settings.setCity(selectedCity);
        settings.setEmail(email);
        settings.setReferralCode(referralCodeValue);
        new RouteFetchTask(this, settings).execute("");
    }

    private void verifyOtp() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(verifyButton.getWindowToken(), 0);

        // Assigned before the blank check, so a rejected blank entry still replaces the previous
        // value of the field.
        otpValue = otpInput.getText().toString();
        // Whitespace-only input counts as blank, but the untrimmed text is what gets sent.
        if (otpInput.getText().toString().trim().isEmpty()) {
            DialogUtil.showError(this, otpInput, R.string.edit_field_cant_be_blank);
            return;
        }
        String mobilNo = Prefs.getString2(this, "mobileNo", "");

        FareFetchTask verifyTask = new FareFetchTask(this);
        // The task receives the code first and the stored mobile number second.
        verifyTask.execute(otpValue, mobilNo);
    }

    @Override
    public void onResult(Object result) {
        // The base class sees every result first, including null, which ends handling here without
        // a toast.
        super.onResult(result);
        if (result == null) {
            return;
        }

        String errorMessage;

        if (result instanceof CabInfo) {
            CabInfo info = (CabInfo)result;
            // On success the code panel replaces the form, and the settings carried in the result
            // are saved under the keys that resendOtp and onCreate read back.
            if (info.success) {
                registrationLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                Prefs.saveString(this, "mobileNo", info.settings.getMobile());
                Prefs.saveString(this, "nameOfUser", info.settings.getName());
                Prefs.saveString(this, "emailId", info.settings.getEmail());
                Prefs.saveString(this, "referalCode", info.settings.getReferralCode());
                Prefs.saveString(this, "city", info.settings.getCity());
                return;
            } else if (info.message.contains("switch to our new")) {
                // the server asks the user to move to the newer app
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);

                    builder.setMessage(R.string.app_update).setCancelable(false)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    				Uri.parse("http://updates.example/new-android"));
                                    		startActivity(browserIntent);
                                    
                                }
                        
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    updateDialog.dismiss();
                                }
                        
                            });

                    updateDialog = builder.create();

                    updateDialog.show();
                    
                    return;
            }
            // Any other CabInfo failure falls through to the shared toast at the end.
            errorMessage = "Please try after sometime";
        } else if (result instanceof RideState) {
            RideState state = (RideState)result;
            if (state.enabled) {
                // The accepted code is stored as the password, and the stored mobile number is
                // passed on to the next task.
                Prefs.saveString(this, "password", otpValue);
                String mobilNo = Prefs.getString2(this, "mobileNo", "");
                new VehicleFetchTask(this).execute(mobilNo);

                return;
            } else {
                errorMessage = "Please enter correct otp";
            }
        } else {
            if ((result != null) && (result instanceof TripList)) {
                TripList tripList = (TripList)result;
                // A selected trip leads to the rating screen with the trip attached, and this
                // activity is finished first. Otherwise the flags start the home screen in a fresh
                // task, clearing this activity and everything below it.
                if (tripList.selected == true) {
                    Intent intent = new Intent(this, FeedbackWithRating.class);
                    intent.putExtra("QUASAVIO_TRIP", tripList);
                    // Both destinations get an extra keyed by registrationScreen with the value
                    // walletDialogScreen.
                    intent.putExtra(registrationScreen, walletDialogScreen);
                    finish();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra(registrationScreen, walletDialogScreen);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
            // Result types other than the three handled ones end here silently.
            return;
        }
        // Reached only by a failed CabInfo without the update phrase or by a disabled RideState.
        DialogUtil.showToast(this, errorMessage);
    }

    @Override
    public void onStatusChanged(boolean inprogress) {
        // Tied to the task lifecycle: true shows the progress indicator, and false hides it.
        if (inprogress) {
            showProgress(true);
        } else {
            hideProgress();
        }

    }

    // ///////////////////////////city spinner started

    public void setupCitySpinner() {

        // The adapter lists the entries of CityConstants.cities in their array order.
        List<String> cityNames = Arrays.asList(CityConstants.cities);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, cityNames);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

        // attaching data adapter to spinner
        citySpinner.setAdapter(dataAdapter);
        // The listener is attached after the adapter, and a Spinner normally reports its initial
        // position once laid out, so selectedCity usually gets the first entry without any user
        // action.
        setCitySelectionListener();

    };

    public void setCitySelectionListener() {
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedCity = adapterView.getItemAtPosition(position).toString();
                // This test names four cities, while the check in handleRegister names only the
                // first two.
                if (selectedCity == "LUDHIANA" || selectedCity == "CHANDIGARH" || selectedCity == "AMRITSAR" || selectedCity == "KOLKATA") {
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
    
                    builder.setMessage(R.string.app_update).setCancelable(false)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    				Uri.parse("http://updates.example/new-android"));
                                    		startActivity(browserIntent);
                                    
                                }
                        
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
    
                                    updateDialog.dismiss();
                                }
                        
                            });
    
                    updateDialog = builder.create();
    
                    updateDialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
