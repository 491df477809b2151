/*
 * Filter panel for querying orders, with three single-choice grids (order type, state, invoice)
 * and a start/end date pair. Each date field opens CalendarActivity, and the picked date comes
 * back in onActivityResult; a grid tap records both the chosen label and its position. On OK,
 * check validates the dates and packs them with the three positions into an Intent handed to
 * resultListener; cancel hands over null. onCreateView must bind the views before initAction runs,
 * and refresh and check need the view to exist.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.onlinemoney.canyin.adapter.OrderQueryAdapter;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.util.PermissionChecker;

public class OrderQueryFragment extends BaseLazyFragment {

    /**
     * Label of the last tapped type; the result Intent uses typeIndex instead.
     */
    private String type;

    private String state;

    private String invoic;

    /**
     * Assigned by ButterKnife.bind in onCreateView through the generated binding class.
     */
    @BindView(R.id.gv_state) GridView gv_state;

    @BindView(R.id.gv_type) GridView gv_type;

    @BindView(R.id.gv_invoice) GridView gv_invoice;

    @BindView(R.id.tv_stream_date1) TextView tv_date1;

    @BindView(R.id.tv_stream_date2) TextView tv_date2;

    @BindView(R.id.btn_ok) Button btn_ok;

    @BindView(R.id.btn_cancel) Button btn_cancel;

    private Context context;

    /**
     * Option lists for the grids; position 0 is the "all" choice and the default selection.
     */
    private String[] types = {"全部", "堂吃", "快餐", "美团外卖"};

    private String[] states = {"全部", "已结账", "已退款"};

    private String[] invoices = {"全部", "已开票", "未开票"};

    /**
     * Positions of the selected choices, sent as query_type, query_state and query_invoice; 0
     * means the first option.
     */
    private int typeIndex = 0;

    private int stat = 0;

    private int invoice = 0;

    private OrderQueryAdapter adapter1,adapter2,adapter3;

    private PermissionChecker permissionChecker;

    /**
     * Built by check only when validation passes, then handed to the listener by the OK click.
     */
    private Intent mIntent;

    private void back() {

    }

    private void initAction() {
        // Both dates start at today, so an immediate OK queries a single day.
        tv_date1.setText(TimeHelper.getDateTime("yyyy-MM-dd"));
        tv_date2.setText(TimeHelper.getDateTime("yyyy-MM-dd"));
        tv_date1.setOnClickListener(this);
        tv_date2.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        adapter1 = new OrderQueryAdapter(context,types);
        // setName sets the highlighted option; starting at position 0 matches the initial index
        // fields.
        adapter1.setName(types[0]);
        gv_type.setAdapter(adapter1);

        adapter2 = new OrderQueryAdapter(context,states);
        adapter2.setName(states[0]);
        gv_state.setAdapter(adapter2);

        adapter3 = new OrderQueryAdapter(context,invoices);
        adapter3.setName(invoices[0]);
        gv_invoice.setAdapter(adapter3);

        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = types[position];
                adapter1.setName(type);
                typeIndex = position;
                // notifyDataSetChanged redraws the grid so the highlight moves to the tapped cell.
                adapter1.notifyDataSetChanged();
            }
        });

        gv_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                state = states[position];
                stat = position;
                adapter2.setName(state);
                adapter2.notifyDataSetChanged();
            }
        });

        gv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                invoic = invoices[position];
                invoice = position;
                adapter3.setName(invoic);
                adapter3.notifyDataSetChanged();
            }
        });

    }

    public static OrderQueryFragment newInstance(){
        return new OrderQueryFragment();
    }

    @Override
    public void lazyLoad(boolean visiable) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves both fields unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String time = data.getStringExtra(Key.DATE);
            time = TimeHelper.getCompareTime(time);
            // Request code 1 comes from the start-date field; any other code, in practice 2,
            // updates the end date.
            if (requestCode == 1) {
                tv_date1.setText(time);
            } else {
                tv_date2.setText(time);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionChecker = new PermissionChecker(getActivity());
    }

    public boolean check() {
        String start = tv_date1.getText().toString().trim();
        if (TextUtils.isEmpty(start)) {
            Tool.toastShow(context, "起始日期不能为空");
            tv_date1.requestFocus();
            return false;
        }
        String end = tv_date2.getText().toString().trim();
        if (TextUtils.isEmpty(end)) {
            Tool.toastShow(context, "终止日期不能为空");
            tv_date2.requestFocus();
            return false;
        }
        // For text in the yyyy-MM-dd form set by initAction, removing the dashes gives a yyyyMMdd
        // integer whose numeric order matches calendar order, so equal dates pass and only a later
        // start fails.
        int date1 = Integer.parseInt(start.replace("-",""));
        int date2 = Integer.parseInt(end.replace("-",""));
        if (date1 > date2) {
            tv_date1.requestFocus();
            Tool.toastShow(context, "起始日期不能大于终止日期");
            return false;
        }

        // The Intent carries only the dates and the three positions, not the labels.
        mIntent = new Intent();
        mIntent.putExtra("query_start",start);
        mIntent.putExtra("query_end",end);
        mIntent.putExtra("query_type",typeIndex);
        mIntent.putExtra("query_state",stat);
        mIntent.putExtra("query_invoice",invoice);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_order_query,container,false);
        ButterKnife.bind(this, rootView);
        context = getActivity();
        initAction();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_stream_date1: {
                Intent intent = new Intent();
                intent.setClass(context, CalendarActivity.class);
                // The current text is passed under Key.DATA so the calendar can open on it; the
                // reply arrives with request code 1.
                intent.putExtra(Key.DATA, tv_date1.getText().toString().trim());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.tv_stream_date2: {
                Intent intent = new Intent();
                intent.setClass(context, CalendarActivity.class);
                intent.putExtra(Key.DATA, tv_date2.getText().toString().trim());
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.btn_ok: {
                // Invalid input returns early after the toast, and the listener is not called.
                if (!check()) {
                    return;
                }
                back();
                if (resultListener != null) {
                    resultListener.onResult(mIntent);
                }
                break;
            }
            case R.id.btn_cancel: {
                // Passing null tells the listener the panel was cancelled.
                if (resultListener != null) {
                    resultListener.onResult(null);
                }
                break;
            }
            default:
                break;

        }

    }

    /**
     * Overwrites both dates from outside; it works only after onCreateView has bound the fields.
     */
    public void refresh(String start,String end){
        tv_date1.setText(start);
        tv_date2.setText(end);
    }

    /**
     * Receiver of the result; when it is unset, OK only validates and cancel does nothing.
     */
    private onResultListener resultListener;

    public void setResultListener(onResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Called with the filter Intent on OK, or with null on cancel.
     */
    public interface onResultListener {
        void onResult(Intent intent);
    }

}
