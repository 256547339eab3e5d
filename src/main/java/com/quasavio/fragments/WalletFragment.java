/*
 * Runs a wallet settings screen where the user picks cash, Paytm or MobiKwik as the payment mode,
 * links a wallet with mobile, email and an OTP, sees balances and starts add-money flows.
 * onCreateView inflates the layout and calls initViews, which looks up views and registers this
 * fragment as their click listener. onClick sends each tap to a small method that checks input,
 * writes values to Prefs and starts a background task with this fragment as its ResultCallback.
 * Tasks report through onStatusChanged, which drives a progress dialog, and onResult, which
 * branches on the result's type to save tokens, switch layouts and refresh balances. State is
 * shared through Prefs keys such as paymentMode, paytmMobile, paytmAccessToken, mobiAccessToken,
 * mobileNo and emailId, and through the walletChoice and mobileNumber fields.
 */
package com.quasavio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mobikwik.PaymentOptionActivity;
import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.ixvovel.WebViewActivity;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.io.DialogUtil;
import com.quasavio.io.Validator;
import com.quasavio.model.Account;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.ApiStream;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.WalletRegisterTask;
import com.external.state.StateCallback;
import com.external.state.StateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and layout wired in initViews, and as the callback
 * for the Paytm and MobiKwik tasks it starts.
 */
public class WalletFragment extends Fragment implements OnClickListener,ResultCallback {

