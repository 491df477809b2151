/*
 * Collects member filter criteria and hands them back to the calling screen as Intent extras. The
 * four date fields are picked in CalendarActivity under request codes 1 to 4. onActivityResult
 * writes the chosen date back, and the dates survive activity recreation through
 * onSaveInstanceState and onRestoreInstanceState. Level choices come from a grid whose
 * LevelAdapter reads the shared levels list; that list is copied from KMApp.hydjList when it holds
 * entries, otherwise it is filled by a POST request. On confirm, applyFilter checks the amount
 * ranges, joins multi-value criteria with "|" and returns only the criteria that have values.
 */
package com.landavan.km.main.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.HYDJInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestVIPList;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.SwipeBackLayout;

import java.util.ArrayList;

/**
 * The activity listens for checked changes only so it can keep the two deal-type boxes exclusive;
 * initViews registers it on those two boxes only.
 */
public class HYSXTJActivity extends NetBaseActivity implements CompoundButton.OnCheckedChangeListener {
	private EditText consumeMaxEdit, consumeMinEdit, balanceMaxEdit, balanceMinEdit;
	private TextView createStartView, createEndView, dealStartView, dealEndView; 
	private CheckBox memberType2Box, memberType1Box, memberType0Box, dealTypeNoneBox, dealTypeSomeBox;
	private SwipeBackLayout swipeLayout;
	/**
	 * A new Bundle is built for every date click, so no value from an earlier pick carries into
	 * the next calendar launch.
	 */
	Bundle calendarExtras;
	private GridView gridView;
	private LevelAdapter adapter;
	private ArrayList<HYDJInfo> levels;
	@Override
	public boolean isSlideEnabled() {
		return true;
	}

