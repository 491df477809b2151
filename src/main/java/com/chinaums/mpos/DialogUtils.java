/*
 * Builds and shows the SDK's styled dialogs and toasts: a loading spinner, two one-button prompts,
 * a two-button confirm, a titled one-button dialog and a text input dialog. The static helpers
 * create the loading and confirm dialogs and keep each in its own static slot, so showing a new
 * one first dismisses the old one. Before showing or dismissing, they check that an Activity
 * context is not finishing. Each dialog subclass stores its arguments in the constructor, builds
 * its views in onCreate, picks larger text when the screen is wider than tall, and sizes its
 * content area from the screen dimensions. Button clicks dismiss the dialog before running the
 * caller's Runnable or callback.
 */
package com.chinaums.mpos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.util.MySlf4jLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实用工具
 */
@SuppressLint("ShowToast")
public class DialogUtils {

	private final static Logger logger = LoggerFactory.getLogger(DialogUtils.class);

	/**
	 * The only loading dialog the helpers track. showLoading replaces it, and dismissLoading and
	 * updateLoading act on it, so at most one loading dialog is tracked at a time.
	 */
	private static LoadingDialog loadingDialog;
	/**
	 * The only confirm dialog tracked. It is filled by showConfirm and emptied by
	 * dismissConfirmDialog.
	 */
	private static ConfirmDialog confirmDialog;