	private TextView currentBalanceText;
	private TextView addPaytmWalletText;
	private TextView associatedNumberText;
	private TextView currentBalanceInAddMoneyText;
	private Button paytmAddMoneyButton;
	private Button paytmAddMoneyInBalanceButton;
	private Button add100BTN;
	private Button add500BTN;
	private Button add1000BTN;
	private LinearLayout addPaytmWalletLayout;
	private LinearLayout enterMobileLayout;
	private LinearLayout paytmOtpLayout;
	private LinearLayout currentBalanceLayout;
	private LinearLayout addMoneyLayout;
	private LinearLayout cashClickLayout;
	private EditText mobileNoEdit;
	private EditText emailEdit;
	private EditText paytmOtpEdit;
	private EditText addMoneyEdit;
	/**
	 * Phone number that refreshMobikwikBalance puts into its request; it is loaded from the
	 * "mobileNo" pref in initViews and again in onCreateView.
	 */
	String mobileNumber;
	private Button paytmContinueButton;
	private Button paytmVerifyButton;
	private Button paytmResendButton;
	private ProgressDialog progressDialog;
	/**
	 * In-memory wallet selection, an Account whose id is set to "cash", "paytm", "Paytm",
	 * "Mobikwik" or "Cash" on different paths; equals is case-sensitive, so "Cash" and "cash"
	 * count as different values here.
	 */
	private Account walletChoice;
	private Button addPaytmWalletButton;
	private Button addCashWalletButton;
	private TextView paytmTextView;
	private TextView addMoneyPaytmTextView;
	private View rootView;
	private Button paytmSelectButton;
	private LinearLayout cashWalletLayout;
	private LinearLayout paytmSelectLayout;
	private TextView paytmSelectedText;
	private TextView cashSelectedText;
	private LinearLayout cashLayoutClick;
	private LinearLayout paytmLayout;
	private Button logoutButton;
	private TextView paytmFrontBalanceText;


	
	private EditText  mobiEmailEdit,mobiOtpEdit,mobiAddMoneyEdit,mobiMobileNoEdit;
	private TextView mobiAssociatedNumberText,mobiCurrentBalanceText,mobiCurrentBalanceInAddMoneyText,mobikwikFrontBalanceText;
	private LinearLayout mobikwikMobileLayout,mobiSelectLayout,mobiCurrentBalanceLayout,mobiAddMoneyLayout,mobiOtpLayout;
	private Button mobiContinueButton, mobiVerifyButton,mobiResendButton,mobiSelectButton,mobiAddMoneyButton,mobiPaytmAddMoneyInBalanceButton,
	mobi100Button,mobi500Button,mobi1000Button;
	private TextView mobikwikSelectedText;
	/**
	 * Last balance string from a BalanceResult whose status is "ACTIVE"; it is written only in
	 * onResult.
	 */
	public String balance;
	
	
	/**
	 * Needs rootView to be inflated first, so onCreateView calls it straight after inflate; the
	 * same ids are sometimes looked up more than once, which just reassigns the same view.
	 */
	private void initViews(){
		addPaytmWalletLayout = (LinearLayout) rootView.findViewById(R.id.add_paytm_wallet_layout);
		enterMobileLayout = (LinearLayout) rootView.findViewById(R.id.enter_mobile_layout);
		paytmOtpLayout = (LinearLayout) rootView.findViewById(R.id.paytm_otp_LL);
		currentBalanceLayout = (LinearLayout) rootView.findViewById(R.id.current_balance_layout);
		addMoneyLayout = (LinearLayout) rootView.findViewById(R.id.add_money_layout);
		cashClickLayout = (LinearLayout) rootView.findViewById(R.id.cash_layout_click);

		cashWalletLayout= (LinearLayout) rootView.findViewById(R.id.cash_wallet_BT);
		cashLayoutClick = (LinearLayout) rootView.findViewById(R.id.cash_layout_click);
		
		paytmTextView = (TextView) rootView.findViewById(R.id.paytmTV);
		addMoneyPaytmTextView = (TextView) rootView.findViewById(R.id.AddMoneyPaytmTV);

		addPaytmWalletText = (TextView) rootView.findViewById(R.id.Add_paytm_Wallet_TV);
		paytmSelectedText = (TextView) rootView.findViewById(R.id.paytm_selected_TV);
		cashSelectedText = (TextView) rootView.findViewById(R.id.cash_selected_TV);
		paytmFrontBalanceText = (TextView) rootView.findViewById(R.id.paytm_front_balance);
		
		
		
		addPaytmWalletButton = (Button) rootView.findViewById(R.id.add_paytm_wallet);
		paytmAddMoneyButton = (Button) rootView.findViewById(R.id.paytm_add_money);
		paytmContinueButton = (Button) rootView.findViewById(R.id.paytm_cotinue_BT);
		paytmVerifyButton = (Button)rootView.findViewById(R.id.paytm_verify_BT);
		paytmResendButton = (Button)rootView.findViewById(R.id.paytm_resend_BT);
		paytmAddMoneyInBalanceButton = (Button)rootView.findViewById(R.id.paytm_add_money_in_current_balance_BT);
		addCashWalletButton = (Button)rootView.findViewById(R.id.add_cash_wallet);
 		paytmSelectButton = (Button) rootView.findViewById(R.id.paytm_selct_button1);
		logoutButton = (Button)rootView.findViewById(R.id.logout);
		
		paytmContinueButton.setOnClickListener(this);
		paytmVerifyButton.setOnClickListener(this);
		paytmResendButton.setOnClickListener(this);
		paytmAddMoneyButton.setOnClickListener(this);
		paytmAddMoneyInBalanceButton.setOnClickListener(this);
		add100BTN = (Button) rootView.findViewById(R.id._100_BT);
		add500BTN = (Button) rootView.findViewById(R.id._500_BT);
		add1000BTN = (Button) rootView.findViewById(R.id._1000_BT);
		add100BTN.setOnClickListener(this);
		add500BTN.setOnClickListener(this);
		add1000BTN.setOnClickListener(this);
		addPaytmWalletButton.setOnClickListener(this);
		addCashWalletButton.setOnClickListener(this);
		cashClickLayout.setOnClickListener(this);
		currentBalanceLayout.setOnClickListener(this);
		addMoneyLayout.setOnClickListener(this);
		addPaytmWalletLayout.setOnClickListener(this);
		paytmSelectButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		
		mobikwikMobileLayout = (LinearLayout) rootView.findViewById(R.id.mobikwik_mobile_layout);
		paytmSelectLayout = (LinearLayout) rootView.findViewById(R.id.paytm_Select_layout);
		mobiSelectLayout = (LinearLayout) rootView.findViewById(R.id.mobi_Select_layout);
		cashWalletLayout = (LinearLayout) rootView.findViewById(R.id.cash_wallet_BT);
		mobiCurrentBalanceLayout = (LinearLayout) rootView.findViewById(R.id.mobi_current_balance_layout);
		mobiAddMoneyLayout = (LinearLayout) rootView.findViewById(R.id.mobi_add_money_layout);
		mobiOtpLayout = (LinearLayout) rootView.findViewById(R.id.mobi_otp_LL);
		mobikwikFrontBalanceText = (TextView) rootView.findViewById(R.id.mobikwik_front_balance);
			
		mobiContinueButton = (Button) rootView.findViewById(R.id.mobi_cotinue_BT);
		mobiVerifyButton = (Button)rootView.findViewById(R.id.mobi_verify_BT);
		mobiResendButton = (Button)rootView.findViewById(R.id.mobi_resend_BT);
		mobiSelectButton = (Button)rootView.findViewById(R.id.mobi_selct_button1);
		addCashWalletButton = (Button)rootView.findViewById(R.id.add_cash_wallet);
		addCashWalletButton = (Button)rootView.findViewById(R.id.add_cash_wallet);
		cashLayoutClick = (LinearLayout) rootView.findViewById(R.id.cash_layout_click);
		paytmLayout = (LinearLayout) rootView.findViewById(R.id.paytm_layout);
		mobikwikLayoutClick  =  (LinearLayout) rootView.findViewById(R.id.mobikwik_layout_click);
		mobikwikSelectedText= (TextView)rootView.findViewById(R.id.mobikwik_selected_TV);
		mobiContinueButton.setOnClickListener(this);
		mobiVerifyButton.setOnClickListener(this);
		mobiResendButton.setOnClickListener(this);
		mobiSelectButton.setOnClickListener(this);
		addCashWalletButton.setOnClickListener(this);
		cashLayoutClick.setOnClickListener(this);
		paytmLayout.setOnClickListener(this);
		mobikwikLayoutClick.setOnClickListener(this);
	
		mobiAddMoneyButton = (Button) rootView.findViewById(R.id.mobi_add_money);
		mobiPaytmAddMoneyInBalanceButton = (Button) rootView.findViewById(R.id.mobi_paytm_add_money_in_current_balance_BT);
		mobi100Button = (Button) rootView.findViewById(R.id.mobi_100_BT);
		mobi500Button = (Button) rootView.findViewById(R.id.mobi_500_BT);
		mobi1000Button = (Button) rootView.findViewById(R.id.mobi_1000_BT);
		mobiAddMoneyButton.setOnClickListener(this);
		mobiPaytmAddMoneyInBalanceButton.setOnClickListener(this);
		mobi100Button.setOnClickListener(this);
		mobi500Button.setOnClickListener(this);
		mobi1000Button.setOnClickListener(this);
		addCashWalletButton.setOnClickListener(this);
		
		// A fresh Account with no id set here; onCreateView then sets the id from the saved
		// paymentMode.
		walletChoice = new Account();
		mobileNoEdit = (EditText) rootView.findViewById(R.id.mobile_no);
		emailEdit = (EditText) rootView.findViewById(R.id.emailid);
		paytmOtpEdit =(EditText) rootView.findViewById(R.id.paytm_otp);
		addMoneyEdit = (EditText) rootView.findViewById(R.id.add_money_text);
		
		
		mobiMobileNoEdit= (EditText)rootView.findViewById(R.id.mobi_mobile_no);
		mobiEmailEdit = (EditText) rootView.findViewById(R.id.mobi_emailid);
		mobiOtpEdit = (EditText)rootView.findViewById(R.id.mobi_otp);
		mobiAddMoneyEdit = (EditText) rootView.findViewById(R.id.mobi_add_money_text);
		
		
		
		currentBalanceText = (TextView) rootView.findViewById(R.id.current_balance);
		associatedNumberText = (TextView) rootView.findViewById(R.id.associated_number);
		currentBalanceInAddMoneyText = (TextView) rootView.findViewById(R.id.current_balance_in_add_money);
		mobikwikSelectedText= (TextView)rootView.findViewById(R.id.mobikwik_selected_TV);
		mobiCurrentBalanceText = (TextView) rootView.findViewById(R.id.mobi_current_balance);
		mobiAssociatedNumberText = (TextView) rootView.findViewById(R.id.mobi_associated_number);
		mobiCurrentBalanceInAddMoneyText = (TextView) rootView.findViewById(R.id.mobi_current_balance_in_add_money);
		
		
		// Prefills the Paytm entry fields with the app's saved mobile and email, with "" as the
		// fallback when a key was never saved.
		String emailId = Prefs.getString2(getActivity(),"emailId","");
	    String mobileNo = Prefs.getString2(getActivity(),"mobileNo","");
	    mobileNumber = mobileNo;
	    mobileNoEdit.setText(mobileNo);
	    emailEdit.setText(emailId);
	    // With no saved Paytm token, the Paytm link block is hidden. With a token and the
	    // WALLET_LOGOUT flag at "yes", markLoggedOut hides the balance and entry layouts.
	    // Otherwise the linked number is shown.
	    if(Prefs.getString2(getActivity(),"paytmAccessToken","").equals("")){
	    	addPaytmWalletLayout.setVisibility(View.GONE);
	    }else{
	    	if(Prefs.getString2(getActivity(), Prefs.WALLET_LOGOUT, "").equals("yes")){
	    		markLoggedOut();
	    	}else{
	    		String paytmMobile = Prefs.getString2(getActivity(), "paytmMobile", "");
	    		associatedNumberText.setText(paytmMobile);
	    	if(!walletChoice.getId().equals("cash")){
	    		if (walletChoice.getId().equals("paytm")) {
	    			addPaytmWalletButton.setBackgroundColor(Color.GRAY);
	    		}
	    	}
	    		
	    	
	    	}
	    	
	    }
	    
	    // Depends on mobileNumber being set above, because the background request reads that field
	    // when it builds its URL.
	    refreshMobikwikBalance();
	    
	}
	
	
	/**
	 * Saves the logout flag so the next initViews takes the logged-out branch, then hides the
	 * balance and mobile-entry layouts for the current view.
	 */
	private void markLoggedOut() {
		Prefs.saveString(getActivity(), Prefs.WALLET_LOGOUT, "yes");
		currentBalanceLayout.setVisibility(View.GONE);
		enterMobileLayout.setVisibility(View.GONE);
	}
	/**
	 * Collapses every Paytm layout, records "paytm" as the choice and greys out and disables the
	 * add-Paytm button so it can't be pressed twice; the cash button is made clickable again so
	 * the user can switch back.
	 */
	private void selectPaytm(){
		hidePaytmViews();
		enterMobileLayout.setVisibility(View.GONE);
		cashClickLayout.setVisibility(View.GONE);
		Toast.makeText(getActivity(), "You have selected PAYTM", Toast.LENGTH_LONG).show();
		addCashWalletButton.setClickable(true);
		walletChoice = new Account();
		walletChoice.setId("paytm");
		addPaytmWalletButton.setBackgroundColor(Color.GRAY);
		addPaytmWalletButton.setClickable(false);
	}
	/**
	 * Hides the keyboard, then checks the phone and then the email; the first failure marks that
	 * field with an error and returns before anything is saved or sent. Both values are saved
	 * before the OTP task starts, because verifyPaytmOtp and resendPaytmOtp read them back from
	 * Prefs rather than from the fields.
	 */
	private void submitPaytmMobile(){
		{
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(paytmContinueButton .getWindowToken(), 0);
		}
		String mobileNo = mobileNoEdit.getText().toString();
		String emailId = emailEdit.getText().toString();
		boolean isValidMobileNo = Validator.isValidPhone(mobileNo);
	    if (!isValidMobileNo) {
	       DialogUtil.showError(getActivity(), mobileNoEdit, R.string.error_invalid_mobilenos);
	       return;
	    }
	    boolean isValidEmail = Validator.isValidEmail(emailId);
	    if(!isValidEmail){
	    	DialogUtil.showError(getActivity(),emailEdit, R.string.error_enter_proper_emailid);
	    	return;
	    }
	    Prefs.saveString(getActivity(), "paytmMobile", mobileNo);
	    Prefs.saveString(getActivity(), "paytmEmail", emailId);
	    new com.paytmclient.tasks.PaytmSendOtpTask(this).execute(new String[] { mobileNo, emailId });
	    Prefs.saveString(getActivity(), "", "yes");
	}
	/**
	 * A blank OTP stops with an error on the field. The number sent with the OTP is the one saved
	 * by submitPaytmMobile, not the current field text, so editing the field after requesting the
	 * code does not change which number is verified.
	 */
	private void verifyPaytmOtp(){
		{
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(paytmVerifyButton.getWindowToken(), 0);
		}
		String otp = paytmOtpEdit.getText().toString();
		if(otp.isEmpty()){
			DialogUtil.showError(getActivity(), paytmOtpEdit, R.string.edit_field_cant_be_blank);
			return ;
		}
		String paytmMobile = Prefs.getString2(getActivity(),"paytmMobile","");
		new com.paytmclient.tasks.PaytmVerifyOtpTask(this).execute(new String[] { otp,paytmMobile });
		// The cash row is shown again as soon as the task starts, without waiting for its result.
		cashClickLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Sends the mobile and email saved by the last successful submitPaytmMobile; if none was ever
	 * saved, both go out as "".
	 */
	private void resendPaytmOtp(){
		{
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(paytmContinueButton .getWindowToken(), 0);
		}
		String paytmMobile = Prefs.getString2(getActivity(),"paytmMobile","");
		String paytmEmailId = Prefs.getString2(getActivity(),"paytmEmail","");
		new com.paytmclient.tasks.PaytmSendOtpTask(this).execute(new String[] { paytmMobile,paytmEmailId });
	}
	
	/**
	 * Replaces whatever Paytm layout is showing with the add-money layout only; no payment starts
	 * until the add button inside it calls startPaytmAddMoney.
	 */
	private void addPaytmMoney(){
		hidePaytmViews();
		addMoneyLayout.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(), "You have selected PAYTM", Toast.LENGTH_LONG).show();
		addCashWalletButton.setClickable(true);
		walletChoice = new Account();
		walletChoice.setId("paytm");
	}
	/**
	 * The amount must be non-blank after trimming and parse above zero: "0" or "   " shows the
	 * toast, while "250" opens the add-money web page.
	 */
	private void startPaytmAddMoney(){
		String amount = addMoneyEdit.getText().toString();
		Toast.makeText(getActivity(), "You have selected PAYTM", Toast.LENGTH_LONG).show();
		addCashWalletButton.setClickable(true);
		walletChoice = new Account();
		walletChoice.setId("paytm");
		if(!amount.trim().isEmpty() && Double.parseDouble(amount) >0 ){
			String paytmMobile  = Prefs.getString2(getActivity(),"paytmMobile","");

			String emailId  = Prefs.getString2(getActivity(),"paytmEmail","");

			String customerId  = Prefs.getString2(getActivity(),"paytmOwnerId","");
			String accessToken = Prefs.getString2(getActivity(),"paytmAccessToken","");
	    	// The customer id and access token come from the values onResult saved after a
	    	// successful Paytm link; the amount is read again from the field rather than from the
	    	// trimmed copy that was checked.
	    	String url = "https://m.ridewallet.example/v2/addMoney.php?customer_id="+customerId+"&amount="+addMoneyEdit.getText().toString()+"&email="+emailId+"&mobile="+paytmMobile+"&token="+accessToken;
	    	Intent intent = new Intent(getActivity(), WebViewActivity.class);
	    	// WebViewActivity receives the whole request URL under the "addMoney" extra.
	    	intent.putExtra("addMoney", url);
	    	startActivity(intent);
		}else{
			DialogUtil.showToast(getActivity(), "Please enter valid amount.");
		}
	}
	
	
	
	
	/**
	 * Without a saved MobiKwik token this starts the login flow instead of selecting; with a token
	 * it saves paymentMode "MOBIKWIK" and moves the radio indicator and "selected" label to
	 * MobiKwik. onCreateView also calls it when the saved mode is MOBIKWIK.
	 */
	public void selectMobikwik(){
    	String mobiAccessToken = Prefs.getString2(getActivity(), "mobiAccessToken", "");
    	if(mobiAccessToken == null || mobiAccessToken.equals("")){
    		startMobikwikLogin();
    		 }
    	
    	else{
    		DialogUtil.showToast(getActivity(),"You have selected MOBIKWIK as Wallet");
    		walletChoice.setId("Mobikwik");
    		addCashWalletButton.setBackgroundResource(R.drawable.ic_radio);
    		mobiSelectButton.setBackgroundResource(R.drawable.ic_radio_select);
    		paytmSelectButton.setBackgroundResource(R.drawable.ic_radio);
    		Prefs.saveString(getActivity(), "paymentMode", "MOBIKWIK");
    		paytmSelectedText.setVisibility(View.GONE);
    		cashSelectedText.setVisibility(View.GONE);
    		mobikwikSelectedText.setVisibility(View.VISIBLE);
    		
    	}
	}
	
