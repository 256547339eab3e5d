/*
 * Static helpers for toasts, alert dialogs, field errors and one shared progress dialog.
 * showProgress and dismissProgress both work through a single static field, so only the most
 * recent progress dialog is tracked, and showing a new one cancels the previous one first. Most
 * helpers catch and log exceptions; the two toast helpers and clearError do not.
 */
package com.quasavio.io;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.Toast;

public class DialogUtil {
	/**
	 * Set only by showProgress; after dismissProgress it still refers to the last dialog.
	 */
	private static ProgressDialog progressDialog;

	public static void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {}
	}

	public static void showToastRes(Context context, int id) {
		// An unknown resource id throws Resources.NotFoundException to the caller, because nothing
		// here catches it.
		String msg = context.getResources().getString(id);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void clearError(Context context, EditText editText) {
		if (editText != null) {

			editText.setError(null);
		}
	}

	public static void showError(Context context, EditText editText, int id) {
		try {
			String msg = context.getResources().getString(id);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
			// Colours the whole message white, from index 0 to its length, before it is shown as
			// the field's error.
			ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
			editText.setError(ssbuilder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgress(Context context, Boolean isCancelable) {
		try {
			// The old dialog is cancelled before it is replaced, so it is not left open and
			// untracked. A null isCancelable fails on unboxing after this cancel, and then no
			// dialog is shown.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAlert(Context context, String title, String message) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setMessage(message);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAlertWithListener(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setMessage(message);
			// The listener runs when OK is tapped, and the dialog then closes as AlertDialog
			// buttons do.
			alertDialogBuilder.setPositiveButton("OK", listener);
			alertDialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
