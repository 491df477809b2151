/*
 * Shows and edits the queue ticket's lineup setting: whether a skipped number stays valid for some
 * following tables, and how many. Each resume downloads the setting into mlineUpData, and the
 * callback posts message 1 to handler, whose initQueen sets the radio buttons, shows or hides
 * queueInfoLayout and fills pass_number. The save and edit buttons run checkData, then updataData
 * copies the views into mlineUpData and uploads it. onCreate also calls startTickInfo("6"), and
 * initBaseView writes the hint text from mTicketInfo.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.LineUpData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueSettingDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueSettingUpdate;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.NumberEditView;

public class QueenTicketActivity extends BaseTickActivity {
	private RadioGroup rg;
	private RadioButton rd1,rd2;
	private LinearLayout queueInfoLayout;
	private TextView tv_show;
	private NumberEditView pass_number;
	private LineUpData mlineUpData;
	/**
	 * Message 1 means mlineUpData has just been replaced by a download; initQueen then rebuilds
	 * the views from it, so the network callback itself never touches the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initQueen();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen reloads the server values and
		// initQueen overwrites any choice that was not saved.
		downloadData();
	}
	private void downloadData() {
		proShow();
		final RequestQueueSettingDownload request = new RequestQueueSettingDownload();
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<LineUpData>>() {

			@Override
			protected boolean onHandle(
					ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<LineUpData>>> result) {
				// Dismissed first so the progress shown by downloadData closes on every path,
				// including a parse failure and a null body.
				proDismiss();
				if (!result.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<LineUpData> body = getResponseBody(result);
				if (body == null) {
					Log.e("", "body null");
					return true;
				}
				// State code 1 is success; otherwise the server message, if any, is toasted, and
				// isNeedLogout gets it even when it is null or empty.
				if (body.getStateCode() == 1) {// 如果成功
					mlineUpData = body.getData();
					handler.sendEmptyMessage(1);
				} else {
					String msg = body.getErrorMessage();
					if (!TextUtils.isEmpty(msg)) {
						if (msg.length() > Integer.MAX_VALUE) {
							msg = mActivity.getString(R.string.server_error);
						}
						Tool.toastShow(mActivity, msg);
					}
					// 判断是否需要退出登录
					isNeedLogout(msg);
				}
				return false;
			}
		});
		request.request();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_queen);
		// initView must run before initAction, which adds a listener to the rg found there.
		initView();
		initAction();
		initData();
	}

	private void initView() {
		tv_show=(TextView) findViewById(R.id.tv_show);
		rd2=(RadioButton) findViewById(R.id.rb_queen_yes);
		rd1=(RadioButton) findViewById(R.id.rb_queen_no);
		rg=(RadioGroup) findViewById(R.id.equipment_iseatin_rg);
		queueInfoLayout = (LinearLayout) findViewById(R.id.queue_info);
		pass_number=(NumberEditView) findViewById(R.id.pass_number);
	}

	private void initAction() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_save).setOnClickListener(this);
		findViewById(R.id.bt_cashier_edit).setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_queen_no:
					queueInfoLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_queen_yes:
					queueInfoLayout.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
	}
	private void initData() {

		startTickInfo("6");
	}
	@Override
	public void onNoDoubleClick(View v) {
		super.onNoDoubleClick(v);
		switch (v.getId()) {
		// The edit and save buttons run the same check-then-upload path.
		case R.id.bt_cashier_edit:
			if (!checkData()) {
				return;
			}
			updataData();
			break;
		case R.id.iv_save:
			if(!checkData()){
				return;
			}
			updataData();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	 //界面检查数据
	private boolean checkData() {
		// Only the yes option (rd2) needs a table count; with rd1 checked, pass_number is ignored
		// and updataData sends 3.
		if(rd2.isChecked()){
			if(pass_number.isInputEmpty()){
				Tool.toastShow(this, "请输入过号顺延桌数");
				return false;
			}
			// Zero and negative counts are refused; 1 and above pass.
			if(pass_number.getCurrentNumber()<=0){
				Tool.toastShow(this, "过号顺延桌数必须大于1");
				return false;
			}
		}
		return true;
	}
	@Override
	public void initBaseView() {
		// Rule 1 puts the count into the hint, e.g. 3 tables gives 温馨提示：过号顺延3桌有效; any other rule
		// shows the invalid text.
		if(mTicketInfo.getLineupRule()==1){
			tv_show.setText("温馨提示：过号顺延"+mTicketInfo.getLineupTableNum()+"桌有效");
		}else{
			tv_show.setText("温馨提示：过号无效！");
		}

	}

	/**
	 * Writes into mlineUpData, which initQueen sets after the download, and does nothing before.
	 */
	private void updataData() {
		if (mlineUpData == null) {
			return;
		}
		// rd1 gives rule 0 and anything else gives rule 1, so if neither button is checked the
		// rule sent is 1.
		int rd=rd1.isChecked()?0:1;
		mlineUpData.setLineupRule(rd);
		if(rd1.isChecked()){
			mlineUpData.setLineupTableNum(3);
		}else{
			mlineUpData.setLineupTableNum(pass_number.getCurrentNumber());
		}
		// mlineUpData is changed in place before the request, so it keeps the new values even if
		// the upload fails.
		proShow();
		final RequestQueueSettingUpdate request = new RequestQueueSettingUpdate(
				mlineUpData);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<Boolean>>() {
			@Override
			protected boolean onHandle(
					ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<Boolean>>> result) {
				proDismiss();
				if (!result.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<Boolean> body = getResponseBody(result);
				if (body == null) {
					Log.e("", "body null");
					return true;
				}
				if (body.getStateCode() == 1) {
					Tool.toastShow(mActivity, "修改成功");
				} else {
					String msg = body.getErrorMessage();
					if (!TextUtils.isEmpty(msg)) {
						if (msg.length() > Integer.MAX_VALUE) {
							msg = mActivity.getString(R.string.server_error);
						}
						Tool.toastShow(mActivity, msg);
					}
					// 判断是否需要退出登录
					isNeedLogout(msg);
				}
				return false;
			}

		});
		request.request();
	}

	private void initQueen() {
		// A null download result gets defaults of rule 1 and 3 tables, so the screen shows the yes
		// option with 3.
		if(mlineUpData==null){
			mlineUpData=new LineUpData();
			mlineUpData.setLineupRule(1);
			mlineUpData.setLineupTableNum(3);
		}
		// Rule 0 checks rd1 and hides the count; any other value checks rd2 and shows it.
		if (mlineUpData.getLineupRule()==0) {
			rd1.setChecked(true);
			queueInfoLayout.setVisibility(View.GONE);
		} else {
			queueInfoLayout.setVisibility(View.VISIBLE);
			rd2.setChecked(true);
		}
		pass_number.setInitData(mlineUpData.getLineupTableNum());
	}
}
