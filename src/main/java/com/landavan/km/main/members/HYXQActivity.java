/*
 * Shows one member's details, fetched by the user id passed in the launching Intent, and opens
 * child screens for editing or viewing records. onCreate reads the id, initViews binds views and
 * calls loadData, and netResultSuccess stores the HYInfo in info and fills every view. Until info
 * arrives, all clicks except back are ignored. Edits made in child screens come back through
 * onActivityResult under codes 10 to 12, which update both info and the views; a state change also
 * sets dataChanged, so going back reports RESULT_OK to the caller.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.HYInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.members.record.HYCXZTDJLActivity;
import com.landavan.km.main.members.record.HYXQZZJLActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYXQ;
import com.landavan.km.util.CommonUtils;

/**
 * 会员详情界面
 */
public class HYXQActivity extends NetBaseActivity {
	/**
	 * Indexed by level order minus one, modulo 6, so there are six icons and orders above 6 wrap
	 * around.
	 */
	private int[] levelIcons = { R.drawable.icon_hydj1, R.drawable.icon_hydj2, R.drawable.icon_hydj3, 
			R.drawable.icon_hydj4, R.drawable.icon_hydj5, R.drawable.icon_hydj6 };
	private TextView nameView, phoneView, levelView, birthdayView, registerView, stateView, 
			typeView, czView, rewardView, xfView, balanceView, exchangeView, 
			remainView, countView, remarkView, cardNoView;
	private ImageView levelImage;
	private RelativeLayout infoLayout;
	private View infoDivider;
	private String userId;
	private HYInfo info;
	/**
	 * Set only by a returned state change (code 10) and read in onBackPressed to decide whether to
	 * return RESULT_OK.
	 */
	boolean dataChanged = false;
	Bundle extras;
	View cardLayout, cardDivider;
	
