/*
 * Lets the user pick a start date, an end date and the type and state filters, and hands them back
 * to the caller as a result. Each date field opens CalendarActivity with its own request code, and
 * onActivityResult writes the returned date into the field matching that code. The 全部 taps reset
 * the filter codes. btn_ok checks the dates before it returns result code 6 with the start, end,
 * type, state and invoice extras.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public  class TypeChioseActivity extends BaseNetActivity{
	private Context context;
	private ListView list;
	private LinearLayout ln_edit;
	private TextView tv_date1;
	private TextView tv_date2 ;
	@BindView(R.id.tv_type_all)TextView tv_type_all;//全部
	@BindView(R.id.tv_type_tc)TextView tv_type_tc;//堂吃
	@BindView(R.id.tv_type_wm)TextView tv_type_wm;//外卖
	@BindView(R.id.tv_checkout_all)TextView tv_checkout_all;//全部
	@BindView(R.id.tv_checkout_check)TextView tv_checkout_check;//已结账
	@BindView(R.id.tv_checkout_back)TextView tv_checkout_back;//已退单
	@BindView(R.id.tv_invoice_all)TextView tv_invoice_all;//全部
	@BindView(R.id.tv_invoice_opened)TextView tv_invoice_opened;//已开票
	@BindView(R.id.tv_invoice_unopen)TextView tv_invoice_unopen;//未开票

	private String[] types = new String[] {"全部", "堂吃", "快餐","外卖"};
	private String[] states = new String[] {"全部", "已结账", "已退单"};
	private boolean is_type = false;
	private int ty = 0;
	private int st = 0;
	private String type;
	private String state;
	private int invoice = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_chiose);
		context = this;
		ButterKnife.bind(this);
		initView();
	}

	private void initView(){
		// The two date fields are found by hand, not by ButterKnife, and they pass their clicks to
		// this activity's onClick.
		tv_date1 = (TextView)findViewById(R.id.tv_stream_date1);
		tv_date2 = (TextView)findViewById(R.id.tv_stream_date2);
		tv_date1.setOnClickListener(this);
		tv_date2.setOnClickListener(this);

		is_type = true;
		// ty and st come from the caller's "type" and "state" extras and default to 0 when they
		// are absent. Tapping 全部 sets them back to 0 before btn_ok returns them.
		ty = getIntent().getIntExtra("type",0);
		st = getIntent().getIntExtra("state",0);
	}

	/**
	 * Returns false and shows a toast on the first failure: empty start, then empty end, then
	 * start after end.
	 */
	public boolean check(){
		String date1 = tv_date1.getText().toString().trim();
		if (TextUtils.isEmpty(date1)) {
			Tool.toastShow(this, "起始日期不能为空");
			tv_date1.requestFocus();
			return false;
		}
		String date2 = tv_date2.getText().toString().trim();
		if (TextUtils.isEmpty(date2)) {
			Tool.toastShow(this, "终止日期不能为空");
			tv_date2.requestFocus();
			return false;
		}
		// Compares the dates as integers after removing every "-", so the text must hold only
		// digits and dashes, or parseInt throws NumberFormatException.
		if (Integer.parseInt(date1.replace("-","")) > Integer.parseInt(date2.replace("-",""))) {
			tv_date1.requestFocus();
			Tool.toastShow(this, "起始日期不能大于终止日期");
			return false;
		}
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null result Intent leaves both fields unchanged.
		if(resultCode==RESULT_OK&&data!=null){
			String date = data.getStringExtra(Key.DATE);
			// The picker's raw date is reformatted by TimeHelper.getCompareTime before it is shown
			// and later compared in check.
			String dateed = TimeHelper.getCompareTime(date);
			// Request code 1 is the start field; any other code, in practice 2, fills the end
			// field.
			if (requestCode == 1) {
				tv_date1.setText(dateed);
			} else {
				tv_date2.setText(dateed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_stream_date1:{//起始日期
				Intent intent5 = new Intent();
				intent5.setClass(TypeChioseActivity.this,CalendarActivity.class);
				// The current text goes to the picker, so it can open on the date already chosen.
				intent5.putExtra(Key.DATA,tv_date1.getText().toString().trim());
				startActivityForResult(intent5,1);
				break;
			}
			case R.id.tv_stream_date2:{//终止日期
				Intent intent6 = new Intent();
				intent6.setClass(TypeChioseActivity.this,CalendarActivity.class);
				intent6.putExtra(Key.DATA,tv_date2.getText().toString().trim());
				startActivityForResult(intent6,2);
				break;
			}
			case R.id.tv_type_all:{//全部
				is_type = true;
				ty = 0;
				break;
			}
			case R.id.tv_checkout_all:{//全部
				is_type = false;
				st = 0;
				break;
			}
			case R.id.btn_cancel:{
				finish();
				break;
			}
			// The result is set and the activity closed only when check passes; otherwise the
			// toast from check is all the user sees.
			case R.id.btn_ok:{
				if (check()) {
					Intent intent=new Intent();
					intent.putExtra("start", tv_date1.getText().toString().trim());
					intent.putExtra("end", tv_date2.getText().toString().trim());
					intent.putExtra("type", ty);
					intent.putExtra("state", st);
					intent.putExtra("invoice", invoice);
					intent.setClass(TypeChioseActivity.this,StreamActivity.class);
					// Result code 6 is a custom code, so the caller must test for 6, not
					// RESULT_OK.
					setResult(6,intent);
					finish();
				}
				break;
			}
		}
	}
}
