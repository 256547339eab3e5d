/*
 * Screen that only inflates the saved-cards layout and has no other behavior.
 */
package com.android.mobikwik;

import android.app.Activity;
import android.os.Bundle;

import com.ixvovel.R;

public class MobikwikCardsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobi_cards);
    }
}
