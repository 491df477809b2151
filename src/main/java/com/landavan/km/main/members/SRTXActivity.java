/*
 * Lists members with birthdays in pages of 20 and leads to each member's detail and to the batch
 * red-packet screen. loadFirstPage resets page to 1 and sends code 0; pull-down sends code 1 from
 * page 1, and pull-up sends code 2 for the next page. netResultSuccess replaces the list for codes
 * 0 and 1, appends for code 2, and enables pull-up only while a full page came back. The last
 * reply is kept in birthdayInfo, whose total decides whether PLHBActivity opens and is passed to
 * it.
 */
package com.landavan.km.main.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.HYInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.SRTXInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSRTX;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SRTXActivity extends NetBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Page last requested, starting at 1; pull-up advances it and a failed pull-up takes it back.
	 */
	private int page = 1;
	/**
	 * Rows per request; a reply shorter than this is treated as the last page.
	 */
	private int pageSize = 20;

	/**
	 * Latest reply, null until the first success; ib_pl checks it before opening the red-packet
	 * screen.
	 */
	private SRTXInfo birthdayInfo;
	private PullToRefreshListView pullRefreshList;

	/**
	 * The adapter holds this same list object, so changes here appear after notifyDataSetChanged.
	 */
	private ArrayList<HYInfo> members;
	private MemberAdapter memberAdapter;

	/**
	 * Codes 1 and 2 select the refresh branches of the result handlers; buildUIDefault is added
	 * here but not in loadFirstPage.
	 */
	private void loadMembers(int requestCode) {
		RequestSRTX request = new RequestSRTX("/member/BirthdayMemberList");
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, requestCode).buildUIDefault());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srtx);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadMembers(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadMembers(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is treated as one past the adapter index, so the row at position 1
		// maps to members[0].
		HYInfo member = memberAdapter.getMember(position - 1);
		Bundle bundle = new Bundle();
		bundle.putString(Key.USER_ID, member.getUser_id());
		// Code 0 is used for this result, and onActivityResult only passes results on to super.
		CommonUtils.startActivityForResult(this, HYXQActivity.class, 0, bundle);
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		// Only the refresh codes 1 and 2 have a pull gesture to stop.
		if (request.getCode() == 1 || request.getCode() == 2) {
			pullRefreshList.onRefreshComplete();
		}
		// A failed pull-up did not load its page, so the counter goes back.
		if (request.getCode() == 2) {
			page--;
		}
		// The base failure handling runs only when handleEmptyState returns false.
		if (!handleEmptyState(failed.getCode(), members.size(), pullRefreshList)) {
			super.netResultFailed(failed, request);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		this.birthdayInfo = (SRTXInfo) result;
		ArrayList<HYInfo> members = birthdayInfo.getRows();
		int memSize = members.size();
		// A full page keeps pull-up open for the next one; e.g. 20 rows give BOTH, while 7 rows
		// allow only pull-down.
		pullRefreshList.setMode(memSize < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		// Codes 0 and 1 replace the list, while code 2 appends the new page; codes 1 and 2 also
		// stop the pull indicator.
		if (request.getCode() == 0) {
			this.members.clear();
		} else if (request.getCode() == 1) {
			pullRefreshList.onRefreshComplete();
			this.members.clear();
		} else {
			pullRefreshList.onRefreshComplete();
		}
		this.members.addAll(members);
		handleEmptyState(0, this.members.size(), pullRefreshList);
		memberAdapter.setMembers(this.members);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query:
			loadFirstPage();
			break;
		case R.id.ib_pl:
			// Needs a loaded reply with a total of at least 1; that total becomes the recipient
			// count shown by PLHBActivity.
			if (birthdayInfo == null || birthdayInfo.getTotal() < 1) {
				CommonUtils.showToast(this, "无发放会员");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt(Key.DATA, birthdayInfo.getTotal());
			CommonUtils.startActivity(this, PLHBActivity.class, bundle);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	private void initViews() {
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullRefreshList.setOnRefreshListener(this);
		pullRefreshList.setOnItemClickListener(this);
		members = new ArrayList<HYInfo>();
		memberAdapter = new MemberAdapter(this, members);
		pullRefreshList.setAdapter(memberAdapter);
		loadFirstPage();
	}

	/**
	 * Used on create and by the query button; it resets page to 1 and leaves the pull mode for the
	 * reply to set.
	 */
	private void loadFirstPage() {
		page = 1;
		RequestSRTX request = new RequestSRTX("/member/BirthdayMemberList");
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, 0));
	}

	class MemberAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HYInfo> members;

		public MemberAdapter(Context context, ArrayList<HYInfo> members) {
			this.context = context;
			this.members = members;
		}

		public HYInfo getMember(int position) {
			return members.get(position);
		}

		/**
		 * The activity passes back the list the adapter already holds, so this call mainly
		 * triggers a redraw.
		 */
		public void setMembers(ArrayList<HYInfo> members) {
			this.members = members;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return getMember(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			if (convertView == null) {
				holder = new MemberViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_srtx, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.birthdayView = (TextView) convertView.findViewById(R.id.tv_sr);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}
			HYInfo member = getMember(position);
			holder.nameView.setText(member.getReal_name());
			holder.phoneView.setText(member.getMobile());
			holder.birthdayView.setText(member.getBirthday());

			return convertView;
		}

		class MemberViewHolder {
			TextView nameView;
			TextView phoneView;
			TextView birthdayView;
		}
	}
}