	/**
	 * The amount is passed on as text. "500" opens PaymentOptionActivity with amount "500", while
	 * "" or "0" shows the toast.
	 */
	public void addMobikwikMoney(){
		String amount = mobiAddMoneyEdit.getText().toString();
		if(amount.equals("") || amount.equals(null)){
			DialogUtil.showToast(getActivity(), "Please Enter Valid Amount");
			
		}else{
			if(Integer.parseInt(amount) > 0){
				Intent i = new Intent(getActivity(), PaymentOptionActivity.class);
		    	i.putExtra("amount", amount);
		    	startActivity(i);
		    	// Finishing the host activity removes it from the back stack, so leaving the
		    	// payment screen does not return here.
		    	getActivity().finish();
			}else{
				DialogUtil.showToast(getActivity(), "Please Enter Valid Amount");
			}
		}
	}
	
	
	public void onAddMoneyLayoutClick(){
		// Tapping the add-money area itself does nothing.
	}
	
	/**
	 * Resets the Paytm section by hiding all five of its layouts; callers then make exactly one of
	 * them visible.
	 */
	public void hidePaytmViews(){	
		addPaytmWalletLayout.setVisibility(View.GONE);
		enterMobileLayout.setVisibility(View.GONE);
		paytmOtpLayout.setVisibility(View.GONE);
		currentBalanceLayout.setVisibility(View.GONE);
		addMoneyLayout.setVisibility(View.GONE);
		
	}
	/**
	 * Hides the three wallet selection rows: cash, Paytm and MobiKwik.
	 */
	public void hideWalletRows(){
		cashWalletLayout.setVisibility(View.GONE);
		paytmSelectLayout.setVisibility(View.GONE);
		mobiSelectLayout.setVisibility(View.GONE);
		}
	
