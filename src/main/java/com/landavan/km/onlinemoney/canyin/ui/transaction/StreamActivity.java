/*
 * Shows a paged list of orders for a date range and set of filters, switching between a filter
 * fragment and a result fragment in one container. The filter fragment hands back an Intent whose
 * extras become the query fields, and query() then resets paging so that queryStream() fetches the
 * first page into infos and info. The Handler runs refresh() on the main thread to push info into
 * the result fragment. queryAddData() fetches later pages with the continuation indexes the
 * previous reply stored, and refreshMore() appends their rows. Picking an order calls
 * queryDetail(), whose reply reaches gotoDetails() through the Handler to open
 * OrderDetailsActivity.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.StreamAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.MainOrder;
import com.landavan.km.onlinemoney.canyin.bean.MainOrderHead;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetailHead;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.RefundEvent;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueryOrderDetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueryStream;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.textview.CusEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StreamActivity extends BasePullRefreshDataActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Kept across recreation through the instance-state bundle under "currentIndicatorLeft".
	 */
	private int currentIndicatorLeft = 0;
	private EditText et_query;
	private ImageView  iv_state;
	private Button  bt_screen;
	
	private StreamAdapter adapter;

	/**
	 * Continuation positions sent with every page request. query() and a RefundEvent reset both to
	 * 0, and each successful stream reply that carries data overwrites them with the server's
	 * values.
	 */
	private int KamoDataIndex = 0;
	private int MeiTuanDataIndex = 0;
	
	private OrderQueryFragment orderQueryFragment;
	private OrderResultFragment orderResultFragment;
	@BindView(R.id.tv_query_date)
	TextView tvQueryDate;
	@BindView(R.id.tv_query_type)
	TextView tvQueryType;
	@BindView( R.id.tv_query_state)
	TextView tvQueryState;
	@BindView( R.id.tv_query_invoice)
	TextView tvQueryInvoice;
	@BindView( R.id.ln_query_info)
	LinearLayout lnQueryInfo;
	@BindView( R.id.et_query_stream)
	CusEditText etQueryStream;

	/**
	 * Rows requested per page.
	 */
	private int PageSize = 30;
	/**
	 * Summary labels indexed by the type, state and invoice codes in setOption, so a type code of
	 * 2 shows the third entry; a code outside 0..length-1 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] types={"全部","堂吃","快餐","美团外卖"};
	private String[] states={"全部","已结账","已退款"};
	private String[] invoices={"全部","已开票","未开票"};
	
	/**
	 * Picks the fragment that tranFragmentToStack shows next: 0 means results, 1 means the query
	 * form. It starts at 0, so the call in initFragment shows results first.
	 */
	private int tag = 0 ;

	/**
	 * Copies the trimmed search text into orderNo, using "" when it is empty, and always returns
	 * true.
	 */
	private boolean check() {
		orderNo = et_query.getText().toString().trim();
		if(TextUtils.isEmpty(orderNo)){
			orderNo = "";
		}
		return true;
	}
	
	/**
	 * Runs the follow-up of each network reply on the main thread: 1 after a first page, 2 after
	 * an order detail, 3 after a further page.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refresh();
				break;
			case 2:
				gotoDetails();
				break;
			case 3:
				refreshMore();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * infos gathers the rows of every page loaded since the last first-page query; info holds the
	 * latest page reply, which refresh and refreshMore read.
	 */
	private ArrayList<MainOrder> infos;
	private List<OrderDetails> orderInfos;
	private MainOrderHead  info;
	private OrderDetailHead mOrderDetailHead;
	/**
	 * The order picked last; it is set before queryDetail and read by gotoDetails for its extras.
	 */
	private MainOrder order;
	private TextView tv_date1;
	private TextView tv_date2;
	/**
	 * Guards export by showing a toast and returning false when no rows are loaded.
	 */
	private boolean checkType() {
		if(infos==null||infos.size()==0){
			Tool.toastShow(mActivity, "没有数据");
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Passes the fetched detail head as a Serializable, along with the current type and state
	 * filters and the picked order's id, type and pay name. Both callers set order before
	 * queryDetail, so it is non-null here.
	 */
	private void gotoDetails() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_detail_head", mOrderDetailHead);
		intent.putExtras(bundle);
		intent.putExtra("type", type);
		intent.putExtra("state", state);
		intent.putExtra("orderType", order.getOrderType());
		intent.putExtra("orderId", order.getId());
		intent.putExtra("PayName", order.getPayName());
		intent.setClass(mActivity, OrderDetailsActivity.class);
		startActivity(intent);
	}
	/**
	 * Both ends of the range start as today's date in the same pattern, and the first page is
	 * loaded straight away.
	 */
	private void initData() {
		start = TimeHelper.getDateTime("yyyy-MM-dd");
		end = TimeHelper.getDateTime("yyyy-MM-dd");
		query();
		reporttype=1;
	}

	/**
	 * Routes the filter button and the collapsed filter summary to onClick; lnQueryInfo comes from
	 * ButterKnife, so bind must run first.
	 */
	private void initView() {
		et_query = (EditText) findViewById(R.id.et_query_stream);
		iv_state = (ImageView)findViewById(R.id.iv_state);
		bt_screen = (Button) findViewById(R.id.bt_screen);
		
		bt_screen.setOnClickListener(this);
		lnQueryInfo.setOnClickListener(this);
	}
	/**
	 * fragment 的处理
	 */
	private void initFragment(Bundle savedInstanceState) {
		// On recreation the fragment manager already holds both fragments under the tags "query"
		// and "result", so they are reused rather than added twice.
		if (savedInstanceState != null) {
			currentIndicatorLeft = savedInstanceState.getInt("currentIndicatorOrder");
			orderQueryFragment = (OrderQueryFragment) getSupportFragmentManager().findFragmentByTag("query");
			orderResultFragment = (OrderResultFragment) getSupportFragmentManager().findFragmentByTag("result");
		}
		if (orderQueryFragment == null) {
			orderQueryFragment = OrderQueryFragment.newInstance();
		}
		// When the filter form reports, the container flips back to results first; a null Intent
		// only flips, with no new query.
		orderQueryFragment.setResultListener(new OrderQueryFragment.onResultListener() {

			@Override
			public void onResult(Intent onResult) {
				tranFragmentToStack();
				if (onResult!=null) {
					setOption(onResult);
				}
			}
		});
		if (orderResultFragment == null) {
			orderResultFragment = OrderResultFragment.newInstance();
		}
		// A row picked in the result fragment is stored in order and its details are fetched.
		orderResultFragment.setResultListener(new OrderResultFragment.onResultOrder() {

			@Override
			public void onResult(MainOrder order) {
				if (order!=null) {
					StreamActivity.this.order = order;
					queryDetail( order.getId(),order.getIsToge());
				}
			}
		});
		// With tag at 0 this first call adds and shows the result fragment. The bus registration
		// below is undone in onDestroy.
		tranFragmentToStack();
		EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.ActivityChange).register(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// bt_stream_query reloads from page 1; iv_state and bt_screen toggle between the two
		// fragments; tapping the filter summary swaps it for the search box.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_stream_export:
			if (checkType()) {
				showSendDialog();
			}
			break;
		case R.id.bt_stream_query:
			index = 1;
			query();
			break;
		case R.id.iv_state:
			tranFragmentToStack();
			break;
		case R.id.bt_screen:
			tranFragmentToStack();
			break;
		case R.id.ln_query_info:
			lnQueryInfo.setVisibility(View.GONE);
			etQueryStream.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			currentIndicatorLeft = savedInstanceState.getInt("currentIndicatorLeft");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentIndicatorLeft", currentIndicatorLeft);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before initView, and the fragments must exist before
		// initData's query, whose reply handlers call orderResultFragment.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_stream);
		ButterKnife.bind(this);
		initView();
		initFragment(savedInstanceState);
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.ActivityChange).unregister(this);
	}
	@Override
	public void query() {
		// Starts a fresh listing with page index 1 and both continuation indexes at 0, so the
		// server returns the first page.
		if (check()) {
			proShow();
			index = 1;
			KamoDataIndex = 0;
			MeiTuanDataIndex = 0;
			queryStream();
		}
	}
	@Override
	public void queryAddData() {
		// Unlike query(), this leaves index and both continuation indexes as they are.
		if (check()) {
			proShow();
			queryMoreStream();
		}
	}
	private void queryMoreStream() {
		// Sends the stored continuation indexes, so it depends on the last page response having
		// set them.
		RequestQueryStream request = new RequestQueryStream(start, end, index, orderNo, type+"", state+"",KamoDataIndex,MeiTuanDataIndex,PageSize);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<MainOrderHead>>() {
			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<MainOrderHead>>> httpResponseParserResult) {
				proDismiss();
				if (!httpResponseParserResult.isParseSuccess()) {
					Log.e("RequestQueryStream", "Parse failed");
					return true;
				}
				ResponseData<MainOrderHead> body = getResponseBody(httpResponseParserResult);

				if (body != null) {
					// State code 1 is success. The continuation indexes are copied whenever data
					// is present, before the row count is checked.
					if (body.getStateCode() == 1) {
						info = body.getData();
						if (info!=null) {
							KamoDataIndex = info.getKamoDataIndex();
							MeiTuanDataIndex = info.getMeiTuanDataIndex();
						}
						// Both branches post message 3 so refreshMore runs; only the empty case
						// shows a toast.
						if (info!=null&& info.getTotalCount()>0) {
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(3);
							Tool.toastShow(mActivity, "无交易数据");
						}
					}else {
						// A rejected page steps index back by one, floored at 1: 3 becomes 2, and
						// both 2 and 1 become 1.
						index--;
						if (index<=1) {
							index=1;
						}
						String message = body.getErrorMessage();
						if (!TextUtils.isEmpty(message)) {
							if (message.length()>Integer.MAX_VALUE) {
								message = mActivity.getString(R.string.server_error);
							}
							Tool.toastShow(mActivity, message);
						}
						isNeedLogout(message);
					}
				}else{
					// A missing body ends the fragment's refresh in error instead of posting a
					// message.
					orderResultFragment.endRefershError();
					Log.e("RequestQueryStream", "body null");
					return true;
				}
				return false;
			}
		});
		request.request();
	}
	private void queryStream() {
		// Empties the gathered rows before the request, so a new first page replaces the list
		// rather than extending it.
		if (infos!=null) {
			infos.clear();
		}else{
			infos = new ArrayList<MainOrder>();
		}
		RequestQueryStream request = new RequestQueryStream(start, end, index, orderNo, type+"", state+"",KamoDataIndex,MeiTuanDataIndex,PageSize);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<MainOrderHead>>() {
			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<MainOrderHead>>> httpResponseParserResult) {
				proDismiss();

				if (!httpResponseParserResult.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<MainOrderHead> body = getResponseBody(httpResponseParserResult);

				if (body != null) {
					if (body.getStateCode() == 1) {
						info = body.getData();
						if (info!=null) {
							ArrayList<MainOrder> result = info.getResult();
							
							KamoDataIndex = info.getKamoDataIndex();
							MeiTuanDataIndex = info.getMeiTuanDataIndex();
							
							// Every success path posts message 1, so refresh runs even for an
							// empty page; the toast marks the empty case.
							if (result!=null&&result.size()>0) {
								for (MainOrder order : result) {
									infos.add(order);
									
								}
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(1);
								Tool.toastShow(mActivity, "暂无数据请重试");
							}
						}else{
							handler.sendEmptyMessage(1);
							Tool.toastShow(mActivity, "暂无数据请重试");
						}
					}else {
						String message = body.getErrorMessage();
						if (!TextUtils.isEmpty(message)) {
							if (message.length()>Integer.MAX_VALUE) {
								message = mActivity.getString(R.string.server_error);
							}
							Tool.toastShow(mActivity, message);
						}
						isNeedLogout(message);
					}
				}else{
					orderResultFragment.endRefershError();
					Log.e("", "body null");
					return true;
				}

				return false;
			}
		});
		request.request();
	}
	private void refresh() {
		// Hands the whole latest reply to the result fragment rather than infos. With no reply it
		// only ends the fragment's refresh in error.
		if (infos==null) {
			infos = new ArrayList<MainOrder>();
		}
		if (info==null) {
			orderResultFragment.endRefershError();
			return;
		}
		totalPage = info.getTotalPage();
		orderResultFragment.setInfo(info);
		orderResultFragment.refresh();
		
		
	}
	private void refreshMore() {
		// Appends the latest page's rows to infos and updates totalPage, treating a null row list
		// as empty; unlike refresh it does not call the result fragment.
		if (info==null) {
			return;
		}
		ArrayList<MainOrder> result = info.getResult();
		
		if (result==null) {
			result = new ArrayList<MainOrder>();
		}
		if (infos==null) {
			infos = new ArrayList<MainOrder>();
		}
		infos.size();
		infos.addAll(result);
		totalPage = info.getTotalPage();
	}
	
	
	/**
	 * Fetches one order's detail, forwarding isToge unchanged. isrequest is cleared as soon as any
	 * reply arrives, reopening onItemClick, and a non-null detail posts message 2 so gotoDetails
	 * runs.
	 */
	private void queryDetail(long id,boolean isToge) {
		proShow();
		RequestQueryOrderDetail request = new RequestQueryOrderDetail(id,isToge);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OrderDetailHead>>() {
			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OrderDetailHead>>> httpResponseParserResult) {
				proDismiss();
				isrequest = false;
				if (!httpResponseParserResult.isParseSuccess()) {
					Log.e("", "Parse failed");
					return true;
				}
				ResponseData<OrderDetailHead> body = getResponseBody(httpResponseParserResult);
				if (body != null) {
					if (body.getStateCode() == 1) {
						mOrderDetailHead = body.getData();
						Log.e("refundDetails", "mOrderDetailHead=="+new Gson().toJson(mOrderDetailHead).toString());
						if (mOrderDetailHead!=null) {
							handler.sendEmptyMessage(2);
						}else {
							Tool.toastShow(mActivity, "暂无数据请重试");
						}
					}else {
						String message = body.getErrorMessage();
						if (!TextUtils.isEmpty(message)) {
							if (message.length()>Integer.MAX_VALUE) {
								message = mActivity.getString(R.string.server_error);
							}
							Tool.toastShow(mActivity, message);
						}
						isNeedLogout(message);
					}
				}else{
					Log.e("", "body null");
					return true;
				}
				return false;
			}
		});
		request.request();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position is mapped to adapter index by subtracting 1, so position 1 reads adapter
		// item 0.
		order = adapter.getItem(position-1);
		// While a detail request is pending, further taps are ignored.
		if (isrequest) {
			return;
		}
		if (order!=null) {
			isrequest = true;
			queryDetail(order.getId(),order.getIsToge());
		}else{
			Tool.toastShow(mActivity, "下载失败请重试");
		}
	}
	private boolean isrequest = false;
	/**
	 * A RefundEvent with state 1 reloads the first page under the current filters, resetting the
	 * same indexes as query() but skipping check() and the progress dialog.
	 */
	public void onEventMainThread(RefundEvent event) {
		if (event.getState() == 1) {
			index = 1;
			KamoDataIndex = 0;
			MeiTuanDataIndex = 0;
			queryStream();
		}
	}
	/**
	 * Reads the filter form's extras into the query fields, shows them in the summary row in place
	 * of the search box, and then runs a fresh query. Absent int extras default to 0.
	 */
	private void setOption(Intent data) {
		start = data.getStringExtra("query_start");
		end = data.getStringExtra("query_end");
		type = data.getIntExtra("query_type", 0);
		state = data.getIntExtra("query_state",0);
		invoice = data.getIntExtra("query_invoice" , 0);
		tvQueryDate.setText(start+"-"+end);
		tvQueryType.setText(types[type]);
		tvQueryState.setText(states[state]);
		tvQueryInvoice.setText(invoices[invoice]);
		etQueryStream.setVisibility(View.GONE);
		lnQueryInfo.setVisibility(View.VISIBLE);
		if (type>=0) {
			ty = type;
		}
		if (state>=0) {
			st = state;
		}
		if (invoice>=0) {
			in = invoice;
		}
		query();
	}
	/**
	 * Each call flips tag and shows one fragment in fl_order while hiding the other. A fragment is
	 * added on first use under the tag initFragment looks up later, and the iv_state icon follows
	 * which fragment is shown.
	 */
	public void tranFragmentToStack(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (tag == 0) {
		tag = 1;
		iv_state.setBackgroundResource(R.drawable.icon_right);
		if (!orderResultFragment.isAdded()) {
			transaction.add(R.id.fl_order, orderResultFragment, "result");
		}
		transaction.hide(orderQueryFragment).show(orderResultFragment);
		}else{
			tag = 0 ;
			iv_state.setBackgroundResource(R.drawable.icon_down02);
			if (!orderQueryFragment.isAdded()) {
				transaction.add(R.id.fl_order, orderQueryFragment, "query");
			}
			transaction.hide(orderResultFragment).show(orderQueryFragment);
		}
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 3 with result 6 is handled; it copies the extras into the filter fields
		// without updating the summary or querying again.
		if (requestCode == 3&&resultCode == 6) {
			start = data.getStringExtra("start");
			end = data.getStringExtra("end");
			type = data.getIntExtra("type", 0);
			state = data.getIntExtra("state",0);
			invoice = data.getIntExtra("invoice" , 0);
			if (type>=0) {
				ty = type;
			}
			if (state>=0) {
				st = state;
			}
			if (invoice>=0) {
				in = invoice;
			}
		}
	}
}
