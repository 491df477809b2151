/*
 * Lets the operator freeze or unfreeze one member. freezeStatus comes from the intent and defaults
 * to 0; it decides which icon is visible, the zc icon for 0 and the dj icon otherwise. Choosing
 * the other option asks for confirmation. submitFreezeStatus then flips the status and updates the
 * icons before posting. A failure flips the status back, and success returns the new status to the
 * caller and closes the screen.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYZT;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

public class HYZTActivity extends NetBaseActivity {

	private HintDialog confirmDialog;
	private ImageView zcIcon, djIcon;

	private String userId;
	private int freezeStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyzt);
		freezeStatus = getIntent().getIntExtra(Key.STATE, 0);
		userId = getIntent().getStringExtra(Key.USER_ID);
		initViews();
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		super.netResultFailed(failed, request);
		// Undoes the early flip made in submitFreezeStatus, so the icons again show the status
		// from before the request.
		freezeStatus = (freezeStatus == 0 ? 1 : 0);
		showFreezeStatus();
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		CommonUtils.showToast(this, "操作成功");
		Intent intent = new Intent();
		// The caller gets the status already flipped, e.g. 0 becomes 1 after a freeze.
		intent.putExtra(Key.STATE, freezeStatus);
		setResult(RESULT_OK, intent);
		closeSelf();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.re_zc:
			// Tapping the option already in effect does nothing and shows no dialog.
			if (freezeStatus == 0) {
				return;
			}
			confirmDialog.setTitle("确定解冻该会员吗?");
			confirmDialog.show();
			break;
		case R.id.re_dj:
			if (freezeStatus == 1) {
				return;
			}
			confirmDialog.setTitle("确定冻结该会员吗?");
			confirmDialog.show();
			break;
		case R.id.bt_confirm:
			confirmDialog.dismiss();
			submitFreezeStatus();
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	private void initViews() {
		zcIcon = (ImageView) findViewById(R.id.iv_zc);
		djIcon = (ImageView) findViewById(R.id.iv_dj);
		confirmDialog = new HintDialog(this);
		confirmDialog.setConfirmListener(this);
		showFreezeStatus();
	}

	/**
	 * Both icons are hidden first so that exactly one stays visible after any change.
	 */
	private void showFreezeStatus() {
		zcIcon.setVisibility(View.INVISIBLE);
		djIcon.setVisibility(View.INVISIBLE);
		(freezeStatus == 0 ? zcIcon : djIcon).setVisibility(View.VISIBLE);
	}

	private void submitFreezeStatus() {
		// The flip happens before sending so the icons change at once; netResultFailed reverses
		// it.
		freezeStatus = (freezeStatus == 0 ? 1 : 0);
		showFreezeStatus();
		RequestHYZT request = new RequestHYZT("/member/SetFreezeStatus");
		request.setStatus(freezeStatus);
		request.setUser_id(userId);
		NetRequest netRequest = new NetRequest(request, 0);
		netRequest.setMethod(NetRequest.METHOD.POST);
		sendRequest(netRequest);
	}
}
