/*
 * Shows a paged, pull-to-refresh list of point-exchange goods from "/marketing/goodsList" and
 * opens JFSCEditActivity to add or edit one. The request code tells the result callbacks how to
 * merge rows: 0 (first load) and 1 (pull down) replace the list, and 2 (pull up) appends. page is
 * shared state: it is raised before a next-page request and lowered again if that request fails.
 * When the editor returns RESULT_OK, the list reloads from the first page.
 */
package com.landavan.km.main.promotion.setpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.GoodsInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJFSC;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The PlatformActionListener callbacks only log.
 */
public class JFSCActivity extends NetBaseActivity implements PlatformActionListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	
	private PullToRefreshListView listView;
	
	private GoodsAdapter adapter;
	
	/**
	 * The 1-based page number sent with every request; loadFirstPage and pull-down reset it to 1.
	 */
	private int page = 1;
	private int pageSize = 20;
	
	/**
	 * Backing list read directly by GoodsAdapter; it is created in initViews before the first
	 * request is sent.
	 */
	private ArrayList<GoodsInfo> goodsList;
	
	/**
	 * Sends the current page with the caller's code. It builds with buildUIDefault, while
	 * loadFirstPage uses buildUIPro.
	 */
	private void loadPage(int code) {
		RequestJFSC reqJfsc = new RequestJFSC("/marketing/goodsList");
		reqJfsc.setPage(page);
		reqJfsc.setPagesize(pageSize);
		NetRequest request = new NetRequest(reqJfsc, code);
		sendRequest(request.buildUIDefault());
	}
	
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// Starts with pull-down only; netResultSuccess enables pull-up once a full page arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		goodsList = new ArrayList<>();
		adapter = new GoodsAdapter(this);
		
		listView.setAdapter(adapter);
		// goodsList and adapter must exist before this call, since the result callbacks write into
		// them.
		loadFirstPage();
	}
	
	private void loadFirstPage() {
		
		// Resets to page 1 with code 0, so a reload after editing replaces the whole list.
		page = 1;
		RequestJFSC reqJfsc = new RequestJFSC("/marketing/goodsList");
		reqJfsc.setPage(page);
		reqJfsc.setPagesize(pageSize);
		NetRequest request = new NetRequest(reqJfsc, 0);
		sendRequest(request.buildUIPro());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: pages 1 and 2 are loaded, so pull-up asks for page 3; if that fails,
		// netResultFailed sets page back to 2.
		page++;
		loadPage(2);
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		// Only the pull requests (codes 1 and 2) call listView.onRefreshComplete(). The first load (code 0) does
		// not.
		if(request.getCode() == 1 || request.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// A failed next-page request leaves page at the last page that loaded.
		if(request.getCode() == 2 && page > 1) {
			page--;
		}
		boolean result = handleEmptyState(failed.getCode(), goodsList.size(), listView);
		// Base failure handling runs only when handleEmptyState returns false.
		if(!result) {
			super.netResultFailed(failed, request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object object, NetRequest request) {
		super.netResultSuccess(object, request);
		// The cast assumes this response is parsed as a list of GoodsInfo.
		ArrayList<GoodsInfo> list = (ArrayList<GoodsInfo>) object;
		
		// Only the pull requests (codes 1 and 2) need onRefreshComplete; codes 0 and 1 clear
		// before adding.
		switch (request.getCode()) {
		case 0:
			goodsList.clear();
			break;
		case 1:
			listView.onRefreshComplete();
			goodsList.clear();
			break;
		case 2:
			listView.onRefreshComplete();
			break;

		default:
			break;
		}
		int size = list.size();
		// With pageSize 20, a page of 20 rows enables BOTH so the user can pull up for more. A
		// page of 7 rows means the last page, so only pull-down remains.
		listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		goodsList.addAll(list);
		// Runs after the merge so the empty state reflects the total row count, not just this
		// page.
		handleEmptyState(0, goodsList.size(), listView);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		CommonUtils.log("onCancel");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		CommonUtils.log("onComplete");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			loadFirstPage();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfsc);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		CommonUtils.log("onError");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// the list's first row is the pull-to-refresh header
		args.putParcelable(Key.GOODS_INFO, adapter.getGoods(position - 1));
		// Request code 0; a RESULT_OK reply reloads the first page in onActivityResult.
		CommonUtils.startActivityForResult(this, JFSCEditActivity.class, 0, args);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jia:
			// No arguments are passed, so the editor opens with no goods, in add mode.
			CommonUtils.startActivityForResult(this, JFSCEditActivity.class, 0);
			break;
		case R.id.iv_share:
			// Shares the shop name, a fixed message, a point-mall link carrying the shop id, and
			// an image link.
			share(
				getUserInfo().getShop_name(), 
				"为感谢大家长期的支持，最新推出各种优质商品供大家使用积分免费兑换，快来看看有没有你想要的吧。", 
				"https://m.shop.example/usershare/pointmall?shop_id=" + getUserInfo().getShop_id() , 
				"http://img.shop.example/content/images/common/share/point.png"
			);
			break;
			
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}
	
	/**
	 * Reads the outer goodsList directly, so notifyDataSetChanged must follow every change to that
	 * list.
	 */
	class GoodsAdapter extends BaseAdapter {
		
		private Context context;
		
		public GoodsAdapter(Context context) {
			this.context = context;
		}
		
		public GoodsInfo getGoods(int position) {
			return goodsList.get(position);
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoods(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A recycled row keeps its ViewHolder in the tag, which avoids repeating the
			// findViewById lookups.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods, null);
				holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				holder.pointView = (TextView) convertView.findViewById(R.id.tv_point);
				holder.remainView = (TextView) convertView.findViewById(R.id.tv_sy);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			GoodsInfo goods = getGoods(position);
			
			holder.nameView.setText(goods.getGoods_name());
			// Appending "" turns the point value into a String, so setText receives text.
			holder.pointView.setText(goods.getPoint() + "");
			holder.remainView.setText("剩余" + goods.getRemain() + "份");
			holder.dateView.setText("起始时间:" + goods.getStart_date() + "  结束时间:" + goods.getEnd_date());
			
			String url = goods.getImg_url();
			ImageLoader.loadDefault(JFSCActivity.this, url, holder.logoView);
			
			return convertView;
		}


		class ViewHolder {
			ImageView logoView;
			TextView nameView;
			TextView dateView;
			TextView pointView;
			TextView remainView;
		}
	}
}
