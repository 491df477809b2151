/*
 * Shows the reward balance, the deduction and a paged reward list, and lets the user apply to
 * withdraw. At start, loadData sends two requests: code 9 for the balance and code 0 for list page
 * 1, and pulls then send codes 1 and 2 for the list. The balance reply stores balance, which the
 * withdraw button checks before showWithdrawConfirm opens the dialog. Confirming sends a POST with
 * code 10, whose success returns RESULT_OK and finishes. netResultSuccess branches on these codes,
 * so any new request needs a code kept apart from 0, 1, 2, 9 and 10.
 */
package com.landavan.km.main.records.settlement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.BountyInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCash;
import com.landavan.km.net.request.RequestCashList;
import com.landavan.km.net.request.RequestKMJSTX;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class WithdrawalsActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView listView;
    private ArrayList<BountyInfo> items;
    private BountyListAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Keeps its layout visibility until a balance reply has a positive refund fee, and only then
     * is made visible.
     */
    private RelativeLayout rewardLayout;

    private TextView balanceView;
    private TextView deductView;

    private TextView rewardView;
    /**
     * Built once in initViews, with this activity as its confirm and cancel listener.
     */
    private HintDialog withdrawDialog;

    /**
     * Set by showWithdrawConfirm and sent as the type of the withdraw request.
     */
    private int withdrawType;

    /**
     * Balance text from the last code 9 reply; it stays unset until that reply arrives.
     */
    private String balance;
    private void loadPage(int what) {
       RequestCashList requestCashList = new RequestCashList("/settlement/rewardlist");
        requestCashList.setPage(page);
        requestCashList.setPagesize(pageSize);
        sendRequest(new NetRequest(requestCashList, what).buildUIDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmjs_withdrawals);
        initViews();
    }

    private void initViews() {
        balanceView = (TextView) findViewById(R.id.tv_bounty);
        deductView = (TextView) findViewById(R.id.tv_deduct);
        rewardLayout = (RelativeLayout) findViewById(R.id.re_jszq);
        rewardView = (TextView) findViewById(R.id.tv_jlj);
        rewardLayout.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        items = new ArrayList<>();
        adapter = new BountyListAdapter(this, items);
        listView.setAdapter(adapter);
        loadData();
        withdrawDialog = new HintDialog(this);
        withdrawDialog.setConfirmListener(this);
        withdrawDialog.setCancelListener(this);
        withdrawDialog.setHint("申请提现");
        withdrawDialog.setupDialog(getResources().getColor(R.color.text_normal));
        withdrawDialog.setButtonColors(Color.WHITE,getResources().getColor(R.color.text_check));
    }


    // request code 9 loads the balance, 0 the first page of the list
    private void loadData() {
        RequestCash requestCash = new RequestCash("/settlement/reward_balance");
        sendRequest(new NetRequest(requestCash, 9).setMethod(NetRequest.METHOD.GET));
        page = 1;
        RequestCashList requestCashList = new RequestCashList("/settlement/rewardlist");
        requestCashList.setPage(page);
        requestCashList.setPagesize(pageSize);
        sendRequest(new NetRequest(requestCashList, 0).setMethod(NetRequest.METHOD.GET));
    }

    private void submitWithdraw() {
        RequestKMJSTX requestCash = new RequestKMJSTX("/settlement/withdrawCash");
        requestCash.setType(withdrawType);
        // Code 10 lets netResultSuccess tell this POST apart from the list and balance replies.
        sendRequest(new NetRequest(requestCash, 10).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage(1);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.re_jszq:
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 1);
                // Type 1 makes RoutingActivity show its first detail list.
                CommonUtils.startActivity(this, RoutingActivity.class, bundle);
                break;
            case R.id.iv_yhsm:

                Bundle bundle1 = new Bundle();
                bundle1.putInt(Key.TYPE, 14);
                CommonUtils.startActivity(this, WebAppActivity.class, bundle1);
                break;
            case R.id.bt_submit_jlj:
                // Uses withdraw type 1 with the last known balance.
                showWithdrawConfirm(balance,1);
                break;
            case R.id.bt_cancel:
                if(null != withdrawDialog)
                    withdrawDialog.dismiss();
                break;
            case R.id.bt_confirm:
                // The dialog closes before the request goes out, whether or not the request later
                // succeeds.
                if(null != withdrawDialog)
                    withdrawDialog.dismiss();
                submitWithdraw();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

   public void showWithdrawConfirm(String balance,int type){
       withdrawType = type;
       // Example: when parseDouble gives 12.5 the dialog opens, but when it gives 0 only a toast
       // shows and no request is sent.
       if (CommonUtils.parseDouble(balance) - 0d > 0d) {
           withdrawDialog.setTitle("您当前申请提现金额为：" + balance + "元，您确定要申请提现吗？申请提现后请将发票提交至星禾运营部,并填写发票信息");
           withdrawDialog.show();
       } else {
           CommonUtils.showToast(this, "提现金额不足,不能提现");
       }

   }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        if (request.getCode() == 1 || request.getCode() == 2) {
            // Codes 9 and 10 are not list loads, so they skip onRefreshComplete().
            listView.onRefreshComplete();
            // The page > 1 guard keeps a failed load-more from lowering page below 1.
            if (request.getCode() == 2 && page > 1) {
                page--;
            }
        }
        // This also runs for codes 9 and 10, using the current row count of the list.
        if (!handleEmptyState(response.getCode(), items.size(), listView)) {
            super.netResultFailed(response, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // The balance reply fills the header and returns before the list code below, which casts
        // result to a list.
        if(request.getCode() == 9) {
            BountyInfo info = (BountyInfo) result;
            balance = info.balance;
            balanceView.setText(info.balance +"元");
            String reward = info.refund_service_fee;
            // Example: when parseDouble gives 3.0 for the fee, the row shows with the fee text and
            // the yuan suffix; when it gives 0, the row is left as it was.
            if(CommonUtils.parseDouble(reward) > 0d) {
                rewardLayout.setVisibility(View.VISIBLE);
                rewardView.setText(reward+"元");
            }
            deductView.setText(info.poundage+"元");
            return;
        }
       if(request.getCode() == 10){
           CommonUtils.showToast(this, "提现申请成功");
          // The caller receives RESULT_OK before this screen closes.
          setResult(RESULT_OK);
           finish();
           return;
       }
        ArrayList<BountyInfo> arrayList = (ArrayList<BountyInfo>) result;
        // For list codes, 0 and 1 replace the rows, and 2 appends the next page.
        if (request.getCode() == 0) {
            items.clear();
        } else if (request.getCode() == 1) {
            listView.onRefreshComplete();
            items.clear();
        } else {
            listView.onRefreshComplete();
        }
        int size = arrayList.size();
        // A short page, such as 5 of 20 rows, switches to PULL_FROM_START and ends load-more until
        // a refresh.
        listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        items.addAll(arrayList);
        handleEmptyState(0, items.size(), listView);
        adapter.notifyDataSetChanged();
    }
}