	@Override
    public void onNoDoubleClick(View v) {
		Class activity = null;
		// This guard keeps every branch below from reading a null info before the details request
		// succeeds; back is the only exception.
		if (info == null && v.getId() != R.id.iv_back) return;
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			return;
		// The three edit screens (state, remark, card number) start for result with codes 10, 11
		// and 12, which onActivityResult matches. Their return skips the plain startActivity at
		// the end.
		case R.id.re_state:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putInt(Key.STATE, info.getIs_freeze());
			CommonUtils.startActivityForResult(this, HYZTActivity.class, 10, extras);
			return;
		case R.id.re_bzxx:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putString(Key.TEXT_JS, info.getRemark());
			CommonUtils.startActivityForResult(this, HYEditBZActivity.class, 11, extras);
			return;
		case R.id.re_kh:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putString(Key.DEV_ID, info.getCard_no());
			CommonUtils.startActivityForResult(this, HYKHActivity.class, 12, extras);
			return;
		// The record rows share HYCXZTDJLActivity and differ only in the TYPE value: 5, 1, 4 and
		// 2.
		case R.id.rela_dhjl:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putInt(Key.TYPE, 5);
			extras.putString(Key.MOBILE, info.getMobile());
			activity = HYCXZTDJLActivity.class;
			break;
		case R.id.rela_czjl:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putInt(Key.TYPE, 1);
			extras.putString(Key.MOBILE, info.getMobile());
			activity = HYCXZTDJLActivity.class;
			break;
		case R.id.rela_tkjl:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putInt(Key.TYPE, 4);
			extras.putString(Key.MOBILE, info.getMobile());
			activity = HYCXZTDJLActivity.class;
			break;
		case R.id.rela_xfjl:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putInt(Key.TYPE, 2);
			extras.putString(Key.MOBILE, info.getMobile());
			activity = HYCXZTDJLActivity.class;
			break;
		case R.id.rela_zzjl:
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			extras.putString(Key.MOBILE, info.getMobile());
			activity = HYXQZZJLActivity.class;
			break;
		case R.id.re_nck:
			// A member with zero or fewer cards does not open the card list.
			if (info.getVipcard_total() <= 0) return;
			extras = new Bundle();
			extras.putString(Key.USER_ID, userId);
			activity = HYXQVIPActivity.class;
			break;
		case R.id.ib_hb:
			if(info == null) return;
			extras = new Bundle();
			extras.putString(Key.MOBILE, info.getMobile());
			activity = DRHBActivity.class;
			break;
		default:
			return;
		}
		// Reached only through the break cases, each of which has set both activity and extras.
		CommonUtils.startActivity(this, activity, extras);
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_name);
		levelView = (TextView) findViewById(R.id.tv_hydj);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		registerView = (TextView) findViewById(R.id.tv_rhsj);
		stateView = (TextView) findViewById(R.id.tv_state);
		typeView = (TextView) findViewById(R.id.tv_type);
		levelImage = (ImageView) findViewById(R.id.iv_level);
		czView = (TextView) findViewById(R.id.tv_ljcz);
		rewardView = (TextView) findViewById(R.id.tv_ljjl);
		xfView = (TextView) findViewById(R.id.tv_ljxf);
		balanceView = (TextView) findViewById(R.id.tv_dqjy);
		exchangeView = (TextView) findViewById(R.id.tv_xfjf);
		remainView = (TextView) findViewById(R.id.tv_jfjy);
		countView = (TextView) findViewById(R.id.tv_count);
		remarkView = (TextView) findViewById(R.id.tv_bzxx);
		cardNoView = (TextView) findViewById(R.id.tv_kh);
		cardLayout = findViewById(R.id.re_kh);
		cardDivider = findViewById(R.id.line_kh);
		infoLayout = (RelativeLayout)findViewById(R.id.rela_zzjl);
		infoDivider = (View)findViewById(R.id.v1);
		// When the IS_CHAIN preference is true, the rela_zzjl row and its divider are hidden, so
		// that record screen cannot be opened.
		if(prefs.getBoolean(Key.IS_CHAIN, false)){
			infoLayout.setVisibility(View.GONE);
			infoDivider.setVisibility(View.GONE);
		}
		loadData();
	}

	private void loadData() {
		RequestHYXQ request = new RequestHYXQ("/member/memberInfo");
		request.setUser_id(userId);
		sendRequest(new NetRequest(request).buildUIFrame());
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		info = (HYInfo) result;
		if(TextUtils.isEmpty(info.getReal_name()))
			nameView.setText("无");
		else
			nameView.setText(info.getReal_name());
		phoneView.setText(info.getMobile());
		levelView.setText(info.getLevel_name());
		// Level order 0 hides the icon. Otherwise, for example, order 7 gives (7 - 1) % 6 = 0 and
		// shows the first icon.
		if(info.getLevel_order() == 0)
			levelImage.setVisibility(View.GONE);
		else
			levelImage.setImageResource(levelIcons[(info.getLevel_order() - 1) % 6]);
		birthdayView.setText(info.getBirthday());
		registerView.setText(info.getCreate_time());
		// A freeze value of 0 shows the zc text in green; any other value shows dj in the top
		// color. onActivityResult repeats the same mapping for code 10.
		if(info.getIs_freeze() == 0){
			stateView.setText(R.string.zc);
			stateView.setTextColor(getResources().getColor(R.color.hint_green));
		}else{
			stateView.setText(R.string.dj);
			stateView.setTextColor(getResources().getColor(R.color.top_color));
		}
		// Member type 0 and 2 each get their own label; every other value falls to the third
		// label.
		if (info.getMember_type() == 0)
			typeView.setText("准会员");
		else if (info.getMember_type() == 2)
			typeView.setText("微信公众号用户");
		else 
			typeView.setText("APP用户");
		czView.setText(CommonUtils.formatMoney(info.getCz()) + "元");
		rewardView.setText(CommonUtils.formatMoney(info.getReward()) + "元");
		xfView.setText(CommonUtils.formatMoney(info.getXf()) + "元");
		balanceView.setText(CommonUtils.formatMoney(info.getBalance()) + "元");
		countView.setText(info.getVipcard_total() + "张");
		remarkView.setText(info.getRemark());
		exchangeView.setText(info.getExchange_point() + "分");
		remainView.setText(info.getRemain_point() + "分");
		// Without a card number the card row is hidden, which also removes the re_kh entry point
		// for the code 12 edit.
		if (TextUtils.isEmpty(info.getCard_no())) {
			cardLayout.setVisibility(View.GONE);
			cardDivider.setVisibility(View.GONE);
		} else {
			cardNoView.setText(info.getCard_no());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Only the state change marks dataChanged. Remark and card number edits update info
			// and the views locally without it.
			if (requestCode == 10) {
				dataChanged = true;
				int state = data.getIntExtra(Key.STATE, 0);
				info.setIs_freeze(state);
				if (state == 0) {
					stateView.setText(R.string.zc);
					stateView.setTextColor(getResources().getColor(R.color.hint_green));
				} else {
					stateView.setText(R.string.dj);
					stateView.setTextColor(getResources().getColor(R.color.top_color));
				}
			} else if (requestCode == 11) {
				String js = data.getStringExtra(Key.TEXT_JS);
				remarkView.setText(js);
				info.setRemark(js);
			} else if (requestCode == 12) {
				String js = data.getStringExtra(Key.DEV_ID);
				info.setCard_no(js);
				cardNoView.setText(js);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxq);
		// userId must be read before initViews, because initViews calls loadData, which sends it
		// in the request.
		userId = getIntent().getStringExtra(Key.USER_ID);
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set only after a state change; otherwise no result is set before closing.
		if (dataChanged)
			setResult(RESULT_OK);
		closeSelf();
	}

}