	/**
	 * An empty string means a criterion is unset. Dates are only assigned from calendar results, a
	 * reset or a restore; the four amounts are re-read from their EditTexts at each applyFilter.
	 */
	private String createStart = "", createEnd = "", consumeMax = "", consumeMin = "", balanceMax = "", balanceMin = "", dealStart = "", dealEnd = "";
	@Override
    public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		// Each date row passes its current value to the calendar. The request code (1 creation
		// start, 2 creation end, 3 deal start, 4 deal end) tells onActivityResult which field to
		// update.
		case R.id.lin_sdate:
			calendarExtras =new Bundle();
			calendarExtras.putString(Key.DATE, createStart);
			calendarExtras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 1,calendarExtras);
			break;
		case R.id.lin_edate:
			calendarExtras =new Bundle();
			calendarExtras.putString(Key.DATE, createEnd);
			calendarExtras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 2,calendarExtras);
			break;
		case R.id.lin_sdate1:
			calendarExtras =new Bundle();
			calendarExtras.putString(Key.DATE, dealStart);
			calendarExtras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 3,calendarExtras);
			break;
		case R.id.lin_edate1:
			calendarExtras =new Bundle();
			calendarExtras.putString(Key.DATE, dealEnd);
			calendarExtras.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, CalendarActivity.class, 4,calendarExtras);
			break;
		// Reset returns every control to its empty state: date labels go back to the click_set
		// text and date strings to "", which is what applyFilter treats as unset. Amount strings
		// need no reset because applyFilter reads them fresh from the cleared EditTexts.
		case R.id.bt_reset:
			consumeMaxEdit.setText("");
			consumeMinEdit.setText("");
			balanceMaxEdit.setText("");
			balanceMinEdit.setText("");
			adapter.clearSelection();
			memberType2Box.setChecked(false);
			memberType1Box.setChecked(false);
			memberType0Box.setChecked(false);
			dealTypeNoneBox.setChecked(false);
			dealTypeSomeBox.setChecked(false);
			createStartView.setText(R.string.click_set);
			createEndView.setText(R.string.click_set);
			dealStartView.setText(R.string.click_set);
			dealEndView.setText(R.string.click_set);
			createStart = "";
			createEnd = "";
			dealStart = "";
			dealEnd = "";
			break; 
		case R.id.bt_ok:
			// Selected level ids arrive already pipe-joined, or as an empty string when no level
			// is checked.
			applyFilter(adapter.getSelectedIds());
			break;
		case R.id.bt_close:
			// The background alpha is reset only when the left shadow is off, before the screen
			// closes without setting a result.
			if(!isShowLeftShadow()){
				swipeLayout.resetBackgroundAlpha();
			}
			closeSelf();
			break;
		}
	}
	/**
	 * Builds the result Intent. Any failed check shows a toast and returns before setResult, so
	 * the screen stays open and the caller gets nothing.
	 */
	private void applyFilter(String ids) {
		consumeMax = consumeMaxEdit.getText().toString().trim();
		consumeMin = consumeMinEdit.getText().toString().trim();
		balanceMax = balanceMaxEdit.getText().toString().trim();
		balanceMin = balanceMinEdit.getText().toString().trim();
		
		// Checks run in order and stop at the first failure. Consumption minimum must be 0 to
		// 1000000, consumption maximum 1 to 1000000, and the balance bounds cap at 100000. An
		// empty field skips its check.
		if(!TextUtils.isEmpty(consumeMin) && (Integer.parseInt(consumeMin) < 0 || Integer.parseInt(consumeMin) > 1000000)){
			CommonUtils.showToast(this, "消费最低金额为0-1000000");
			return;
		}
		if(!TextUtils.isEmpty(consumeMax) && (Integer.parseInt(consumeMax) < 1 || Integer.parseInt(consumeMax) > 1000000)){
			CommonUtils.showToast(this, "消费最高金额为1-1000000");
			return;
		}
		// The cross-check runs only when both bounds are filled. Only min greater than max is
		// rejected, so equal values pass; for example, min 50 and max 50 is accepted.
		if(!TextUtils.isEmpty(consumeMin) && !TextUtils.isEmpty(consumeMax) && Integer.parseInt(consumeMin) > Integer.parseInt(consumeMax)){
			CommonUtils.showToast(this, "消费最低金额必须小于消费最高金额");
			return;
		}
		
		if(!TextUtils.isEmpty(balanceMin) && (Integer.parseInt(balanceMin) < 0 || Integer.parseInt(balanceMin) > 100000)){
			CommonUtils.showToast(this, "余额最低金额为0-100000");
			return;
		}
		if(!TextUtils.isEmpty(balanceMax) && (Integer.parseInt(balanceMax) < 1 || Integer.parseInt(balanceMax) > 100000)){
			CommonUtils.showToast(this, "余额最高金额为1-100000");
			return;
		}
		if(!TextUtils.isEmpty(balanceMin) && !TextUtils.isEmpty(balanceMax) && Integer.parseInt(balanceMin) > Integer.parseInt(balanceMax)){
			CommonUtils.showToast(this, "余额最低金额必须小于余额最高金额");
			return;
		}
		
		// Each range is encoded as "min|max", with a missing side left empty. For example, a
		// consumption minimum of 100 and no maximum gives "100|", and two unset dates give "|".
		String create_time = createStart + "|" + createEnd;
		String consume = consumeMin + "|" + consumeMax;
		String balance = balanceMin + "|" + balanceMax;
		// Member type values are collected in the fixed order 2, 1, 0. With boxes 2 and 0 checked,
		// the loop builds "2|0|" and the trim below yields "2|0".
		ArrayList<String> type = new ArrayList<String>();
		if(memberType2Box.isChecked())
			type.add("2");
		if(memberType1Box.isChecked())
			type.add("1");
		if(memberType0Box.isChecked())
			type.add("0");
		//所有选中项的值
		String memberType = "";
		//以|分隔
		for(int i = 0;i < type.size();i++) {
			memberType = memberType + type.get(i) + "|";
		}
		//去掉最后一个|
		if(!TextUtils.isEmpty(memberType) && memberType.lastIndexOf("|") != -1)
			memberType = memberType.substring(0, memberType.length()-1);
		// 0 means neither deal-type box is checked, 1 the none box (cb4) and 2 the some box (cb5).
		// onCheckedChanged keeps at most one of them checked.
		int dealTimeType = 0;
		if(dealTypeNoneBox.isChecked())
			dealTimeType = 1;
		else if(dealTypeSomeBox.isChecked())
			dealTimeType = 2;
		String dealTime = dealStart + "|" + dealEnd;
		
		// A criterion becomes an extra only when it has a value, so an absent key means that
		// criterion was left empty. Range extras are added when either bound is set.
		Intent intent = new Intent();
		if(!TextUtils.isEmpty(ids))
			intent.putExtra("level_ids", ids);
		if(!TextUtils.isEmpty(memberType))
			intent.putExtra("member_type", memberType);
		//创建时间判断
		if(!TextUtils.isEmpty(createStart) || !TextUtils.isEmpty(createEnd))
			intent.putExtra("create_time", create_time);
		//消费累计判断
		if(!TextUtils.isEmpty(consumeMin) || !TextUtils.isEmpty(consumeMax))
			intent.putExtra("consume", consume);
		//当前余额判断
		if(!TextUtils.isEmpty(balanceMax) || !TextUtils.isEmpty(balanceMin))
			intent.putExtra("balance", balance);
		//交易状态判断
		if(dealTimeType != 0)
			intent.putExtra("deal_time_type", dealTimeType);
		// A deal time range needs a deal type. If dates are set but neither deal-type box is
		// checked, the method returns, and the partly filled intent is discarded because setResult
		// is never reached.
		if(!TextUtils.isEmpty(dealStart) || !TextUtils.isEmpty(dealEnd)){
			if(dealTimeType == 0){
				CommonUtils.showToast(this, "请先选择有无交易");
				return;
			}
			intent.putExtra("deal_time", dealTime);
		}
		setResult(RESULT_OK, intent);
		closeSelf();
	}

	/**
	 * Binds the views and wires the deal-type exclusivity listener. The adapter is created over
	 * the still-empty levels list, which is then filled from the KMApp.hydjList cache when it
	 * holds entries, or else through a network load.
	 */
	private void initViews() {
		consumeMaxEdit = (EditText) findViewById(R.id.et_xfzgje);
		consumeMinEdit = (EditText) findViewById(R.id.et_xfzdje);
		balanceMaxEdit = (EditText) findViewById(R.id.et_yezgje);
		balanceMinEdit = (EditText) findViewById(R.id.et_yezdje);
		createStartView = (TextView) findViewById(R.id.tv_sdate);
		createEndView = (TextView) findViewById(R.id.tv_edate);
		dealStartView = (TextView) findViewById(R.id.tv_sdate1);
		dealEndView = (TextView) findViewById(R.id.tv_edate1);
		gridView = (GridView) findViewById(R.id.gridView1);
		memberType2Box = (CheckBox) findViewById(R.id.cb1);
		memberType1Box = (CheckBox) findViewById(R.id.cb2);
		memberType0Box = (CheckBox) findViewById(R.id.cb3);
		dealTypeNoneBox = (CheckBox) findViewById(R.id.cb4);
		dealTypeSomeBox = (CheckBox) findViewById(R.id.cb5);
		dealTypeNoneBox.setOnCheckedChangeListener(this);
		dealTypeSomeBox.setOnCheckedChangeListener(this);
		levels = new ArrayList<HYDJInfo>();
		adapter = new LevelAdapter(this);
		gridView.setAdapter(adapter);
		if(KMApp.hydjList != null && KMApp.hydjList.size() > 0){
    		levels.addAll(KMApp.hydjList);
    		// An extra level with id 0 is appended after the fetched levels, so it always occupies
    		// the last grid position and is selectable like the others.
    		levels.add(new HYDJInfo(0, "普通会员"));
    	  	adapter.notifyDataSetChanged();
		}else{
			loadLevels();
		}
	}
	
	/**
	 * Request code 0 is sent as POST. The response is handled in netResultSuccess, which expects a
	 * list of HYDJInfo.
	 */
	private void loadLevels() {
		RequestVIPList request = new RequestVIPList("/member/GetMemberLevelList");
		sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.POST).buildUIFrame());
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// Storing the list in KMApp.hydjList lets the cache branch in initViews skip this request
		// on later openings. The same id 0 entry is appended here as in initViews.
		KMApp.hydjList = (ArrayList<HYDJInfo>) result;
		levels.addAll(KMApp.hydjList);
		levels.add(new HYDJInfo(0, "普通会员"));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked clears the other one, so both boxes may be unchecked but
		// never both checked. The else branch covers cb5, the only other box this listener is
		// registered on.
		if (isChecked) {
			if (buttonView.getId() == R.id.cb4) {
				dealTypeSomeBox.setChecked(false);
			} else {
				dealTypeNoneBox.setChecked(false);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Missing keys default to "". A label is changed only for a non-empty date, so unset
		// fields keep the placeholder text.
		if (savedInstanceState != null) {
			createStart = savedInstanceState.getString("sdate", "");
			createEnd = savedInstanceState.getString("edate", "");
			if (!TextUtils.isEmpty(createStart))
				createStartView.setText(createStart);
			if (!TextUtils.isEmpty(createEnd))
				createEndView.setText(createEnd);
			dealStart = savedInstanceState.getString("sdate1", "");
			dealEnd = savedInstanceState.getString("edate1", "");
			if (!TextUtils.isEmpty(dealStart))
				dealStartView.setText(dealStart);
			if (!TextUtils.isEmpty(dealEnd))
				dealEndView.setText(dealEnd);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only non-empty dates are written to the state bundle; the restore step's "" defaults
		// cover the keys that were skipped.
		if (!TextUtils.isEmpty(createStart))
			outState.putString("sdate", createStart);
		if (!TextUtils.isEmpty(createEnd))
			outState.putString("edate", createEnd);
		if (!TextUtils.isEmpty(dealStart))
			outState.putString("sdate1", dealStart);
		if (!TextUtils.isEmpty(dealEnd))
			outState.putString("edate1", dealEnd);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The swipe layout takes its shadow, slide and alpha settings from this activity's own
		// methods and is attached before super.onCreate and setContentView run.
		swipeLayout = (SwipeBackLayout) View.inflate(this, R.layout.base, null);
		swipeLayout.setShowLeftShadow(isShowLeftShadow());
		swipeLayout.setEnableSlide(isSlideEnabled());
		swipeLayout.setMaxAlpha(getMaxAlpha());
		swipeLayout.attachToActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hysx);
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled calendar leaves the field untouched. The request codes match those sent from
		// onNoDoubleClick.
		if(resultCode == RESULT_OK){
			if (requestCode == 1) {
				createStart = data.getStringExtra(Key.DATE);
				createStartView.setText(createStart);
			} else if (requestCode == 2) {
				createEnd = data.getStringExtra(Key.DATE);
				createEndView.setText(createEnd);
			} else if (requestCode == 3) {
				dealStart = data.getStringExtra(Key.DATE);
				dealStartView.setText(dealStart);
			} else if (requestCode == 4) {
				dealEnd = data.getStringExtra(Key.DATE);
				dealEndView.setText(dealEnd);
			}
		}
	}
	
	/**
	 * Level items are read from the outer levels list, so notifyDataSetChanged must follow any
	 * change to that list. Checked states are kept by grid position in a SparseBooleanArray; an
	 * unset position reads as false.
	 */
	class LevelAdapter extends BaseAdapter{
		private SparseBooleanArray checkedStates;
		private Context context;
		
		public LevelAdapter(Context context) {
			this.context = context;
			this.checkedStates = new SparseBooleanArray();
		}
		
		public HYDJInfo getLevel(int position){
			return  levels.get(position);
		}
		//清除选中状态
		public void clearSelection() {
            if (checkedStates != null ) {
            	checkedStates.clear();
                notifyDataSetChanged();
            }
        }
		//获取所有选中行的id
		public String getSelectedIds(){
			String ids = "";
			for (int i = 0; i < levels.size(); i++) {
				if(checkedStates.get(i)){
					ids = ids + levels.get(i).getId() + "|";
				}
			}
			if(!TextUtils.isEmpty(ids) && ids.lastIndexOf("|") != -1)
				ids = ids.substring(0, ids.length()-1);
			return ids;
		}

		@Override
		public int getCount() {
			return levels.size();
		}

		@Override
		public Object getItem(int position) {
			return getLevel(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id; level ids are read separately in
			// getSelectedIds.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LevelViewHolder holder = null;
			if(convertView == null){
				holder = new LevelViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hysx, null);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}else{
				holder = (LevelViewHolder)convertView.getTag();
			}
			HYDJInfo level = getLevel(position);
			holder.checkBox.setText(level.getLevel_name());
			// The old listener is detached before setChecked. Otherwise a recycled view's listener
			// from another position would record this row's restored state under that old
			// position. The new listener is then bound to the current position.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(checkedStates.get(position));
			holder.checkBox.setOnCheckedChangeListener(new PositionCheckListener(position));
			return convertView;
		}
		
		class PositionCheckListener implements CompoundButton.OnCheckedChangeListener{
			private int position;

			public PositionCheckListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Selection is recorded by position, so it refers to whichever level sits at that
				// index in levels.
				checkedStates.put(position, isChecked);
			}
		}
		
		class LevelViewHolder{
			CheckBox checkBox;
		}
	}

}
