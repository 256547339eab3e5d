/*
 * Hosts a web page given by the "addMoney" extra, with JavaScript and zoom controls on and every
 * link kept inside the WebView. Each finished page is stored in currentUrl. When that URL contains
 * the payment response address, an OK button appears. Both OK and back from that page open
 * HomeActivity with CLEAR_TOP.
 */
package com.ixvovel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

public class WebViewActivity extends BaseActivity {
	
	 WebView webView;
	 String url;
	 String currentUrl;
	 Button okButton;
		ProgressDialog loadingDialog;


	 private void setupWebView() {

		 okButton = (Button) findViewById(R.id.OK_BT);
		 ImageView  imgBack = (ImageView) findViewById(android.R.id.home);
		 imgBack.setImageResource(R.drawable.ic_back_1_icon);
		 imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		 
	        // The intent must carry extras. The "addMoney" value is the first page loaded.
	        url=getIntent().getExtras().getString("addMoney");
	        webView = (WebView) findViewById(R.id.webview);
	        webView.getSettings().setJavaScriptEnabled(true);  
	        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	        webView.getSettings().setBuiltInZoomControls(true);
	       
	        loadingDialog=new ProgressDialog(this);
	        loadingDialog.setMessage("Loading...");
	        // Shown once before the first load and dismissed on the first finished page, whichever
	        // page that is, or when the screen is destroyed.
	        loadingDialog.show();
	        webView.setWebViewClient(new WebViewClient(){  
	            public boolean shouldOverrideUrlLoading(WebView view, String url){  
	            // Loading in the same view and returning true keeps navigation inside this screen
	            // instead of handing the URL to another app.
	            view.loadUrl(url);  
	            return true;  
	
	            }
	            
	            @Override
				public void onPageFinished(WebView view, String url) {
					
					
					// onBackPressed reads this later to decide whether to go home.
					currentUrl=url;
					
					
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
					
					if(currentUrl.contains("http://m.taxiapp.example/paytm_response.php")){
						
						
						okButton.setVisibility(View.VISIBLE);
						
						
					}
				}
	           
	           
	        }); 
	        
	        
	        webView.loadUrl(url); 
	        
	        
	        okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(WebViewActivity.this, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This activity is not finished here. CLEAR_TOP removes it only if
					// HomeActivity is already lower on the stack.
					startActivity(intent);
					
					
				}
			});
		 
	        
	        
	 }
	 
		@Override
		public void onBackPressed() {
			// super finishes this screen first. HomeActivity then opens only when the last
			// finished page was the response page.
			super.onBackPressed();
			if(currentUrl != null && currentUrl.contains("http://m.taxiapp.example/paytm_response.php")){
				
				Intent intent = new Intent(WebViewActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				
			}
			
		}

	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_web_view);
			
			
			setupWebView();
			
	 }

		@Override
		protected void onDestroy() {
			// Dismissed before super so the dialog is not left attached to the closing window.
			loadingDialog.dismiss();
			super.onDestroy();
		}
}
