/*
 * Shows whether receipts print split or merged, and uploads a change. Each resume runs
 * startTickInfo, whose callback stores the server object in info and posts message 1 to mHandler,
 * which calls initBaseView to check rd1 or rd2. A click on bt_kitchen_edit runs check, which
 * writes the choice into info; then proShow and addTemplate send info back, and addTemplate's
 * callback dismisses the progress.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.UpdateIsSplitReceiptInputDto;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueTickekInfoSpilt;
import com.landavan.km.onlinemoney.canyin.msg.RequestTemplateSplit;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

/**合并打印
 */
public class QuickTicketActivity extends BaseNetActivity {
	private RadioButton rd1,rd2;
	private UpdateIsSplitReceiptInputDto info;
	/**
	 * Message 1 follows a successful fetch, so initBaseView reads a freshly stored info.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initBaseView();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_quick);
		// Only the back button gets a click listener here.
		initView();
		
	}
	private void initView() {
		rd1=(RadioButton) findViewById(R.id.rd_single_print);
		rd2=(RadioButton) findViewById(R.id.rd_merge_print);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}
	/**
	 * Writes the choice into info, which is set only by a successful startTickInfo, and returns
	 * false while info is null.
	 */
	public boolean check(){
		if(info==null){
			return false;
		}
		// rd1 gives isSplit 1 and anything else gives 0, also when neither button is checked.
		if(rd1.isChecked()){
			info.setIsSplit(1);
		}else{
			info.setIsSplit(0);
		}
		return true;
	}
	@Override
	public void onNoDoubleClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_kitchen_edit:
			if(check()){
				// The progress is shown here, not in addTemplate, and closed in addTemplate's
				// callback.
				proShow();
				addTemplate();
			}
			
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置模版
	 */
	private void addTemplate() {
		

		// The request carries info with the isSplit value that check just set.
		RequestTemplateSplit request = new RequestTemplateSplit(info);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
	
			@Override
			protected boolean onHandle(
					ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
				// Dismissed first so the progress from onNoDoubleClick closes on every path.
				proDismiss();
				if (!result.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<String> body = getResponseBody(result);
				if (body == null) {
					Log.e("", "body null");
					return true;
				}
				// State code 1 is success; otherwise the message, if not empty, is toasted and
				// isNeedLogout is called with it.
				if (body.getStateCode() == 1) {
					Tool.toastShow(mActivity, "修改成功");
				} else {
					String msg = body.getErrorMessage();
					if (!TextUtils.isEmpty(msg)) {
						if (msg.length() > Integer.MAX_VALUE) {
							msg = getString(R.string.server_error);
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
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, which resets the radio buttons to the server value.
		startTickInfo();
	}
	public void startTickInfo() {
		proShow();
		RequestQueueTickekInfoSpilt request = new RequestQueueTickekInfoSpilt();
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<UpdateIsSplitReceiptInputDto>>() {
	
			@Override
			protected boolean onHandle(
					ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<UpdateIsSplitReceiptInputDto>>> result) {
				proDismiss();
				if (!result.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<UpdateIsSplitReceiptInputDto> body = getResponseBody(result);
				if (body == null) {
					Log.e("", "body null");
					return true;
				}
				if (body.getStateCode() == 1) {
					info=body.getData();
					mHandler.sendEmptyMessage(1);
				} else {
					String msg = body.getErrorMessage();
					if (!TextUtils.isEmpty(msg)) {
						if (msg.length() > Integer.MAX_VALUE) {
							msg = mActivity.getString(R.string.server_error);
						}
						Tool.toastShow(mActivity, msg);
					}
				}
				return true;
			}
		});
		request.request();
	}

	public void initBaseView() {
		// isSplit 1 checks rd1, 0 checks rd2, and any other value leaves both unchecked.
		rd1.setChecked(info.getIsSplit()==1);
		rd2.setChecked(info.getIsSplit()==0);
	}
}
