/*
 * Builds an AlertDialog from a title, a message and up to two buttons. The Builder only records
 * values through chained setters, and create makes a new dialog and applies them, leaving out any
 * button whose text was never set. Each create call gives a separate dialog, so one Builder can
 * produce several.
 */
package com.valtazo.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Question dialog of the download and update screens: title, message and two buttons.
 */
public class CustomDialog extends AlertDialog {

	/**
	 * Protected, so dialogs are made through the Builder rather than directly by other callers.
	 */
	protected CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * @param onCancelListener called when the dialog is cancelled; may be null
		 */
		public CustomDialog create(DialogInterface.OnCancelListener onCancelListener) {
			// A fresh dialog on every call. The Builder's fields stay as they are for later calls.
			CustomDialog dialog = new CustomDialog(context);
			// Title and message are passed on as they are, null included.
			dialog.setTitle(title);
			dialog.setMessage(message);
			// A button appears only with text. A listener given together with null text is
			// dropped.
			if (positiveButtonText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonClickListener);
			}
			if (negativeButtonText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonClickListener);
			}
			// Cancelling, for example with Back, runs this listener and not the negative button's.
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}
	}
}