	/**
	 * When the choice is already "cash" it only re-marks the cash radio and toasts. Otherwise it
	 * saves paymentMode "Cash", moves both radio indicators and labels to cash, and records
	 * "cash". onCreateView treats any saved mode other than "PAYTM" or "MOBIKWIK", including
	 * "Cash", as cash.
	 */
	public void selectCash(){
		if(walletChoice.getId().equals("cash")){
			addCashWalletButton.setClickable(false);
			walletChoice = new Account();
			walletChoice.setId("cash");
			addCashWalletButton.setBackgroundResource(R.drawable.ic_radio_select);
			Toast.makeText(getActivity(), "You have already selected CASH", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getActivity(), "You Have selected CASH", Toast.LENGTH_LONG).show();
			Prefs.saveString(getActivity(), "paymentMode", "Cash");
			addCashWalletButton.setBackgroundResource(R.drawable.ic_radio_select);
			paytmSelectButton.setBackgroundResource(R.drawable.ic_radio);
			mobiSelectButton.setBackgroundResource(R.drawable.ic_radio);
			cashSelectedText.setVisibility(View.VISIBLE);
			paytmSelectedText.setVisibility(View.GONE);
			mobikwikSelectedText.setVisibility(View.GONE);
			walletChoice = new Account();
			walletChoice.setId("cash");
		}
	}
	
	
	
