/*
 * Shows a paged list of members from "/member/memberList" that can be sorted by level or balance,
 * narrowed by a filter screen, or searched by mobile number. loadFirstPage (request code 0) and
 * loadPage (code 1 for pull-down, code 2 for pull-up) build the request from the same shared
 * fields: page, sort, filter and mobile. netResultSuccess uses the request code to decide whether
 * to replace or append rows. The `searching` flag decides whether rows go to items or searchItems,
 * and MemberAdapter is pointed at that list. Sort and filter fields are saved and restored across
 * recreation, and a fresh first page is requested after the restore.
 */
package com.landavan.km.main.members;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.HYInfo;
import com.landavan.km.bean.HYMDInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYMD;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.view.textview.CusEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 会员名单
 */
public class HYMDActivity extends NetBaseActivity implements AdapterView.OnItemClickListener,CusEditText.TextChangedListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private TextView levelSortView, balanceSortView,filterView;
	private PullToRefreshListView listView;
	private CusEditText searchEdit;
	
	/**
	 * Bounds are set in onCreate because setCompoundDrawables draws with the drawable's own
	 * bounds, and a drawable with no bounds would not appear.
	 */
	private Drawable arrowUpDrawable,arrowDownDrawable;

	// 会员列表排序字段为level_name或balance
	private String sortField;
	/**
	 * One-based page index. Pull-up advances it before the request, and a failed pull-up steps it
	 * back.
	 */
	private int page = 1;
	/**
	 * Also decides whether pull-up paging stays enabled once a response arrives.
	 */
	private int pageSize = 20;

	/**
	 * Two separate lists: the unfiltered member rows and the rows for the current mobile search.
	 * The adapter holds a reference to whichever list is shown.
	 */
	private ArrayList<HYInfo> items, searchItems;
	private MemberAdapter adapter;
	/**
	 * Selects which of the two lists responses are written into and which one the adapter shows.
	 */
	private boolean searching = false;

	/**
	 * Each column keeps its own direction, 1 or 0. A non-zero value shows the down arrow and 0
	 * shows the up arrow.
	 */
	private int levelSortType = 1;
	private int balanceSortType = 1;
	private String mobile;//搜索，会员手机号
	
	/**
	 * Sent on every request, including when it is 0.
	 */
	private int dealTimeType = 0;
	private String levelIds,memberType,createTime,consume,balance,dealTime;
	/**
	 * Row total from the most recent successful response. It is used to block opening the red
	 * packet screen when nothing matched.
	 */
	private int total;
	Bundle extras;
	
	/**
	 * True when the level column was tapped last. This decides which of the two sort types goes
	 * with sortField.
	 */
	private boolean sortByLevel = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hymd);
		arrowUpDrawable = getResources().getDrawable(R.drawable.icon_arrow_up_hymd);
		arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
		arrowDownDrawable = getResources().getDrawable(R.drawable.icon_arrow_down_hymd);
		arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
		
		initViews();
		// After recreation the first page is loaded in onRestoreInstanceState, with the restored filters.
		if (savedInstanceState == null) {
			loadFirstPage();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// These keys must match the ones written in onSaveInstanceState. Missing ints come back as
		// 0, and missing strings and booleans come back as null and false.
		levelSortType = savedInstanceState.getInt("sorttype1");
		balanceSortType = savedInstanceState.getInt("sorttype2");
		sortField = savedInstanceState.getString("sortfield");
		levelIds = savedInstanceState.getString("level_ids");
		memberType = savedInstanceState.getString("member_type");
		createTime = savedInstanceState.getString("create_time");
		consume = savedInstanceState.getString("consume");
		balance = savedInstanceState.getString("balance");
		dealTimeType = savedInstanceState.getInt("deal_time_type");
		dealTime = savedInstanceState.getString("deal_time");
		sortByLevel = savedInstanceState.getBoolean("sort_by_level");
		
		// Only the column that was last active gets its arrow restored.
		updateSortArrows();
		loadFirstPage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sortfield", sortField);
		outState.putString("level_ids", levelIds);
		outState.putString("member_type", memberType);
		outState.putString("create_time", createTime);
		outState.putString("consume", consume);
		outState.putString("balance", balance);
		
		outState.putInt("sorttype1", levelSortType);
		outState.putInt("sorttype2", balanceSortType);
		outState.putInt("deal_time_type", dealTimeType);
		outState.putString("deal_time", dealTime);
		outState.putBoolean("sort_by_level", sortByLevel);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化控件并加载第一页数据
	 */
	private void initViews() {
		levelSortView = (TextView) findViewById(R.id.tv_hydj);
		levelSortView.setOnClickListener(this);
		
		balanceSortView = (TextView) findViewById(R.id.tv_dqye);
		balanceSortView.setOnClickListener(this);
		
		filterView = (TextView) findViewById(R.id.tv_sx);
		filterView.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);
		//item点击事件
		listView.setOnItemClickListener(this);
		
		searchEdit = (CusEditText) findViewById(R.id.et_search);
		searchEdit.setOnTextChanged(this);
		// Handles the keyboard search action with the trimmed text. Empty text does nothing here,
		// because leaving search mode is handled in onTextChange. Returning false lets the default
		// action handling continue.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mobile = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(mobile)) {
						searching = true;
						loadFirstPage();
					}
				}
				return false;
			}
		});

		items = new ArrayList<HYInfo>();
		searchItems = new ArrayList<HYInfo>();
		// The adapter starts out bound to the unfiltered list.
		adapter = new MemberAdapter(this, items);
		listView.setAdapter(adapter);

		searching = false;
	}

	private void loadFirstPage() {
		// Each full reload starts again from page 1. Only non-empty criteria are added, so a null
		// or blank filter value is simply left out of the request.
		page = 1;
		RequestHYMD request = new RequestHYMD("/member/memberList");
		request.setPage(page);
		request.setPagesize(pageSize);
		if(!TextUtils.isEmpty(mobile)){
			request.setMobile(mobile);
		}
		if(!TextUtils.isEmpty(sortField)){
			request.setSortfield(sortField);
			// Only one sort direction is sent, taken from the column tapped last. For example,
			// after a balance tap, balanceSortType is sent and the level direction is ignored.
			if(sortByLevel){
				request.setSorttype(levelSortType);
			}else{
				request.setSorttype(balanceSortType);
			}
		}
		if(!TextUtils.isEmpty(levelIds)){
			request.setLevel_ids(levelIds);
		}
		if(!TextUtils.isEmpty(memberType)){
			request.setMember_type(memberType);
		}
		if(!TextUtils.isEmpty(createTime)){
			request.setCreate_time(createTime);
		}
		if(!TextUtils.isEmpty(consume)){
			request.setConsume(consume);
		}
		if(!TextUtils.isEmpty(balance)){
			request.setBalance(balance);
		}
		
		request.setDeal_time_type(dealTimeType);
		if(!TextUtils.isEmpty(dealTime)){
			request.setDeal_time(dealTime);
		}
		
		// Code 0 tells netResultSuccess to clear the active list and stop no refresh animation.
		sendRequest(new NetRequest(request,0));
	}

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ib_hb:
			//发放红包
			if(total < 1){
				CommonUtils.showToast(HYMDActivity.this, "无发放会员");
				return;
			}
			// Passes the current filter and search criteria along, so the next screen works on the
			// same member set that is shown here.
			extras = new Bundle();
			extras.putInt(Key.TOTAL, total);
			extras.putString("member_type", memberType);
			extras.putString("level_ids", levelIds);
			extras.putString("create_time", createTime);
			extras.putString("consume", consume);
			extras.putString("balance", balance);
			extras.putString("mobile", mobile);
			extras.putString("deal_time", dealTime);
			extras.putInt("deal_time_type", dealTimeType);
			
			CommonUtils.startActivity(HYMDActivity.this,HYHBActivity.class,extras);
			break;
		case R.id.tv_hydj:
			//切换排序方向
			sortByLevel = true;
			sortField = "level_name";
			// Toggles between 0 and 1. From the default of 1, the first tap sends 0 and shows the
			// up arrow, and a second tap sends 1 again.
			if(levelSortType == 0){
				levelSortType = 1;
			}else{
				levelSortType = 0;
			}
			updateSortArrows();
			loadFirstPage();
			break;
		case R.id.tv_dqye:
			sortByLevel = false;
			sortField = "balance";
			if(balanceSortType == 0){
				balanceSortType = 1;
			}else{
				balanceSortType = 0;
			}
			updateSortArrows();
			loadFirstPage();
			break;
		case R.id.tv_sx:
			// Request code 2 is matched in onActivityResult, which copies the chosen filter values
			// back.
			CommonUtils.startActivityForResult(HYMDActivity.this, HYSXTJActivity.class,2);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Code 1, returning from the member detail screen, reloads
		// with unchanged criteria. Unknown codes return before reloading.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				
				break;
			case 2:
				// An extra that is missing becomes null, which clears that filter on the reload
				// below because empty values are not sent.
				levelIds = data.getStringExtra("level_ids");
				createTime = data.getStringExtra("create_time");
				consume = data.getStringExtra("consume");
				balance = data.getStringExtra("balance");
				memberType = data.getStringExtra("member_type");
				
				dealTimeType = data.getIntExtra("deal_time_type", 0);
				dealTime = data.getStringExtra("deal_time");
				break;

			default:
				return;
			}
			loadFirstPage();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// listview 刷新item index 减一
		HYInfo info = adapter.getInfo(position - 1);
		Bundle extras = new Bundle();
		extras.putString(Key.USER_ID, info.getUser_id());
		CommonUtils.startActivityForResult(HYMDActivity.this, HYXQActivity.class,1,extras);
	}
	
	/**
	 * 下拉刷新
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset here because loadPage reads the page field rather than a parameter.
		page = 1;
		loadPage(1);
	}

	/**
	 * 上拉刷新
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request is sent. netResultFailed undoes this for code 2, so the next
		// pull-up asks for the same page again.
		page++;
		loadPage(2);
	}

	/**
	 * 按当前条件请求会员列表
	 */
	private void loadPage(int netCode) {
		// Builds the same request as loadFirstPage but keeps the current page and uses the
		// caller's code plus buildUIDefault. Any criterion added to one builder has to be added to
		// the other as well.
		RequestHYMD request = new RequestHYMD("/member/memberList");
		request.setPage(page);
		request.setPagesize(pageSize);
		if(!TextUtils.isEmpty(mobile)){
			request.setMobile(mobile);
		}
		if(!TextUtils.isEmpty(sortField)){
			request.setSortfield(sortField);
			if(sortByLevel){
				request.setSorttype(levelSortType);
			}else{
				request.setSorttype(balanceSortType);
			}
		}
		if(!TextUtils.isEmpty(levelIds)){
			request.setLevel_ids(levelIds);
		}
		if(!TextUtils.isEmpty(memberType)){
			request.setMember_type(memberType);
		}
		if(!TextUtils.isEmpty(createTime)){
			request.setCreate_time(createTime);
		}
		if(!TextUtils.isEmpty(consume)){
			request.setConsume(consume);
		}
		if(!TextUtils.isEmpty(balance)){
			request.setBalance(balance);
		}
		request.setDeal_time_type(dealTimeType);
		if(!TextUtils.isEmpty(dealTime)){
			request.setDeal_time(dealTime);
		}
		sendRequest(new NetRequest(request,netCode).buildUIDefault());
	}
	
	@Override
	public void onTextChange(CharSequence s, int start, int before, int count) {
		// Reacts only when the field becomes empty. It leaves search mode and shows the unfiltered
		// list again without a reload. The old search rows stay in searchItems until the next
		// search clears them.
		if(TextUtils.isEmpty(s)){
			searching = false;
			mobile="";
			adapter.setData(items);
		}
	}
	
	
	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		// Only pull requests (codes 1 and 2) started the refresh animation, so only they need it
		// stopped.
		if (request.getCode() == 1 || request.getCode() == 2) {
			listView.onRefreshComplete();
		}
		if (request.getCode() == 2) {
			page--;
		}
		// The empty-state helper gets the size of the list on screen. If it does not handle the
		// failure, the base class's failure handling runs.
		boolean handled = handleEmptyState(failed.getCode(), (searching ? searchItems : items).size(), listView);
		if (!handled) {
			super.netResultFailed(failed, request);
		}
	}
	
	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		HYMDInfo data = (HYMDInfo) result;
		// Updated on every response, including pull-up pages.
		total = data.getTotal();
		ArrayList<HYInfo> infos = data.getRows();
		// Code 0 is a full reload from loadFirstPage and code 1 is pull-down; both replace the active
		// list. Any other code (2, pull-up) appends. Codes 1 and 2 also end the refresh animation.
		if (request.getCode() == 0) {
			(!searching ? items : searchItems).clear();
		} else if (request.getCode() == 1) {
			listView.onRefreshComplete();
			(!searching ? items : searchItems).clear();
		} else {
			listView.onRefreshComplete();
		}
		int len = infos.size();
		// With pageSize 20, a reply of 20 rows keeps both directions enabled and a reply of 7
		// turns off pull-up. A final page of exactly 20 keeps pull-up enabled until a later reply
		// comes back short.
		listView.setMode(len < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		if (searching) {
			searchItems.addAll(infos);
			// Called with code 0 and the new list size so the empty view reflects the merged
			// result.
			handleEmptyState(0, searchItems.size(), listView);
			adapter.setData(searchItems);
		} else {
			items.addAll(infos);
			handleEmptyState(0, items.size(), listView);
			adapter.setData(items);
		}
	}
	
	//设置升降序
	private void updateSortArrows() {
		// Only the active column's icon is replaced. The other column keeps whatever arrow it
		// showed before.
		Drawable drawableRight;
		if(sortByLevel){
			if(levelSortType != 0){
				drawableRight = arrowDownDrawable;
			}else{
				drawableRight = arrowUpDrawable;
			}
			levelSortView.setCompoundDrawables(null, null, drawableRight, null);
		}else{
			if(balanceSortType != 0){
				drawableRight = arrowDownDrawable;
			}else{
				drawableRight = arrowUpDrawable;
			}
			balanceSortView.setCompoundDrawables(null, null, drawableRight, null);
		}
	}
	
	
	/**
	 * Binds the data list directly rather than a copy, so adding rows to items or searchItems
	 * shows up once setData or notifyDataSetChanged is called.
	 */
	class MemberAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HYInfo> data;

		public MemberAdapter(Context context, ArrayList<HYInfo> data) {
			this.context = context;
			this.data = data;
		}

		public HYInfo getInfo(int index) {
			return data.get(index);
		}

		/**
		 * Switches which list backs the list view and redraws it.
		 */
		public void setData(ArrayList<HYInfo> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return getInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder = null;
			if (convertView == null) {
				holder = new MemberViewHolder();
				// Row views are inflated only when no recycled view is available. The holder is
				// stored in the tag so recycled rows skip findViewById.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hylb, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.levelView = (TextView) convertView.findViewById(R.id.tv_hydj);
				holder.balanceView = (TextView) convertView.findViewById(R.id.tv_ye);
				holder.freezeIcon = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}

			HYInfo info = getInfo(position);
			// An empty real name is shown as "无".
			holder.nameView.setText(TextUtils.isEmpty(info.getReal_name())?"无":info.getReal_name());
			holder.phoneView.setText(info.getMobile());
			holder.levelView.setText(info.getLevel_name());
			holder.balanceView.setText(info.getBalance());
			// Only an is_freeze value of 1 shows the state icon. GONE also clears it on recycled
			// rows.
			if(info.getIs_freeze() == 1){
				holder.freezeIcon.setVisibility(View.VISIBLE);
			}else{
				holder.freezeIcon.setVisibility(View.GONE);
			}
			
			// Member type 0 and type 2 each have their own icon, and any other value falls back to
			// the third icon.
			if(info.getMember_type() == 0){
				holder.typeIcon.setImageResource(R.drawable.icon_hymd_zhun);
			}else if(info.getMember_type() == 2){
				holder.typeIcon.setImageResource(R.drawable.icon_hymd_wexin);
			}else{
				holder.typeIcon.setImageResource(R.drawable.icon_hymd_app);
			}
			return convertView;
		}

		class MemberViewHolder {
			TextView nameView, phoneView, levelView, balanceView;
			ImageView freezeIcon, typeIcon;
		}
	}

}
