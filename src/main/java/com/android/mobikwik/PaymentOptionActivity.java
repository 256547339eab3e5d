/*
 * Lets the user pay an amount by new card, saved card or net banking, then hands the chosen
 * payment to a web view. onCreate reads the amount and stored mobile number, binds the views and
 * fills the bank spinner from a bundled asset. It also fetches saved cards on a worker thread and
 * downloads the gateway script, whose key the inner task stores in encryptionKey. Every card path
 * encodes its fields with that key, so card payments fail with an error toast until the task has
 * finished. Each pay path builds a query URL, starts WebViewActivity with it under the extra
 * addMoney and finishes this screen.
 */
package com.android.mobikwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.R;
import com.ixvovel.WebViewActivity;
import com.quasavio.adapters.CardListAdapter;
import com.quasavio.io.DeviceUtil;
import com.quasavio.io.DialogUtil;
import com.quasavio.net.stream.ApiStream;
import com.quasavio.prefs.Prefs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static String cardExtraKey = "card_obj";
    public String amount;
    public TextView balanceView;
    public TextView savedCardLabel;
    public LinearLayout cardPaymentLayout;
    public LinearLayout netBankingLayout;
    public RadioButton creditCardButton;
    public RadioButton debitCardButton;
    public RadioButton netBankingButton;
    public EditText cardNumberField;
    public EditText cardholderNameField;
    public EditText cardCvvField;
    public EditText expiryMonthField;
    public EditText expiryYearField;
    public Button payNowButton;
    public Button netBankingPayButton;
    public Button addNewCardButton;
    public Spinner bankSpinner;
    /**
     * Written from a background thread by the first script download, not by the key task.
     */
    public String zaakpayKey;
    /**
     * Set on the UI thread when the key task finishes. It stays null until then, or when no key
     * could be extracted, and encodeCardField needs it non-null and non-empty.
     */
    public String encryptionKey;
    /**
     * Only used to supply the WebView user agent to downloadText, so it must be set before the key
     * task runs.
     */
    WebSettings webSettings;
    WebView webView;
    String mobileNo;
    String paymentType;
    String cardType;
    Map<String, String> extraParams = null;
    private ListView savedCardList;
    private LinearLayout savedCardLayout;
    private LinearLayout addCardLayout;
    /**
     * Empty when the spinner placeholder is chosen, otherwise a spinner entry of the form
     * name(code).
     */
    private String selectedBank;
    /**
     * At most one dialog is kept; showing a new one cancels the previous one.
     */
    private ProgressDialog progressDialog;

    /**
     * Fetches the script on a new thread and returns at once, before any key is known.
     */
    private String loadZaakpayScript(final String url) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String script = DeviceUtil.readStream(new ApiStream().requestStream(url));
                    // Takes the text between the first and second '=', drops semicolons, turns
                    // single quotes into spaces and trims. For var key = 'abc'; this goes "
                    // 'abc';" to " 'abc'" to "  abc " to abc.
                    zaakpayKey = script.split("=")[1].replace(";", "").replace("'", " ").trim();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                } catch (Exception e) {
                    // Any failure, including a script with no '=', leaves zaakpayKey unchanged.
                    e.printStackTrace();

                }
            }
        }).start();

        // the key is stored asynchronously in zaakpayKey
        return selectedBank;
    }

    /**
     * amount must already be set, because the balance label is filled here. Every listener is this
     * activity, which dispatches on view id in onClick.
     */
    private void bindViews() {
        cardPaymentLayout = (LinearLayout) findViewById(R.id.card_payment_layout);
        netBankingLayout = (LinearLayout) findViewById(R.id.net_banking_layout);
        creditCardButton = (RadioButton) findViewById(R.id.credit_card);
        debitCardButton = (RadioButton) findViewById(R.id.debit_card);
        netBankingButton = (RadioButton) findViewById(R.id.net_banking);
        cardNumberField = (EditText) findViewById(R.id.card_number_ET);
        cardholderNameField = (EditText) findViewById(R.id.cardholder_name_ET);
        cardCvvField = (EditText) findViewById(R.id.card_CVV_ET);
        expiryMonthField = (EditText) findViewById(R.id.card_expiry_month);
        expiryYearField = (EditText) findViewById(R.id.card_expiry_year);
        payNowButton = (Button) findViewById(R.id.pay_now_BT);
        netBankingPayButton = (Button) findViewById(R.id.netbanking_pay_now_BT);
        balanceView = (TextView) findViewById(R.id.current_balance);
        balanceView.setText("Rs. " + amount);
        savedCardLabel = (TextView) findViewById(R.id.saved_card_TV);
        bankSpinner = (Spinner) findViewById(R.id.bank_list_sp);
        savedCardLayout = (LinearLayout) findViewById(R.id.saved_card_layout);
        addCardLayout = (LinearLayout) findViewById(R.id.add_card_layout);
        addNewCardButton = (Button) findViewById(R.id.add_new_card_BT);
        savedCardList = (ListView) findViewById(R.id.saved_card_LV);
        savedCardList.setOnItemClickListener(this);

        creditCardButton.setOnClickListener(this);
        debitCardButton.setOnClickListener(this);
        netBankingButton.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        netBankingPayButton.setOnClickListener(this);
        addNewCardButton.setOnClickListener(this);
    }

    private void showAddCardForm() {
        savedCardLayout.setVisibility(View.GONE);
        addCardLayout.setVisibility(View.VISIBLE);
    }

    private void showCardPayment() {
        cardPaymentLayout.setVisibility(View.VISIBLE);
        netBankingLayout.setVisibility(View.GONE);
    }

    private void showNetBanking() {
        extraParams = null;
        cardPaymentLayout.setVisibility(View.GONE);
        netBankingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: blank fields, card digit
     * count, expiry lengths, CVV and finally the presence of the encoding key.
     */
    private void payWithCard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(payNowButton.getWindowToken(), 0);

        if (!validateCardForm()) {
            return;
        }
        String cardNumberText = cardNumberField.getText().toString();
        String cardHolderName = cardholderNameField.getText().toString();
        String expiryMonth = expiryMonthField.getText().toString();
        String expiryYear = expiryYearField.getText().toString();
        String cvvText = cardCvvField.getText().toString();

        String msg = "";
        // Whitespace and hyphens are not counted, so 4111 1111 1111 1111 has 16 digits and passes
        // the 15 to 19 range.
        int cardDigits = cardNumberText.replaceAll("[\\s-]+", "").length();

        if (cardDigits < 15 || cardDigits > 19) {
            msg = "Please Enter Valid Card Number";
            DialogUtil.showToast(this, msg);
            return;
        } else if (expiryMonth == null || expiryMonth.equals("") || expiryMonth.length() != 2) {
            msg = "Please Enter Valid Expiry Month";
            DialogUtil.showToast(this, msg);
            return;
        } else if (expiryYear == null || expiryYear.equals("") || expiryYear.length() != 4) {
            msg = "Please Enter Valid Expiry Year";
            DialogUtil.showToast(this, msg);
            return;
        } else if (cvvText == null || cvvText.equals("")) {
            msg = "Please Enter Valid CVV";
            DialogUtil.showToast(this, msg);
            return;
        } else if (encryptionKey == null) {
            DialogUtil.showToastRes(this, R.string.error_some_error_occured);
            return;
        } else {

            // If neither card radio button is checked, cardType and paymentType keep whatever
            // values they last had.
            if (creditCardButton.isChecked()) {
                cardType = "credit";
                paymentType = "CC";
            } else if (debitCardButton.isChecked()) {
                cardType = "debit";
                paymentType = "DC";
            }

            // Separators are stripped again because the earlier strip was only used to count
            // digits.
            cardNumberText = cardNumberText.replaceAll("[\\s-]+", "");

            // Encoded values contain only decimal digits and commas, so they go into the query
            // string as they are.
            cardNumberText = encodeCardField(cardNumberText);
            cvvText = encodeCardField(cvvText);
            expiryMonth = encodeCardField(expiryMonth);
            expiryYear = encodeCardField(expiryYear);

            // amount and mobileNo are concatenated without URL encoding.
            String url = "https://m.bookingportal.example/Mobikwik/mobikwik_web.php?" + "mobile=" + mobileNo + "&amount="
                    + amount + "&card=" + cardNumberText + "&cvv=" + cvvText + "&month=" + expiryMonth + "&year="
                    + expiryYear + "&paymenttype=" + paymentType;

            Intent mobikwikIntent = new Intent(PaymentOptionActivity.this, WebViewActivity.class);
            mobikwikIntent.putExtra("addMoney", url);
            startActivity(mobikwikIntent);
            // Finishing removes this screen, so returning from the web view does not land back on
            // the form.
            finish();
        }
    }

    /**
     * Stops at the first blank field, where whitespace-only counts as blank, and shows its error.
     * Fields that passed before it have their errors cleared. Expiry fields are checked in
     * payWithCard instead.
     */
    private boolean validateCardForm() {
        if (cardNumberField.getText().toString().trim().isEmpty()) {
            DialogUtil.showError(this, cardNumberField, R.string.edit_field_cant_be_blank);
            return false;

        } else {
            DialogUtil.clearError(this, cardNumberField);
        }

        if (cardholderNameField.getText().toString().trim().isEmpty()) {
            DialogUtil.showError(this, cardholderNameField, R.string.edit_field_cant_be_blank);

            return false;

        } else {
            DialogUtil.clearError(this, cardholderNameField);
        }

        if (cardCvvField.getText().toString().trim().isEmpty()) {
            DialogUtil.showError(this, cardCvvField, R.string.edit_field_cant_be_blank);

            return false;

        } else {
            DialogUtil.clearError(this, cardCvvField);
        }

        return true;
    }

    private void payWithNetBanking() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(netBankingPayButton.getWindowToken(), 0);

        // An empty selection means the placeholder entry is chosen.
        if (selectedBank.isEmpty()) {
            Toast.makeText(PaymentOptionActivity.this, "Please select the bank", Toast.LENGTH_LONG).show();
            return;
        }

        // Entries are built as name(code), so Some Bank(ABC) splits into Some Bank and ABC), and
        // removing ')' leaves ABC. This assumes the name holds no '(' of its own.
        String bank[] = selectedBank.split("\\(");

        bank[1] = bank[1].replace(")", "");

        String url = "https://m.bookingportal.example/Mobikwik/mobikwik_web.php?" + "mobile=" + mobileNo
                + "&amount=" + amount + "&paymenttype=" + "NB" + "&bankname=" + bank[1];

        Intent mobikwikIntent = new Intent(PaymentOptionActivity.this, WebViewActivity.class);
        mobikwikIntent.putExtra("addMoney", url);
        startActivity(mobikwikIntent);
        finish();

    }

    private void setBankSelectionListener() {
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position 0 is the Select bank placeholder added by loadBankList, so it maps
                    // to an empty selection.
                    if (position == 0) {
                        selectedBank = "";
                    } else {
                        selectedBank = parent.getItemAtPosition(position).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reads a JSON array of objects with name and code fields and lists them as name(code) after a
     * placeholder at position 0. Spinner positions are therefore one ahead of array indexes. On a
     * JSON error the spinner gets no adapter.
     */
    void loadBankList() {

        String json = DeviceUtil.readAsset(this, "mobi_bank_list.json");
        JSONArray jsonArray;
        List<String> list = null;
        try {
            jsonArray = new JSONArray(json);
            list = new ArrayList<String>();
            list.add(0, "Select bank");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i).getString("name") + "("
                        + jsonArray.getJSONObject(i).getString("code") + ")");
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PaymentOptionActivity.this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankSpinner.setAdapter(dataAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(Boolean isCancelable) {
        try {
            // Cancelling the old dialog first keeps only one on screen; failures such as a window
            // that is gone are swallowed.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            progressDialog = new ProgressDialog(PaymentOptionActivity.this);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null argument means the fetch failed, so the dialog is dismissed and both layouts keep
     * their current visibility. Otherwise each object needs cardId, cardHolderName,
     * formattedCardNum and cardType.
     */
    void showSavedCards(String savedCardData) {
        if (savedCardData == null) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();

        List<Card> savedCards = new ArrayList<Card>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(savedCardData);
            for (int i = 0; i < jsonArray.length(); i++) {
                Card card = new Card();
                card.cardId = jsonArray.getJSONObject(i).getString("cardId");
                card.cardHolderName = jsonArray.getJSONObject(i).getString("cardHolderName");
                // holderName and cardHolderName are both filled from the same key.
                card.holderName = jsonArray.getJSONObject(i).getString("cardHolderName");
                card.formattedCardNumber = jsonArray.getJSONObject(i).getString("formattedCardNum");
                card.cardType = jsonArray.getJSONObject(i).getString("cardType");
                savedCards.add(card);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no cards, the add-card form is shown instead of the saved list.
        if (savedCards.size() != 0) {
            savedCardLayout.setVisibility(View.VISIBLE);
            addCardLayout.setVisibility(View.GONE);

            CardListAdapter adapter = new CardListAdapter(PaymentOptionActivity.this, R.layout.list_saved_card,
                    savedCards);
            savedCardList.setAdapter(adapter);
        } else {
            addCardLayout.setVisibility(View.VISIBLE);
            savedCardLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Adds each character's code to the code of the key character at the same position, repeating
     * the key, and writes each sum in decimal followed by a comma. With field 12 and key ab,
     * 49+97=146 and 50+98=148 give 146,148, with a trailing comma. An empty field gives an empty
     * string, and an empty key throws ArithmeticException from the modulo.
     */
    String encodeCardField(String cardField) {
        String encodedStr = "";
        String accessCode = this.encryptionKey;

        for (int i = 0; i < cardField.length(); i++) {
            encodedStr += (cardField.charAt(i) + accessCode.charAt(i % accessCode.length())) + ",";
        }
        return encodedStr;
    }

    /**
     * When no dialog was ever created this throws NullPointerException, which is swallowed along
     * with any other failure.
     */
    public void hideProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the body with each line followed by a newline, or an empty string on a timeout or
     * other I/O failure. Connect and read each time out after 20 seconds.
     */
    public String downloadText(String url) {
        HttpURLConnection httpConn = null;
        try {
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            // Sends the WebView's user agent, so webSettings must be set first.
            httpConn.setRequestProperty("User-Agent", webSettings.getUserAgentString());
            httpConn.setConnectTimeout(20000);
            httpConn.setReadTimeout(20000);
            httpConn.setUseCaches(false);
            InputStream inputStream = new BufferedInputStream(httpConn.getInputStream());

            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line + "\n");
            }
            inputStream.close();

            return total.toString();
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            httpConn.disconnect();
        }
    }

    /**
     * Runs the request on a new thread and passes the result to showSavedCards on the UI thread.
     * The dialog is cancellable, so the user can dismiss it while waiting.
     */
    void loadSavedCards() {
        showProgressDialog(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String cardData = "";
                    String url = "https://m.bookingportal.example/Mobikwik/mobikwik_web.php?" + "mobile=" + mobileNo
                            + "&amount=" + amount + "&method=" + "fetchcards";

                    ApiStream apiStream = new ApiStream();

                    cardData = DeviceUtil.readStream(apiStream.requestStream(url));

                    // The card JSON is the text after the first carddata marker, up to the next
                    // '<', with every '>' removed; for carddata>{"cards":[]}< this leaves
                    // {"cards":[]}. Card data containing '<' would be cut short.
                    cardData = cardData.split("carddata")[1];
                    cardData = cardData.split("\\<")[0];
                    cardData = cardData.replace(">", "");

                    JSONObject json = new JSONObject(cardData);
                    // Only the cards array is passed on, serialized back to text for
                    // showSavedCards to parse.
                    final String finalCardData = json.getJSONArray("cards").toString();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSavedCards(finalCardData);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing marker, passes null, which only dismisses
                    // the dialog.
                    showSavedCards(null);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {

        // Card options show the card form and net banking shows its own layout. The chosen radio
        // button text turns white and the others turn black.
        switch (view.getId()) {

            case R.id.add_new_card_BT:
                showAddCardForm();
                break;
            case R.id.credit_card:
                showCardPayment();
                creditCardButton.setTextColor(Color.WHITE);
                debitCardButton.setTextColor(Color.BLACK);
                netBankingButton.setTextColor(Color.BLACK);
                break;
            case R.id.debit_card:
                showCardPayment();
                debitCardButton.setTextColor(Color.WHITE);
                creditCardButton.setTextColor(Color.BLACK);
                netBankingButton.setTextColor(Color.BLACK);
                break;
            case R.id.net_banking:
                showNetBanking();
                netBankingButton.setTextColor(Color.WHITE);
                creditCardButton.setTextColor(Color.BLACK);
                debitCardButton.setTextColor(Color.BLACK);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(netBankingButton.getWindowToken(), 0);
                break;
            case R.id.netbanking_pay_now_BT:
                payWithNetBanking();
                break;
            case R.id.pay_now_BT:
                payWithCard();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_option);

        // The launching intent must carry extras with amount; without any extras this throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();

        amount = extras.getString("amount");
        // mobileNo defaults to an empty string when no number is stored.
        mobileNo = Prefs.getString2(this, "mobileNo", "");
        // amount is read before bindViews because it is shown there.
        bindViews();
        setBankSelectionListener();
        // The WebView is never shown; it only provides settings for the user agent, and it is
        // created before the key task reads them.
        webView = new WebView(this);
        webSettings = webView.getSettings();
        loadBankList();
        loadSavedCards();
        // A random query value gives each script request a distinct URL.
        String randomSource = String.valueOf(Math.random());
        try {
            loadZaakpayScript("https://api.zaakpay.com/zaakpay.js?random=" + randomSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The script is downloaded a second time here; only this task sets encryptionKey, which
        // every card payment needs.
        new ZaakpayKeyTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // Tapping a saved card asks for its CVV in a dialog that back or an outside touch cannot
        // dismiss. OK pays with that card by its id.
        final Card card = (Card) parent.getItemAtPosition(position);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.enter_cvv_alert, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);

        final EditText cvvField = (EditText) dialogView.findViewById(R.id.edittext);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String cvvText = cvvField.getText().toString();
                                // Without a key the toast is shown and the dialog still closes,
                                // since dialog buttons dismiss it.
                                if (encryptionKey == null) {
                                    DialogUtil.showToastRes(PaymentOptionActivity.this, R.string.error_some_error_occured);
                                    return;
                                }
                                // The CVV is not checked for emptiness; an empty CVV encodes to an
                                // empty value.
                                cvvText = encodeCardField(cvvText);
                                String url = "https://m.bookingportal.example/Mobikwik/mobikwik_web.php?method=savedCardRecharge"
                                        + "&mobile=" + mobileNo + "&amount=" + amount + "&cardId=" + card.cardId + "&cvv=" + cvvText;
                                Intent mobikwikIntent = new Intent(PaymentOptionActivity.this, WebViewActivity.class);
                                mobikwikIntent.putExtra("addMoney", url);
                                startActivity(mobikwikIntent);
                                finish();
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Downloads the gateway script off the UI thread and stores the extracted key in encryptionKey
     * on the UI thread.
     */
    protected class ZaakpayKeyTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Extracts the key used to encode card fields from the script text.
         */
        private String extractKey(String content) {
            // Only text that starts with var key after trimming is accepted. The key is what lies
            // between the first two single quotes, so var key = 'xyz'; has quotes at 10 and 14 and
            // gives substring 11 to 14, xyz. Anything else gives null.
            if (content != null && !content.isEmpty() && content.trim().startsWith("var key")) {
                int index = content.indexOf("'");
                int end = content.indexOf("'", index + 1);
                return content.substring(index + 1, end);
            }
            return null;
        }

        @Override
        protected String doInBackground(Void... params) {
            String randomSource = String.valueOf(Math.random());
            String url = "https://api.zaakpay.com/zaakpay.js?random=" + randomSource;
            // downloadText returns an empty string on failure, which extractKey turns into null.
            return downloadText(url);
        }

        @Override
        protected void onPostExecute(String script) {
            // Runs on the UI thread, the same thread as the click handlers that read the key.
            encryptionKey = extractKey(script);
        }

    }
}
