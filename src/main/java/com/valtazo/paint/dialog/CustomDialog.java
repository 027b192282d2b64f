package com.valtazo.paint.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog of the drawing screens: a title, a content view (colour or pen-width grid) and a
 * negative button.
 */
public class CustomDialog extends AlertDialog {

	protected CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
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
			CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			if (contentView != null) {
				dialog.setView(contentView);
			}
			if (negativeButtonText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonClickListener);
			}
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}
	}
}
