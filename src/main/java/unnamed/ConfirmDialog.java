/*
 * Wraps an AlertDialog.Builder to make a confirmation dialog showing an amount and a card number,
 * with chained setters that forward to the wrapped builder and return this Builder.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 金额与卡号确认对话框。
 */
public class ConfirmDialog {

	public static class Builder {

		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
			builder.setTitle("请确认");
			// With cancelable off, the back key can't dismiss the dialog, so it closes only
			// through a button.
			builder.setCancelable(false);
		}

		public Builder setContent(String amount, String cardNo) {
			// For amount "12.00" and card "6222", the message is 金额：12.00 元 on one line and
			// 卡号：6222 on the next.
			builder.setMessage("金额：" + amount + " 元\n卡号：" + cardNo);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