	/**
	 * Dismisses the tracked confirm dialog only when its context is an Activity that is not
	 * finishing; otherwise it just logs which condition failed. An exception thrown by dismiss is
	 * caught and logged rather than passed to the caller.
	 */
	public static void dismissConfirmDialog() {
		if (confirmDialog != null) {
			if (confirmDialog.context != null && confirmDialog.context instanceof Activity && !((Activity)confirmDialog.context).isFinishing()) {
				try {
					confirmDialog.dismiss();
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage());
					MySlf4jLog.error(logger, e);
				}

			} else {

				if (confirmDialog.context == null) {
					MySlf4jLog.debug(logger, "dialog context is null");
				} else {
				    if (!(confirmDialog.context instanceof Activity)) {
                        MySlf4jLog.debug(logger, "dialog context is not activity. " + confirmDialog.context.getClass().getSimpleName());
                    } else {
                        MySlf4jLog.debug(logger, "dialog context is activity." + confirmDialog.context.getClass().getSimpleName() + " isFinishing=" + ((Activity) confirmDialog.context).isFinishing());
                    }

				}
			}
			// Cleared even when dismiss was skipped or failed, so a later showConfirm always
			// starts from an empty slot.
			confirmDialog = null;
		}
	}

	/**
	 * @see {@link #showToast(Context, String)}
	 */
	public static void showToast(Context context, int resId) {
		// Resolves the string resource and then delegates. A null context throws here because
		// getResources is called before any check.
		showToast(context, context.getResources().getString(resId));
	}

	/**
	 * @see {@link #showPrompt(Context, String, Runnable)}
	 */
	public static void showPrompt(Context context, int msgId, Runnable onConfirm) {
		// getText(...).toString() keeps only the plain characters of the resource text. Unlike the
		// String overload, this one does not tolerate a null context, since it reads resources
		// first.
		showPrompt(context, context.getResources().getText(msgId).toString(), onConfirm);
	}

	public static void updateLoading(Context context, int msgId, String append) {
		// Resolves the resource into the base message. The optional suffix is added by the String
		// overload.
		updateLoading(context, context.getResources().getString(msgId), append);
	}



	/**
	 * Inflates the custom toast layout on every call and shows it for Toast.LENGTH_SHORT. The pad
	 * text size is chosen only when width is strictly greater than height, so a square screen gets
	 * the normal size.
	 */
	public static void showToast(Context context, String msg) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.umsmpospi_dialog_toast, null);
		TextView toastTxt = (TextView) toastView.findViewById(R.id.toast_short_msg);
		//如果屏幕宽度大于高度，证明是pad
		if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
			toastTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
		} else {
			toastTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
		}
		toastTxt.setText(msg);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示提示框
	 */
	public static void showPrompt(Context context, String msg, Runnable onConfirm) {
		// A prompt shown here is not kept in a static slot, so dismissConfirmDialog and
		// dismissLoading never close it. A null context simply shows nothing.
		if (context != null) {
			PromptDialog dialog = new PromptDialog(context, msg, onConfirm);
			dialog.show();
		}
	}

	/**
	 * 更新加载框的提示文字
	 */
	public static void updateLoading(Context context, String msg, String append) {
		// Silently does nothing when no loading dialog is tracked, the context is null, or the
		// context is a finishing Activity.
		if (loadingDialog == null) {
			return;
		}

		if (context == null) {
			return;
		}

		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		// A null suffix adds nothing. For example, msg "Reading" with append "..." gives
		// "Reading...". setMessage writes to the view assigned in onCreate, so this relies on the
		// tracked dialog having been shown.
		loadingDialog.setMessage(msg + (append == null ? "" : append));
	}

	/**
	 * 显示提示框。此对话框带滚动条。
	 * 
	 * @param context 上下文
	 * @param msg 提示内容
	 * @param buttonName 确定按钮的文字
	 * @param onConfirm 点击确定按钮后要执行的操作
	 */
	public static void showScrollPrompt(Context context, String msg, String buttonName, Runnable onConfirm) {
		// Like showPrompt, this dialog is untracked, and a null context shows nothing.
		if (context != null) {
			ScrollPromptDialog dialog = new ScrollPromptDialog(context, msg, buttonName, onConfirm);
			dialog.show();
		}
	}

	/**
	 * 显示确认框。此对话框不带滚动条。
	 * 
	 * @param content 提示内容
	 * @param btnNameYes 确认按钮文字
	 * @param btnNameNo 取消按钮文字
	 * @param onYes 点击确认按钮要执行的操作
	 * @param onNo 点击取消按钮要执行的操作
	 */
	public static void showConfirm(Context mContext, String content, String btnNameYes, String btnNameNo, Runnable onYes, Runnable onNo) {
		// Closes any tracked confirm dialog first. If the new one cannot be shown, the slot stays
		// empty.
		dismissConfirmDialog();
		confirmDialog = null;
		if (mContext == null) {
			MySlf4jLog.printSafeWord(logger, "showConfirmDialog context is null");
			return;
		}
		// Shown only for an Activity that is not finishing. For any other context type, such as an
		// Application context, nothing is shown and only the class name is logged.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				MySlf4jLog.printSafeWord(logger, "showConfirmDialog context=" + mContext.getClass().getSimpleName() + " isnotFinishing");
				// Always built non-scrollable, so ConfirmDialog.onCreate takes its short-content
				// branch for dialogs created here.
				confirmDialog = new ConfirmDialog(mContext, content, false, btnNameYes, btnNameNo, onYes, onNo);
				confirmDialog.show();
			} else {
				MySlf4jLog.printSafeWord(logger, "showConfirmDialog context=" + mContext.getClass().getSimpleName() + " isFinishing");
			}
		} else {
			MySlf4jLog.printSafeWord(logger, "showConfirmDialog context=" + mContext.getClass().getSimpleName());
		}


	}

	/**
	 * 显示加载框
	 */
	public static void showLoading(Context context, String msg, boolean cancelable) {

		// The previous loading dialog is dismissed before the new context is checked, so after a
		// null or finishing context no loading dialog is tracked.
		dismissLoading();

		if (context == null) {
			MySlf4jLog.debug(logger, "context=null");
			return;
		}

		// Non-Activity contexts pass this check and are shown, unlike in showConfirm.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			MySlf4jLog.debug(logger, "context=" + context.getClass().getSimpleName());
			return;
		}

		loadingDialog = new LoadingDialog(context, msg, cancelable);
		loadingDialog.show();
	}

	public static void showLoading(Context context, int msgId, boolean cancelable) {
		showLoading(context, context.getResources().getText(msgId).toString(), cancelable);
	}

	/**
	 * 关闭对话框
	 */
	public static void dismissLoading() {
		// Calls dismiss only when the dialog's context is a non-finishing Activity and the dialog
		// is showing. In any other case the dialog is left as it is and the reason is logged.
		// Exceptions from dismiss are caught and logged.
		if (loadingDialog != null) {
			try {

				if (loadingDialog.context instanceof Activity && !((Activity) loadingDialog.context).isFinishing() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				} else {
					// Also reached when the Activity is alive but the dialog is not showing; that
					// case logs isFinishing=false.
					if (loadingDialog.context == null) {
						MySlf4jLog.debug(logger, "dialogLoading context is null");
					} else {
					    if (!(loadingDialog.context instanceof Activity)) {
                            MySlf4jLog.debug(logger, "dialogLoading context is not activity. " + loadingDialog.context.getClass().getSimpleName());
                        } else {
                            MySlf4jLog.debug(logger, "dialogLoading context is activity." + loadingDialog.context.getClass().getSimpleName() + " isFinishing=" + ((Activity) loadingDialog.context).isFinishing());
                        }

					}

				}

			} catch (Exception e) {
				MySlf4jLog.error(logger, e);
				LogUtil.warn(e.getLocalizedMessage());
			}
			// Cleared in every path, so showLoading and updateLoading no longer see the old
			// dialog.
			loadingDialog = null;
		}
	}

	// 加载框
	public static class LoadingDialog extends Dialog {

		/**
		 * Held until onCreate copies it into messageView. Later changes go through setMessage
		 * instead.
		 */
		private String message;
		public TextView messageView;
		/**
		 * Used by onCreate to read dimension resources, and by the static helpers to check whether
		 * its Activity is finishing.
		 */
		private Context context;
		private boolean cancelable;

		public LoadingDialog(Context context, String message, boolean cancelable) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.message = message;
			this.context = context;
			this.cancelable = cancelable;
		}

		/**
		 * messageView is assigned only in onCreate, so calling this before the dialog is first
		 * shown reaches a null view.
		 */
		public void setMessage(String message) {
			messageView.setText(message);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Makes the window wrap its content and centers it before the content view is
			// inflated.
			getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
			getWindow().getAttributes().gravity = Gravity.CENTER;
			this.setContentView(R.layout.umsmpospi_dialog_progressbar);
			this.messageView = (TextView) this.findViewById(R.id.msg);

			//如果屏幕宽度大于高度，证明是pad
			if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
			} else {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
			}

			this.messageView.setText(message);
			// The back key follows the caller's cancelable flag, but touches outside the dialog
			// never cancel it.
			this.setCancelable(cancelable);
			this.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Two-button dialog whose buttons each dismiss it and then run their own Runnable. Back and
	 * outside touches are disabled, so closing it requires one of the buttons.
	 */
	public static class ConfirmDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private String message;
		/**
		 * Chooses the scroll view for long text or the plain short text view. The other view is
		 * hidden.
		 */
		private boolean isScrollable;
		private String yesText;
		private String noText;
		private Runnable onYes;
		private Runnable onNo;

		private Button yesButton;
		private Button noButton;
		private TextView longContentView;

		public ConfirmDialog(Context context, String message,
							 boolean isScrollable, String yesText, String noText, Runnable onYes,
							 Runnable onNo) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.context = context;
			this.message = message;
			this.isScrollable = isScrollable;
			this.yesText = yesText;
			this.noText = noText;
			this.onYes = onYes;
			this.onNo = onNo;
		}

		@Override
		public void onClick(View v) {
			// dismiss runs before the Runnable, so a Runnable that opens a new dialog does not
			// stack it on this one.
			if (R.id.btn_prompt_two_yes == v.getId()) {
				dismiss();
				if (onYes != null) {
					onYes.run();
				}
			} else if (R.id.btn_prompt_two_no == v.getId()) {
				dismiss();
				if (onNo != null) {
					onNo.run();
				}
			} else {
				// Only the two buttons register this listener, so this branch only logs an
				// unexpected view id.
				MySlf4jLog.warn(logger, "不存在此按钮 id=" + v.getId());
			}

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.umsmpospi_dialog_prompt_two);
			yesButton = (Button) this.findViewById(R.id.btn_prompt_two_yes);
			ScrollView scrollView = (ScrollView) this.findViewById(R.id.scroll_prompt_two_context);
			TextView shortContentView = (TextView) this.findViewById(R.id.txt_prompt_two_content_short);
			noButton = (Button) this.findViewById(R.id.btn_prompt_two_no);
			yesButton.setBackgroundResource(R.drawable.umsmpospi_white_blue_left);
			noButton.setBackgroundResource(R.drawable.umsmpospi_white_blue_right);

			longContentView = (TextView) this.findViewById(R.id.txt_prompt_two_context_long);

			// The same strict width-greater-than-height test as the toast sets the text size on
			// all four views.
			if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				longContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				shortContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
			} else {
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				longContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				shortContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
			}
			if (isScrollable) {
				scrollView.setVisibility(View.VISIBLE);
				LayoutParams params = scrollView.getLayoutParams();
				// Portrait scrollable case. For example, 1080x1920 gives a 1080 by 540 scroll area
				// and buttons (int)(540*0.36)=194 high.
				if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
					params.width = DeviceManager.getScreenWidth();
					params.height = params.width / 2;
					yesButton.setHeight((int) (params.height * 0.36));
					noButton.setHeight((int) (params.height * 0.36));
				} else {
					// Landscape or square case. For example, 1920x1080 gives width
					// (int)(1080*0.74)=799, height (int)(799*0.37)=295, and buttons
					// (int)(295*0.4)=118.
					params.width = (int) (DeviceManager.getScreenHeight() * 0.74);
					params.height = (int) (params.width * 0.37);
					yesButton.setHeight((int) (params.height * 0.4));
					noButton.setHeight((int) (params.height * 0.4));
				}
				scrollView.setLayoutParams(params);
				shortContentView.setVisibility(View.GONE);

				longContentView.setText(message);
			} else {
				scrollView.setVisibility(View.GONE);
				shortContentView.setVisibility(View.VISIBLE);
				LayoutParams params = shortContentView.getLayoutParams();
				// Non-scrolling portrait uses width/2.5. A 1080 width gives a height of 432 and
				// buttons (int)(432*0.36)=155.
				if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
					params.width = DeviceManager.getScreenWidth();
					params.height = (int) (params.width / 2.5);
					yesButton.setHeight((int) (params.height * 0.36));
					noButton.setHeight((int) (params.height * 0.36));
				} else {
					params.width = (int) (DeviceManager.getScreenHeight() * 0.74);
					params.height = (int) (params.width * 0.37);
					yesButton.setHeight((int) (params.height * 0.4));
					noButton.setHeight((int) (params.height * 0.4));
				}
				shortContentView.setLayoutParams(params);
				shortContentView.setText(message);
			}

			yesButton.setText(yesText);
			noButton.setText(noText);

			yesButton.setOnClickListener(this);
			noButton.setOnClickListener(this);
			// Back and outside touches are disabled, so only the two buttons close the dialog.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Single-button prompt whose button text comes from the umsmpospi_confirm string resource.
	 * Pressing the button dismisses the dialog and then runs onConfirm if it is set.
	 */
	public static class PromptDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private String message;
		private Runnable onConfirm;
		private String buttonText;

		private TextView messageView;
		private Button confirmButton;

		public PromptDialog(Context context, String message, Runnable onConfirm) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.context = context;
			this.message = message;
			this.onConfirm = onConfirm;
			this.buttonText = context.getResources().getString(R.string.umsmpospi_confirm);
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (onConfirm != null) {
				onConfirm.run();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.umsmpospi_dialog_prompt_one);

			confirmButton = (Button) this.findViewById(R.id.bn_dialog_prompt_ob);
			messageView = (TextView) this.findViewById(R.id.msg_dilaog_peompt_ob);

			//如果屏幕宽度大于高度，证明是pad
			if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
			} else {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
			}


			LayoutParams params = messageView.getLayoutParams();
			// In portrait the height is width/2.5 and the button keeps its layout height.
			// Landscape uses the same 0.74 and 0.37 sizing as ConfirmDialog and sets the button to
			// 40% of that height.
			if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
				params.width = DeviceManager.getScreenWidth();
				params.height = (int) (params.width / 2.5);
			} else {
				params.width = (int) (DeviceManager.getScreenHeight() * 0.74);
				params.height = (int) (params.width * 0.37);
				confirmButton.setHeight((int) (params.height * 0.4));
			}
			messageView.setLayoutParams(params);

			messageView.setText(message);
			confirmButton.setText(buttonText);

			confirmButton.setOnClickListener(this);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * One-button prompt with caller-supplied button text and a scrolling message layout. A click
	 * dismisses the dialog and then runs onConfirm if it is set.
	 */
	public static class ScrollPromptDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private String message;
		private String buttonText;
		private Runnable onConfirm;

		private TextView messageView;
		private Button confirmButton;

		public ScrollPromptDialog(Context context, String message, String buttonText, Runnable onConfirm) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.context = context;
			this.message = message;
			this.buttonText = buttonText;
			this.onConfirm = onConfirm;
		}

		@Override
		public void onClick(View v) {
			dismiss();

			if (onConfirm != null) {
				onConfirm.run();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.umsmpospi_dialog_prompt_scroll);

			confirmButton = (Button) this.findViewById(R.id.bn_dialog_prompt_ob);
			messageView = (TextView) this.findViewById(R.id.msg_dilaog_peompt_ob);
			LayoutParams layoutParams = messageView.getLayoutParams();

			//如果屏幕宽度大于高度，证明是pad
			if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
			} else {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
			}

			// In portrait only the width changes, so the message view keeps the height given by
			// its layout. Landscape fixes the height at 37% of the width.
			if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
				layoutParams.width = DeviceManager.getScreenWidth();
			} else {
				layoutParams.width = (int) (DeviceManager.getScreenHeight() * 0.74);
				layoutParams.height = (int) (layoutParams.width * 0.37);
				confirmButton.setHeight((int) (layoutParams.height * 0.4));
			}
			messageView.setLayoutParams(layoutParams);

			messageView.setText(message);
			confirmButton.setText(buttonText);

			confirmButton.setOnClickListener(this);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * Titled one-button dialog. None of the static helpers here create it, so callers construct
	 * and show it directly.
	 */
	public static class OneButtonDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private String message;
		private Runnable onConfirm;
		private Button confirmButton;
		private TextView titleView;
		private String title;
		private String confirmText;
		private TextView contentView;
		private LinearLayout contentLayout;

		public OneButtonDialog(Context context, String title, String message, Runnable onConfirm) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.context = context;
			this.message = message;
			this.onConfirm = onConfirm;
			this.title = title;
			this.confirmText = context.getResources().getString(R.string.umsmpospi_confirm);
		}

		@Override
		public void onClick(View v) {

			dismiss();
			if (onConfirm != null) {
				onConfirm.run();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.umsmpospi_dialog_one_btn_title);

			confirmButton = (Button) this.findViewById(R.id.confirm);
			contentView = (TextView) this.findViewById(R.id.dialogContent);
			titleView = (TextView) this.findViewById(R.id.dialogTitle);
			contentLayout = (LinearLayout) this.findViewById(R.id.dialogContentView);

			if (DeviceManager.getScreenWidth() > DeviceManager.getScreenHeight()) {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
				// The title gets the larger pad_large_size on wide screens, while the content uses
				// pad_big_size.
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_pad_large_size));
			} else {
				confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_big_text_size));
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_normal_text_size));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.umsmpospi_big_text_size));
			}


			LayoutParams params = contentLayout.getLayoutParams();
			// The portrait height is 29.8% of screen height, so a 1920 height gives 572. In
			// landscape, a 1080 height gives 799 by 295 and a button (int)(295*0.35)=103 high.
			if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
				params.width = DeviceManager.getScreenWidth();
				params.height = (int) (DeviceManager.getScreenHeight() * 0.298);
			} else {
				params.width = (int) (DeviceManager.getScreenHeight() * 0.74);
				params.height = (int) (params.width * 0.37);
				confirmButton.setHeight((int) (params.height * 0.35));
			}
			contentLayout.setLayoutParams(params);
			// Each text is applied only when StringUtils.isNotEmpty accepts it; otherwise the text
			// from the layout stays.
			if (StringUtils.isNotEmpty(message)) {
				contentView.setText(message);
			}
			if (StringUtils.isNotEmpty(confirmText)) {
				confirmButton.setText(confirmText);
			}
			if (StringUtils.isNotEmpty(title)) {
				titleView.setText(title);
			}


			confirmButton.setOnClickListener(this);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Called with the dialog's context and the text exactly as typed, untrimmed, once its trimmed
	 * length is at most 20.
	 */
	public static interface InputCallback {
		public void onInput(Context context, String inputStr);
	}

	public static class InputDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private String initialText;
		private InputCallback callback;

		private EditText inputView;
		private Button okButton, cancelButton;

		public InputDialog(Context context, String initialText, InputCallback callback) {
			super(context, R.style.umsmpospi_umsDialogStyle);
			this.context = context;
			this.initialText = initialText;
			this.callback = callback;
		}

		/**
		 * OK rejects input whose trimmed length exceeds 20 with a toast and keeps the dialog open.
		 * Otherwise it passes the untrimmed text to the callback and, having no break, falls
		 * through to the cancel case, so the dialog is dismissed after the callback. Cancel only
		 * dismisses.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_ok: // 备注信息只能在20字以内
					String inputStr = inputView.getText().toString();
					if (inputStr.trim().length() > 20) {
						DialogUtils.showToast(context, R.string.umsmpospi_memo_content_error);
						return;
					}
					// callback is invoked without a null check, so it must be non-null for OK to
					// work.
					callback.onInput(context, inputStr);

				case R.id.dialog_cancel:
					dismiss();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_input);
			okButton = (Button) this.findViewById(R.id.dialog_ok);
			cancelButton = (Button) this.findViewById(R.id.dialog_cancel);
			LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.dialogContent);
			inputView = (EditText) this.findViewById(R.id.dialogInputContent);

			// Pre-fills only non-blank initial text and puts the cursor at its end. This runs
			// before the text watcher is added, so the initial text is not cut to 20 characters.
			if (initialText != null && !"".equals(initialText.trim())) {
				inputView.setText(initialText);
				inputView.setSelection(initialText.length());
			}

			LayoutParams params = linearLayout.getLayoutParams();
			// Portrait height is 33.63% of screen height, so a 1920 height gives 645. Landscape
			// uses the shared 0.74 and 0.37 sizing.
			if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
				params.width = DeviceManager.getScreenWidth();
				params.height = (int) (DeviceManager.getScreenHeight() * 0.3363);
			} else {
				params.width = (int) (DeviceManager.getScreenHeight() * 0.74);
				params.height = (int) (params.width * 0.37);
			}
			linearLayout.setLayoutParams(params);

			setCancelable(false);
			setCanceledOnTouchOutside(false);
			cancelButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			inputView.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable txt) {

					String text = txt.toString();
					try {
						// Cuts longer text to its first 20 characters and moves the cursor to the
						// end. The setText call re-enters this method, which then sees exactly 20
						// characters and stops.
						if (text.length() > 20) {
							inputView.setText(text.substring(0, 20));
							inputView.setSelection(20);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
		}
	}
}
