/*
 * Lists system messages page by page from /marketing/GetKamoSysMsg in a pull-to-refresh list. The
 * page counter and the request code carry the state: code 0 is the first load, 1 a pull-down
 * reload of page 1, and 2 a pull-up load of the next page. netResultSuccess clears messageList for
 * codes 0 and 1 and appends for 2. MessageAdapter renders messageList directly, so
 * notifyDataSetChanged must follow each change. A short page switches off pull-up, and a failed
 * pull-up rolls page back.
 */
package com.landavan.km.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.MsgInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestTGXXLB;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class XTXXActivity extends NetBaseActivity implements OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListView;
	private MessageAdapter adapter;
	private ArrayList<MsgInfo> messageList;
	/**
	 * page is 1-based and is advanced before the pull-up request is built. netResultFailed undoes
	 * that step for code 2.
	 */
	private int page = 1;
	private int pageSize = 20;

	/**
	 * t becomes the request code that both result callbacks branch on. Unlike loadFirstPage, this
	 * path uses buildUIDefault.
	 */
	private void loadPage(int t) {
		RequestTGXXLB xxlbRequest = new RequestTGXXLB("/marketing/GetKamoSysMsg");
		xxlbRequest.setPage(page);
		xxlbRequest.setPagesize(pageSize);

		NetRequest request = new NetRequest(xxlbRequest, t);
		sendRequest(request.buildUIDefault());
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.xtxx);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		refreshListView.setOnRefreshListener(this);
		messageList = new ArrayList<>();
		adapter = new MessageAdapter(this);
		refreshListView.setAdapter(adapter);
		// This runs after messageList and the adapter exist, since the reply writes into both.
		loadFirstPage();
	}

	private void loadFirstPage() {
		page = 1;
		RequestTGXXLB xxlbRequest = new RequestTGXXLB("/marketing/GetKamoSysMsg");
		xxlbRequest.setPage(page);
		xxlbRequest.setPagesize(pageSize);

		NetRequest request = new NetRequest(xxlbRequest, 0);
		sendRequest(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		page = 1;
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Incremented before sending so the request asks for the next page. For example, from page
		// 1 a pull-up asks for page 2, and a failure returns page to 1.
		page++;
		loadPage(2);
	}

	@Override
	public void netResultFailed(ResponseFailed failed,NetRequest request) {
		// Only the gesture-started codes 1 and 2 end the refresh indicator, since code 0 comes
		// from loadFirstPage rather than a pull.
		if (request.getCode() == 1 || request.getCode() == 2) {
			refreshListView.onRefreshComplete();
		}
		if (request.getCode() == 2) {
			page--;
		}
		final int code = failed.getCode();
		// If handleEmptyState returns false, the base class handles the failure.
		if (!handleEmptyState(code, messageList.size(),refreshListView)) {
			super.netResultFailed(failed,request);
		}
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void netResultSuccess(Object result,NetRequest request) {
		super.netResultSuccess(result,request);
		ArrayList<MsgInfo> msgList = ((ArrayList) result);
		
		// code 0: first load, 1: pull-down refresh, 2: load more
		if (request.getCode() == 0) {
			messageList.clear();
		}else if(request.getCode() == 1){
			refreshListView.onRefreshComplete();
			messageList.clear();
		}else{
			refreshListView.onRefreshComplete();
		}
		
		// With pageSize 20, a page of 12 items leaves only pull-down, while a full page of 20
		// enables both directions.
		int count = msgList.size();
		// a page shorter than pageSize means there is nothing more to load
		refreshListView.setMode(count < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);
		messageList.addAll(msgList);
		
		final int code = 0;
		// handleEmptyState gets code 0 and the list size after appending, and its return value is
		// not used here.
		handleEmptyState(code, messageList.size(),refreshListView);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tgxxlb);
		initViews();
	}

	/**
	 * Reads the outer messageList on every call instead of holding its own list, so it shows
	 * whatever the activity last stored there.
	 */
	class MessageAdapter extends BaseAdapter {
		private Context context;

		public MessageAdapter(Context context) {
			this.context = context;
		}

		public MsgInfo getMessage(int positon) {
			return messageList.get(positon);
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is supplied. Its three TextViews are
			// cached in a ViewHolder tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_xtxx, null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgInfo message = getMessage(position);
			holder.timeView.setText(message.create_time);
			holder.titleView.setText(message.title);
			// The body is prefixed with six spaces, which indents the first line of the content.
			holder.contentView.setText("      " + message.body);
			return convertView;
		}

		class ViewHolder {
			TextView timeView, titleView, contentView;
		}
	}
}
