/*
 * Lets the user pick a logistics company and enter a tracking number for one order, submits them
 * and hands them back to the caller. Tapping the company row requests the company list with code
 * 0. showCompanies copies the names on a worker thread, and pickerHandler shows a picker on the
 * main thread whose choice fills the company text and expressCode. The confirm button checks both
 * inputs and posts them with code 1. A true "state" in the JSON reply ends the screen with result
 * code 100 and the position, name, number and code extras.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DHLInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHLInfo;
import com.landavan.km.net.request.RequestSetLogistics;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentsActivity extends NetBaseActivity {

	/**
	 * Both are -1 when the launching Intent lacks the extra; position is only passed back in the
	 * result.
	 */
	private int orderId;
	private int position;
	/**
	 * Set only by picking a company, so it stays null if none was picked; it is returned as the
	 * "code" extra.
	 */
	private String expressCode;

	private TextView logisticsView;
	private EditText expressNoView;
	/**
	 * Replaced by each company list response; the picker looks up its chosen index here.
	 */
	private ArrayList<DHLInfo> companies;

	private Handler pickerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 is the only message handled; msg.obj carries the name list built by
			// showCompanies.
			case -1:
				ArrayList<String> channels = (ArrayList<String>) msg.obj;
				WheelPickerDialog dialog = new WheelPickerDialog(channels);
				dialog.show(getFragmentManager(), "LogisticsDiglog");
				dialog.setOnPickListener(new WheelPickerDialog.OnPickListener() {

					@Override
					public void onPicked(String itemText, int selectedIndex) {
						logisticsView.setText(itemText);
						// selectedIndex is a position in the names list, which lines up with
						// companies because the names are copied from it in order.
						DHLInfo info = companies.get(selectedIndex);
						expressCode = info.code;
					}
				});
				break;
			}
		}
	};

	// Cleared in onDestroy so the background thread does not post to a finished activity
	private boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipments);
		active = true;

		orderId = getIntent().getIntExtra(Key.DATA, -1);
		this.position = getIntent().getIntExtra("position", -1);

		initViews();
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	private void initViews() {
		logisticsView = (TextView) findViewById(R.id.tv_wl);
		expressNoView = (EditText) findViewById(R.id.et_dh);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) findViewById(R.id.tv_title);
			titleView.setText(title);
		}
	}

	private void loadLogisticsCompanies() {
		RequestDHLInfo request = new RequestDHLInfo("/sys/logisticscompanylist");
		sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.GET));
	}

	private void submitExpress() {
		String logistics = logisticsView.getText().toString().trim();
		String em = expressNoView.getText().toString().trim();

		// Both fields must be non-empty after trimming; otherwise a toast is shown and nothing is
		// sent.
		if (TextUtils.isEmpty(logistics)) {
			CommonUtils.showToast(this, "请选择物流公司名称");
			return;
		}
		if (TextUtils.isEmpty(em)) {
			CommonUtils.showToast(this, "请填写快递单号");
			return;
		}

		RequestSetLogistics request = new RequestSetLogistics("/deal/setOrderExpress");
		request.setExpress_name(logistics);
		request.setExpress_sn(em);
		request.setOrder_id(orderId);
		sendRequest(new NetRequest(request, 1).setMethod(NetRequest.METHOD.POST));
	}

	@Override
	public void onNoDoubleClick(View v) {
		super.onNoDoubleClick(v);
		switch (v.getId()) {
		case R.id.rl_kd:
			// Each tap fetches the list again and opens a new picker when it arrives.
			loadLogisticsCompanies();
			break;
		case R.id.bt_ok:
			submitExpress();
			break;
		}
	}

	/**
	 * Company names are copied in list order on a background thread. The dialog is then shown
	 * through pickerHandler on the main thread.
	 */
	public void showCompanies(final ArrayList<DHLInfo> companies) {
		final ArrayList<String> channels = new ArrayList<String>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (DHLInfo info : companies) {
					channels.add(info.name);
				}

				// Checked after the names are copied and before posting, so nothing is sent to the
				// handler once onDestroy has run.
				if (!active) {
					return;
				}

				Message message = Message.obtain();
				message.what = -1;
				message.obj = channels;
				pickerHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void netResultFailed(ResponseFailed request, NetRequest requestData) {
		super.netResultFailed(request, requestData);
	}

	@Override
	public void netResultSuccess(Object result, NetRequest requestData) {
		super.netResultSuccess(result, requestData);
		if (requestData.getCode() == 0) {
			companies = (ArrayList<DHLInfo>) result;
			// An empty list opens no picker.
			if (companies.size() > 0) {
				showCompanies(companies);
			}
		} else if (requestData.getCode() == 1) {
			try {
				// The submit reply arrives as a JSON string; the values returned to the caller are
				// read again from the views at this point.
				JSONObject json = new JSONObject((String) result);
				if (json.getBoolean("state")) {
					String logistics = logisticsView.getText().toString().trim();
					String em = expressNoView.getText().toString().trim();

					Intent data = new Intent();
					data.putExtra("position", position);
					data.putExtra("name", logistics);
					data.putExtra("number", em);
					data.putExtra("code", expressCode);
					// 100 is the result code SalesInfoActivity checks before it updates its row.
					setResult(100, data);
					finish();
				} else {
					CommonUtils.showToast(this, json.getString("msg"));
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged, and the screen stays open.
				e.printStackTrace();
			}
		}
	}

}