	@Override
	public void onClick(View view){
		// Both the cash row and the cash radio button lead to selectCash; view ids that have no
		// case are ignored.
		switch (view.getId()) {
		
		
		case R.id.logout:
			markLoggedOut();
			break;
		case R.id.cash_layout_click:
			selectCash();
			break;
		case R.id.add_cash_wallet :
			selectCash();
			break;
		case R.id.add_paytm_wallet :
			selectPaytm();
			break;
			
		case R.id.paytm_layout :
			showPaytmWallet();
			break;
		case R.id.paytm_selct_button1 :
			// Paytm becomes the payment mode only once a token is saved; without one the tap opens
			// the next Paytm setup step instead.
			String paytmAccessToken = Prefs.getString2(getActivity(), "paytmAccessToken", "");
			if (paytmAccessToken == null || paytmAccessToken.equals("")) {
				// No linked Paytm account yet: show the Paytm setup views
				showPaytmWallet();
			} else {
				DialogUtil.showToast(getActivity(), "You have selected Paytm as Wallet");
				// Uses "Paytm" with a capital P, while selectPaytm and the other add-money paths
				// use "paytm".
				walletChoice.setId("Paytm");
				Prefs.saveString(getActivity(), "paymentMode", "PAYTM");
				addCashWalletButton.setBackgroundResource(R.drawable.ic_radio);
				paytmSelectButton.setBackgroundResource(R.drawable.ic_radio_select);
				mobiSelectButton.setBackgroundResource(R.drawable.ic_radio);
				paytmSelectedText.setVisibility(View.VISIBLE);
				cashSelectedText.setVisibility(View.GONE);
				mobikwikSelectedText.setVisibility(View.GONE);
			}
			break;
		
		case R.id.paytm_cotinue_BT:
			submitPaytmMobile();
			break;
		case R.id.paytm_verify_BT:
			verifyPaytmOtp();
			break;
		case R.id.paytm_resend_BT:
			resendPaytmOtp();
			break;
		case R.id.paytm_add_money:
			addPaytmMoney();
			break;
		case R.id.paytm_add_money_in_current_balance_BT:
			startPaytmAddMoney();
			break;
		// The preset buttons only fill the amount field; the payment starts only when the
		// add-money button is pressed.
		case R.id._100_BT:
			addMoneyEdit.setText("100");
			break;
		case R.id._500_BT:
			addMoneyEdit.setText("500");
			break;
		case R.id._1000_BT:
			addMoneyEdit.setText("1000");
			break;
		case R.id.add_money_layout :
			onAddMoneyLayoutClick();
			break;
			
		case R.id.mobi_cotinue_BT:
			submitMobikwikMobile();
			break;
		case R.id.mobi_verify_BT:
			verifyMobikwikOtp();
			break;
		case R.id.mobi_resend_BT:
			// Resends using the app's saved mobileNo and emailId, not the mobiMobile and mobiEmail
			// that submitMobikwikMobile saves.
			String mobileNo = Prefs.getString2(getActivity(),"mobileNo","");
		    String emailId = Prefs.getString2(getActivity(),"emailId","");
	        new WalletRegisterTask(this).execute(new String[] { mobileNo,emailId });
			break;
		// Switches the MobiKwik section from the balance view to the amount entry.
		case R.id.mobi_add_money:
			mobiCurrentBalanceLayout.setVisibility(View.GONE);
			mobiAddMoneyLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.mobi_paytm_add_money_in_current_balance_BT:
			addMobikwikMoney();
			break;
		case R.id.mobi_100_BT:
			mobiAddMoneyEdit.setText("100");
			break;
		case R.id.mobi_500_BT:
			mobiAddMoneyEdit.setText("500");
			break;
		case R.id.mobi_1000_BT:
			mobiAddMoneyEdit.setText("1000");
			break;
		// Tapping the MobiKwik row always starts login, even when a token is saved, unlike the
		// MobiKwik radio button which checks for a token first.
		case R.id.mobikwik_layout_click :
			startMobikwikLogin();
			break;
		case R.id.mobi_selct_button1 :
			selectMobikwik();
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Any dialog that is already open is cancelled first, so at most one is shown from this field.
	 * Any exception while creating or showing it is printed and swallowed.
	 */
	public void showProgressDialog(Boolean isCancelable) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(isCancelable);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	/**
	 * If progressDialog is still null, the NullPointerException from dismiss is caught, so calling
	 * this before any dialog was shown does nothing.
	 */
	public void dismissProgressDialog() {
		try {
			this.progressDialog.dismiss();
		} catch (Exception localException) {
		}
	}
	

	private LinearLayout mobikwikLayoutClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself; initViews must follow at once, since every later step uses the views it finds.
		rootView = inflater.inflate(R.layout.wallet_fragment, container, false);
		initViews();
		getActivity().getActionBar().setTitle("Wallet");
		// Get the argument passed to this fragment

		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when "POSITION" is missing, so a Bundle without that key also hides
			// the Paytm link and mobile-entry layouts.
			int position = args.getInt("POSITION");
			if (position == 0) {
				addPaytmWalletLayout.setVisibility(View.GONE);
				enterMobileLayout.setVisibility(View.GONE);
			}
		}

		if (!walletChoice.getId().equals("cash")) {
			if (walletChoice.getId().equals("paytm")) {
				paytmAddMoneyButton.setBackgroundColor(Color.GRAY);
				paytmAddMoneyInBalanceButton.setBackgroundColor(Color.GRAY);
				addPaytmWalletButton.setBackgroundColor(Color.GRAY);

			}
		}
		// Restores the saved mode: "PAYTM" marks Paytm, "MOBIKWIK" marks MobiKwik and runs
		// selectMobikwik, and anything else, including "" and "Cash", marks cash.
		String mode = Prefs.getString2(getActivity(), "paymentMode", "");

		if (mode.equals("PAYTM")) {
			walletChoice.setId("Paytm");
			addCashWalletButton.setBackgroundResource(R.drawable.ic_radio);
			paytmSelectButton.setBackgroundResource(R.drawable.ic_radio_select);
			mobiSelectButton.setBackgroundResource(R.drawable.ic_radio);

			DialogUtil.showToast(getActivity(), "Your payment mode is PAYTM");
			paytmSelectedText.setVisibility(View.VISIBLE);
			cashSelectedText.setVisibility(View.GONE);
			mobikwikSelectedText.setVisibility(View.GONE);
		}

		else if (mode.equals("MOBIKWIK")) {
			walletChoice.setId("Mobikwik");
			addCashWalletButton.setBackgroundResource(R.drawable.ic_radio);
			paytmSelectButton.setBackgroundResource(R.drawable.ic_radio);
			mobiSelectButton.setBackgroundResource(R.drawable.ic_radio_select);
			DialogUtil.showToast(getActivity(), "Your payment mode is MOBIKWIK");
			// Re-runs the selection, which shows a second toast, and starts the login task if no
			// MobiKwik token is saved.
			selectMobikwik();
		} else {
			walletChoice.setId("Cash");
			addCashWalletButton.setBackgroundResource(R.drawable.ic_radio_select);
			paytmSelectButton.setBackgroundResource(R.drawable.ic_radio);
			mobiSelectButton.setBackgroundResource(R.drawable.ic_radio);
			DialogUtil.showToast(getActivity(), "Your payment mode is CASH");
		}

		// MobiKwik
		mobileNumber = Prefs.getString2(getActivity(), "mobileNo", "");
		mobiAssociatedNumberText.setText(mobileNumber);

		rootView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on the root view opens HomeActivity, and returning true consumes the key;
				// any other key falls through to normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent i = new Intent(getActivity(), HomeActivity.class);
					startActivity(i);
					return true;

				}
				return false;
			}
		});

		// Copies whatever text the balance view holds right now; the background refresh started in
		// initViews later overwrites both views.
		mobikwikFrontBalanceText.setText(mobiCurrentBalanceText.getText().toString());
		
		Prefs.saveString(getActivity(), "", "yes");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks PaytmTokenTask for a fresh Paytm balance only when a token is saved. On the first
		// show this runs after onCreateView, so the MobiKwik balance is requested twice, once from
		// initViews and once here.
		String paytmAccessToken = Prefs.getString2(getActivity(), "paytmAccessToken", "");
		if(!paytmAccessToken.equals("")){
		    new com.paytmclient.tasks.PaytmTokenTask(this, true).execute(new String[] { paytmAccessToken });
		}
	    refreshMobikwikBalance();
	}

	/**
	 * An empty OTP only shows a toast. Otherwise the OTP is sent with the app's saved mobileNo and
	 * emailId, not with the values typed into the MobiKwik fields.
	 */
	private void verifyMobikwikOtp() {
		String otp = this.mobiOtpEdit.getText().toString();
		if ((otp != null) && (!otp.equals(""))) {
			String emailid = Prefs.getString2(getActivity(), "emailId", "");
			String mobileno = Prefs.getString2(getActivity(), "mobileNo", "");
			new com.android.mobikwik.MobikwikVerifyTask(this).execute(new String[] { mobileno, emailid, otp });
			return;
		}
		DialogUtil.showToast(getActivity(), "Please Enter OTP");
	}
	
	/**
	 * Validates like submitPaytmMobile, and the keyboard is hidden through the Paytm button's
	 * window token, which is the fragment's only window. The OTP layout is shown before the
	 * register task answers, and the task is given the typed values.
	 */
	private void submitMobikwikMobile() {
		{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(paytmContinueButton.getWindowToken(), 0);
		}
		String mobileNo = mobiMobileNoEdit.getText().toString();
		String emailId = mobiEmailEdit.getText().toString();

		boolean isValidMobileNo = Validator.isValidPhone(mobileNo);
		if (!isValidMobileNo) {
			DialogUtil.showError(getActivity(), mobiMobileNoEdit, R.string.error_invalid_mobilenos);
			return;
		}
		boolean isValidEmail = Validator.isValidEmail(emailId);
		if (!isValidEmail) {
			DialogUtil.showError(getActivity(), mobiEmailEdit, R.string.error_enter_proper_emailid);
			return;
		}

		Prefs.saveString(getActivity(), "mobiMobile", mobileNo);
		Prefs.saveString(getActivity(), "mobiEmail", emailId);

		mobikwikMobileLayout.setVisibility(View.GONE);
		mobikwikMobileLayout.setVisibility(View.GONE);
		mobiOtpLayout.setVisibility(View.VISIBLE);
		new WalletRegisterTask(this).execute(new String[] { mobileNo, emailId });
	}


	
	/**
	 * Fetches the MobiKwik balance on a new thread and parses it from the raw response text. For
	 * "<balanceamount>125.50</balanceamount>", splitting on "balanceamount" gives ">125.50</" at
	 * index 1, splitting that on "<" gives ">125.50", and removing ">" leaves "125.50". A response
	 * without the marker throws at cont[1]; the exception is printed and the views keep their old
	 * text.
	 */
	void refreshMobikwikBalance(){
		new Thread(new Runnable() {
			public void run() {
				try {
					String uri = "https://m.ridewallet.example/mobikwik/mobikwik_web.php?mobile=" + mobileNumber + "&method=getbalance";
					String content= DeviceUtil.readStream(new ApiStream().requestStream(uri));
					// The balance is the text between "balanceamount>" and the next "<"
					String cont[]  = content.split("balanceamount");
					final String balance[]  = cont[1].split("\\<");
					final String balance1 = balance[0].replace(">", "");
					// Views may only be changed on the main thread, so the parsed value is posted
					// there; if the fragment has been detached, getActivity is null and the
					// resulting exception is caught and printed.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mobiCurrentBalanceText.setText(balance1);
							mobikwikFrontBalanceText.setText("Rs. "+balance1);
							mobiCurrentBalanceInAddMoneyText.setText(balance1);
						}
					});
				} catch (Exception localException) {
					localException.printStackTrace();
				}
	        }
		}).start();
		// Runs as soon as the thread has started, without waiting for the fetch to finish.
		DialogUtil.dismissProgress();
	}
	
	/**
	 * Starts the MobiKwik OTP login with the app's saved mobile and email; the task answers
	 * through onResult.
	 */
	public void startMobikwikLogin() {
        String emailid = Prefs.getString2(getActivity(),"emailId","");
        String mobileno = Prefs.getString2(getActivity(),"mobileNo","");
        new com.android.mobikwik.OtpVerifyTask(this).execute(new String[] { mobileno, emailid });
    }

	

	/**
	 * Tasks report their loading state here: true opens a cancelable "Please Wait..." dialog and
	 * false dismisses it.
	 */
	@Override
	public void onStatusChanged(boolean isLoading) {
		if (isLoading) {
			showProgressDialog(true);
		} else {
			dismissProgressDialog();
		}
	}
	
	@Override
	public void onResult(Object result) {
		if((result instanceof RideState)){
			RideState rideState = (RideState)result;
			// For a MOBIKWIK_OTP state, the message must be JSON with a "token" field. On success
			// the token is saved, the balance refreshed and the balance view shown. When parsing
			// fails, the raw message is toasted and the mobile-entry layout is shown prefilled,
			// with the selection rows hidden. A null message does nothing.
			if((rideState.getCallback() != null) && (rideState.getCallback().equals(StateCallback.MOBIKWIK_OTP))){
				if(rideState.message != null){
					try {
						JSONObject resultObject = new JSONObject(rideState.message);
						String token = resultObject.getString("token");
						Prefs.saveString(getActivity(), "mobiAccessToken", token);
						refreshMobikwikBalance();
						hideWalletRows();
						mobiCurrentBalanceLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.showToast(getActivity(), rideState.message);
						
						String mobileNo = Prefs.getString2(getActivity(),"mobileNo","");
					    String emailId = Prefs.getString2(getActivity(),"emailId","");
					   
					    mobikwikMobileLayout.setVisibility(View.VISIBLE);
						mobiMobileNoEdit.setText(mobileNo);
						mobiEmailEdit.setText(emailId);
						
						cashWalletLayout.setVisibility(View.GONE);
						addCashWalletButton.setVisibility(View.GONE);
						mobiSelectLayout.setVisibility(View.GONE);
						paytmSelectLayout.setVisibility(View.GONE);
						paytmSelectButton.setVisibility(View.GONE);
						mobikwikLayoutClick.setVisibility(View.GONE);
						mobiSelectButton.setVisibility(View.GONE);
						
						return;
					}
				}
			}else if((rideState.getListener() != null) && (rideState.getListener().equals(StateListener.MOBIKWIK_REGISTER))){
				DialogUtil.showToast(getActivity(),rideState.message);
			}
			else{
				// Any other RideState with enabled set moves the Paytm section to its OTP layout;
				// when enabled is false, only its message is shown.
				if(rideState.enabled){
					hidePaytmViews();
					paytmOtpLayout.setVisibility(View.VISIBLE);
				}else{
					DialogUtil.showToast(getActivity(),rideState.getMessage());
				}
			}
		}else if((result instanceof com.quasavio.model2.AddressInfo)){
			com.quasavio.model2.AddressInfo info = (com.quasavio.model2.AddressInfo)result;
			// The token is saved before the balance is requested with it.
			if (info.success) {
				// The owner id and token saved here are the ones startPaytmAddMoney puts in its
				// URL and onResume uses to refresh the balance.
				hidePaytmViews();
				currentBalanceLayout.setVisibility(View.VISIBLE);
				Prefs.saveString(getActivity(), "paytmAccessToken", info.token);
				Prefs.saveString(getActivity(), "paytmOwnerId", info.ownerId);
				String paytmMobile = Prefs.getString2(getActivity(), "paytmMobile", "");
				associatedNumberText.setText(paytmMobile);
				new com.paytmclient.tasks.PaytmTokenTask(this,true).execute(new String[] { info.token });
			}else{
				DialogUtil.showToast(getActivity(), info.message);
			}
		}else if((result instanceof com.android.mobikwik.model.MobikwikResult)){
			com.android.mobikwik.model.MobikwikResult mobikwikResult = (com.android.mobikwik.model.MobikwikResult)result;
			// The token is looked for first in message and then in body, both parsed as JSON; if
			// neither yields one, "" is saved, and selectMobikwik treats an empty token as not
			// logged in.
			if (mobikwikResult.success){
				hidePaytmViews();
				mobiCurrentBalanceLayout.setVisibility(View.VISIBLE);
				mobiOtpLayout.setVisibility(View.GONE);
				String accesstoken ="";
				try{
					JSONObject localObject = new JSONObject(mobikwikResult.message);
					accesstoken  = localObject.getString("token");
	        		}
				catch(Exception localException){
	        			try
	        			{
	        				JSONObject localObject = new JSONObject(mobikwikResult.body);
	        				accesstoken = localObject.getString("token");
	        			}catch(Exception localException2){
	        				accesstoken = "";
	        			}
				}
	        		Prefs.saveString(getActivity(),"mobiAccessToken",accesstoken);
	        		String mobileNumber = Prefs.getString2(getActivity(),"mobileNo","");
	        		associatedNumberText.setText(mobileNumber);
	        		// refreshMobikwikBalance ends by calling DialogUtil.dismissProgress, so this
	        		// progress indicator closes right after the fetch thread starts.
	        		DialogUtil.showProgress(getActivity(), true);
	        		refreshMobikwikBalance();
	        			  
	        	}else{
	        		DialogUtil.showToast(getActivity(), mobikwikResult.message);
	        	}
		}else if((result instanceof com.paytmclient.model.BalanceResult)){
			com.paytmclient.model.BalanceResult balanceResult = (com.paytmclient.model.BalanceResult)result;
			// Only the exact status "ACTIVE" updates the three balance views with a "Rs. " prefix,
			// for example "Rs. 340"; it also clears the amount field so an earlier amount does not
			// carry over.
			if (balanceResult.status.equals("ACTIVE")) {
				currentBalanceText.setText("Rs. "+balanceResult.balance);
				paytmFrontBalanceText.setText("Rs. "+balanceResult.balance);
				currentBalanceInAddMoneyText.setText("Rs. "+balanceResult.balance);
				balance = balanceResult.balance;
				addMoneyEdit.setText(""); 
			}else{
				DialogUtil.showToast(getActivity(), "Your account is inactive.");
			}
		}
	}
	
	/**
	 * Shows the next Paytm step: with no saved mobile, the entry layout; with a mobile but no
	 * token, the OTP layout; with both, the balance layout. It then hides every wallet selection
	 * row so that step fills the section.
	 */
	public void showPaytmWallet() {
		String mobileNo = Prefs.getString2(getActivity(), "paytmMobile", "");
		String accessToken = Prefs.getString2(getActivity(),"paytmAccessToken","");

		LinearLayout targetLayout; 

	
		    
		    if(mobileNo.equals("")){
		    	targetLayout = enterMobileLayout;
		       
		    }
		    else if(accessToken.equals("")){
		    	targetLayout = paytmOtpLayout;
		    }
		    else{
		    	targetLayout = currentBalanceLayout ;
		    }

		    cashWalletLayout.setVisibility(View.GONE);
			addCashWalletButton.setVisibility(View.GONE);
	 		mobiSelectLayout.setVisibility(View.GONE);
	 		paytmSelectLayout.setVisibility(View.GONE);
	 		paytmSelectButton.setVisibility(View.GONE);
	 		mobikwikLayoutClick.setVisibility(View.GONE);
	 		targetLayout.setVisibility(View.VISIBLE);
	 		mobiSelectButton.setVisibility(View.GONE);
	}
	
}
