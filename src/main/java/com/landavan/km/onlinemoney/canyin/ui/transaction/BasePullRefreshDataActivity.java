/*
 * Base activity for pull-to-refresh report lists that also offers export by email. Subclasses
 * assign listView, call initPullToRefreshView and override query and queryAddData; pull gestures
 * drive those hooks through the shared page counter index. showSendDialog collects an address,
 * check validates and stores it, and sendEmail then builds a RequestExportReport from the filter
 * fields; showSendSuccess appears when the server answers true. endRefershError ends a stuck
 * refresh by posting to the handler created in onCreate.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestExportReport;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BasePullRefreshDataActivity extends BaseNetActivity {

	/**
	 * Passed unchanged to RequestExportReport as the report kind.
	 */
	public int reporttype = 0;

	/**
	 * Order type filter; 0 means no filter, and exportReport sends it as an empty string.
	 */
	public int type = 0;

	/**
	 * Order state filter, with the same rule for 0 as type.
	 */
	public int state = 0;

	public int invoice = 0;

	public int ty = 0;

	public int st = 0;

	public int in = 0;

	public int totalPage = 0;

	/**
	 * Date range sent with the export request; subclasses fill these in.
	 */
	public String start, end;

	public String orderNo = "";

	protected PullToRefreshListView listView;

	/**
	 * One-based page number: pull down resets it to 1, pull up advances it, and exportReport sends
	 * the current value.
	 */
	protected int index=1;

	/**
	 * The address-entry dialog; it is set to null on dismiss so that OK can send only once.
	 */
	private AlertDialog mAskDialog;

	/**
	 * The confirmation dialog shown after a successful export request.
	 */
	private AlertDialog mAskDialog1;

	/**
	 * Points at the input field of whichever dialog was built last; showSendSuccess repoints it to
	 * a hidden field.
	 */
	private EditText et_email;

	private Handler mBaseHandler;

	/**
	 * The address last validated by check, used by the request and by the confirmation text.
	 */
	private String email;

	/**
	 * Returns true only for a non-empty address that Tool.isEmail accepts, and saves it under
	 * Key.CODE_EMAIL so the next dialog starts prefilled; otherwise it marks the field with an
	 * error and focuses it.
	 */
	private boolean check() {
		email = et_email.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			et_email.setError("邮箱地址不能为空");
			et_email.requestFocus();
			return false;
		} else {
			Log.e("email", "" + Tool.isEmail(email));
			if (!Tool.isEmail(email)) {
				et_email.setError("邮箱格式不符合要求");
				et_email.requestFocus();
				return false;
			} else {
				if (Tool.isEmail(email)) {
					prefs.saveString(Key.CODE_EMAIL, email);
					return true;
				} else {
					et_email.setError("邮箱格式错误");
					et_email.requestFocus();
					return false;
				}
			}
		}
	}

	private void exportReport() {
		proShow();

		String tmp1 = "";
		String tmp2 = "";
		// Example: type 2 becomes "2", while type 0 stays "" so the server gets no type filter.
		if (type > 0) {
			tmp1 = type + "";
		}
		if (state > 0) {
			tmp2 = state + "";
		}

		RequestExportReport request = new RequestExportReport(start, end, index, orderNo, tmp1, tmp2,email,reporttype);

		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData>() {
			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData>> result) {
				// Dismissing first closes the progress indicator on every outcome, including a
				// parse failure.
				proDismiss();

				if (!result.isParseSuccess()) {
					Log.e("RequestExportReport","Parse failed");
					return true;
				}
				ResponseData body = getResponseBody(result);
				if (body != null) {

					// The data field is read as text; only a case-insensitive "true" shows the
					// confirmation, and any other value shows nothing.
					boolean bol = Boolean.parseBoolean(body.getData().toString());
					 if (bol) {
						showSendSuccess();
					}

					return false;

				} else {
					Log.e("RequestExportReport","body null");
					return true;
				}
			}

		});
		request.request();

	}

	private void sendEmail() {
		proShow();
		exportReport();
	}

	private void showSendSuccess(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_cashier_menu_popu_layout, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msg = (TextView) view.findViewById(R.id.message);

		title.setText("导出报表请求成功,邮件稍后发送,请注意查收!");
		msg.setText("接收邮箱 "+ email);

		et_email = (EditText) view.findViewById(R.id.password);
		et_email.setVisibility(View.GONE);

		final TextView btn_cancel = (TextView) view.findViewById(R.id.negative_view);
		btn_cancel.setVisibility(View.GONE);
		TextView btn_ok = (TextView) view.findViewById(R.id.positive_view);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getResources().getColor(R.color.text_red_color));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAskDialog1 != null && mAskDialog1.isShowing()) {
					mAskDialog1.dismiss();
					mAskDialog1 = null;
				}
			}
		});
		builder.setView(view);
		builder.create();
		mAskDialog1 = builder.show();
		WindowManager.LayoutParams wlp = mAskDialog1.getWindow().getAttributes();
		wlp.gravity = Gravity.TOP | Gravity.CENTER;
		// Places the dialog at the top centre, one sixth of the screen height down; on a
		// 1920-pixel-tall display that is 320 pixels.
		wlp.y = getWindowManager().getDefaultDisplay().getHeight() / 6;
		mAskDialog1.getWindow().setAttributes(wlp);
	}

	public void endRefershError() {
		// Must be called after onCreate, because the handler is created there; the message is
		// handled on the thread that created the handler.
		mBaseHandler.sendEmptyMessage(10001);
	}

	public void initPullToRefreshView() {

		// BOTH enables pull-down refresh and pull-up loading; the labels below apply only to the
		// pull-down layout, since getLoadingLayoutProxy(true, false) leaves out the end layout.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(true, false);
		endLabels.setPullLabel("正在下拉刷新。。。");
		endLabels.setRefreshingLabel("数据加载中。。。");
		endLabels.setReleaseLabel("放开以刷新");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down always restarts from the first page.
        index = 1;
        query();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raises a non-positive page to 1 before stepping, so index 0 becomes 2 and index 3
        // becomes 4; queryAddData then loads that page.
        if (index <= 1) {
        index = 1;
      }
      index++;
      queryAddData();
			}
		});
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 10001 is the code sent by endRefershError; other codes are ignored.
				case 10001:
					// ends the pull-to-refresh state after a failed load
					if (listView != null) {
						listView.onRefreshComplete();
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

  /**
   * Empty hooks that subclasses override: query reloads from page index, queryAddData appends that
   * page.
   */
  public void query() {
	}

	public void queryAddData() {
  }

	public void showSendDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_cashier_menu_popu_layout, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("请填写接收邮箱");

		et_email = (EditText) view.findViewById(R.id.password);
		et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_email.setHint("请输入您的邮箱地址");

		// Prefills the address last saved by check, or leaves the field empty on first use.
		et_email.setText(prefs.getString(Key.CODE_EMAIL,""));

		et_email.setVisibility(View.VISIBLE);

		final TextView btn_cancel = (TextView) view.findViewById(R.id.negative_view);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAskDialog != null && mAskDialog.isShowing()) {
					mAskDialog.dismiss();
					mAskDialog = null;
				}
			}
		});
		TextView btn_ok = (TextView) view.findViewById(R.id.positive_view);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getResources().getColor(R.color.text_red_color));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					// Sends only while the dialog is still showing and clears the reference first,
					// so a second tap on OK cannot start another export.
					if (mAskDialog != null && mAskDialog.isShowing()) {
						mAskDialog.dismiss();
						mAskDialog = null;
						sendEmail();
					}
				}
			}
		});
		builder.setView(view);
		builder.create();
		mAskDialog = builder.show();
		WindowManager.LayoutParams wlp = mAskDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.TOP | Gravity.CENTER;
		wlp.y = getWindowManager().getDefaultDisplay().getHeight() / 6;
		mAskDialog.getWindow().setAttributes(wlp);
	}


}
