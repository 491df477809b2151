/*
 * Shows three paged lists for one settlement id taken from the intent (effective, invalid and
 * recommend-reward rows), switched by tabs. Each request code encodes both the tab and the action:
 * 11/14/17 are the first load after a tab is selected, 12/15/18 are pull-down reloads and 13/16/19
 * are pull-up next pages. loadPage maps a code to an endpoint and a page counter, and
 * netResultSuccess and netResultFailed read the same code to decide whether to replace rows,
 * append them or roll back a counter. All tabs share the single items list. currentTab decides
 * which counter the pulls touch, and lets late responses for a tab no longer shown be dropped.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestInvalid;
import com.landavan.km.net.request.RequestKMJSJLJXQ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class BountyInfoActivity extends NetBaseActivity implements
        OnRefreshListener2<ListView> {

    /**
     * Read from the Key.DATA int extra (0 if absent) and sent with all three list requests.
     */
    private int settleId;
    private View tabEffective; // 有效
    private View tabInvalid;   // 无效
    private View tabRecommend; // 推荐奖励
    private PullToRefreshListView listView;

    /**
     * Starts at 0, but selectTab sets it to 1 before the first effective load is sent; invalidPage
     * below works the same way.
     */
    private int effectivePage; // 有效页数
    private int invalidPage;   // 无效页数
    private int recommendPage = 1;// 推荐奖励页数
    private int pageSize = 20;
    /**
     * Backs all three adapters; whichever adapter is set on listView shows it, so a first load or
     * reload for any tab replaces the rows of the previous tab.
     */
    private ArrayList<KMJSXQInfo> items = new ArrayList<KMJSXQInfo>();
    private SettlementDetailAdapter effectiveAdapter;// 有效
    private InvalidItemAdapter invalidAdapter;       // 无效
    private RecommendItemAdapter recommendAdapter;   //推荐奖励

    /**
     * 1 = effective, 2 = invalid, 3 = recommend; it must match the tab that the request code
     * belongs to.
     */
    private int currentTab = 1; // 当前的第几个菜单

    /**
     * Codes come in groups of three per tab and pick both the endpoint and the page counter to
     * send. Callers must set or increment that counter first, because its current value is what
     * goes out. Any code outside 11 to 19 returns without sending.
     */
    private void loadPage(int code) {
        NetRequest request = null;

        if (code == 11 || code == 12|| code == 13) { //有效
            RequestKMJSJLJXQ xmjsallxq = new RequestKMJSJLJXQ("/settlement/onlinepaylist");
            xmjsallxq.setSettle_id(settleId);
            xmjsallxq.setPagesize(pageSize);
            xmjsallxq.setPage(effectivePage);
            // The effective list always asks for pay_type 0, unlike JLJJSXQActivity, which sends
            // the type it was given.
            xmjsallxq.setPay_type(0);
            request = new NetRequest(xmjsallxq, code);

        } else if (code == 14 || code == 15|| code == 16) { //无效
            RequestInvalid requestInvalid = new RequestInvalid(
                    "/settlement/invaliddeallist");
            requestInvalid.setPage(invalidPage);
            requestInvalid.setPagesize(pageSize);
            requestInvalid.setSettle_id(settleId);
            request = new NetRequest(requestInvalid, code);

        } else if(code == 17 || code == 18 || code == 19) { // 推荐奖励
            RequestInvalid recommendInvalid = new RequestInvalid(
                    "/settlement/recommendlist");
            recommendInvalid.setPage(recommendPage);
            recommendInvalid.setPagesize(pageSize);
            recommendInvalid.setSettle_id(settleId);
            request = new NetRequest(recommendInvalid, code);
        } else {
            return;
        }

        // request is non-null here, because unmatched codes already returned.
        sendRequest(request.setMethod(NetRequest.METHOD.GET));
    }

    /**
     * The first view is the selected tab's indicator and the other two are hidden. The tab's page
     * is reset to 1 and its first-load code is sent; for example, tab 2 sets invalidPage = 1 and
     * sends code 14.
     */
    private void selectTab(View selectTabView, View t2, View t3,int tab) {
        selectTabView.setVisibility(View.VISIBLE);
        t2.setVisibility(View.INVISIBLE);
        t3.setVisibility(View.INVISIBLE);

        currentTab = tab;

        if (currentTab == 1) {
            effectivePage = 1;
            loadPage(11);
        } else if (currentTab == 2) {
            invalidPage = 1;
            loadPage(14);
        } else if (currentTab == 3) {
            recommendPage = 1;
            loadPage(17);
        }

    }



    /**
     * No adapter is set here; each tab's adapter is created and set on the list when its first
     * load or reload succeeds.
     */
    private void initViews() {
        tabEffective       = findViewById(R.id.v1);
        tabInvalid         = findViewById(R.id.v2);
        tabRecommend       = findViewById(R.id.v3);
        listView           = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
    }

    /**
     * A pull-down restarts the current tab at page 1 and uses its reload code (12, 15 or 18), so
     * the success path clears the old rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新
        if (currentTab == 1) {
            effectivePage = 1;
            loadPage(12);
        } else if (currentTab == 2) {
            invalidPage = 1;
            loadPage(15);
        } else if (currentTab == 3) {
            recommendPage = 1;
            loadPage(18);
        }
    }

    /**
     * The counter is incremented before sending so that the request carries the next page; if it
     * fails, netResultFailed undoes it. For example, effectivePage 2 becomes 3 and code 13 is
     * sent; on failure it returns to 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //加载
        if (currentTab == 1) {
            effectivePage++;
            loadPage(13);
        } else if (currentTab == 2) {
            invalidPage++;
            loadPage(16);
        } else if (currentTab == 3) {
            recommendPage++;
            loadPage(19);
        }
    }

    /**
     * A failed first load clears the shared rows and notifies whatever adapter the list currently
     * shows, so the previous tab's rows disappear. Other failures only stop the refresh indicator,
     * and pull-up failures roll back the page they advanced.
     */
    @Override
    public void netResultFailed(ResponseFailed fail, NetRequest request) {

        if (request.getCode() == 11 || request.getCode() == 14|| request.getCode() == 17) {
            items.clear();
            if (listView.getRefreshableView() != null&&listView.getRefreshableView().getAdapter()!=null) {
                ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
                if (listAdapter instanceof SettlementDetailAdapter) {
                    ((SettlementDetailAdapter)listAdapter).notifyDataSetChanged();
                } else if (listAdapter instanceof InvalidItemAdapter) {
                    ((InvalidItemAdapter)listAdapter).notifyDataSetChanged();
                } else if (listAdapter instanceof RecommendItemAdapter) {
                    ((RecommendItemAdapter)listAdapter).notifyDataSetChanged();
                }
            }
        } else {
            listView.onRefreshComplete();
            if (request.getCode() == 13) {
                effectivePage--;
            } else if (request.getCode() == 16) {
                invalidPage--;
            } else if (request.getCode() == 19) {
                recommendPage--;
            }
        }

        // Failure codes that handleEmptyState does not handle are reported by the base class.
        if (!handleEmptyState(fail.getCode(), items.size(), listView)) {
            super.netResultFailed(fail, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // The tab is derived from the code as (code - 11) / 3 + 1; for example, 15 gives 4 / 3 + 1
        // = 2 and 19 gives 8 / 3 + 1 = 3. A response for a tab that is no longer current only
        // stops the indicator and is discarded, so it cannot overwrite the shown rows.
        if ((request.getCode() - 11) / 3 + 1 != currentTab) {
            listView.onRefreshComplete();
            return;
        }
        // The result is cast unchecked and is expected to be a list of rows for every code.
        ArrayList<KMJSXQInfo> list = (ArrayList<KMJSXQInfo>) result;  //网络返回的奖励列表

        // 配置有效、无效和推荐奖励列表
        if (request.getCode() == 11 || request.getCode() == 12) {
            // A first load or pull-down replaces the rows and puts this tab's adapter type on the
            // list, so each tab draws its rows with its own layout.
            items.clear();
            effectiveAdapter = new SettlementDetailAdapter(items); //有效
            listView.setAdapter(effectiveAdapter);
        } else if (request.getCode() == 14 || request.getCode() == 15) {
            items.clear();
            invalidAdapter = new InvalidItemAdapter(items); //无效
            listView.setAdapter(invalidAdapter);
        } else if(request.getCode() == 17 || request.getCode() == 18){
            items.clear();
            recommendAdapter = new RecommendItemAdapter(items); //推荐奖励
            listView.setAdapter(recommendAdapter);

        }

        // Pull-down reloads also stop the indicator; the rows were already cleared above, so only
        // the new page remains.
        if (request.getCode() == 12 || request.getCode() == 15|| request.getCode() == 18) {
            listView.onRefreshComplete();
            items.clear();
        }

        // Pull-up codes keep the existing rows, so the page added below is appended.
        if (request.getCode() == 13 || request.getCode() == 16|| request.getCode() == 19) {
            listView.onRefreshComplete();
        }

        // 设置加载模式(是否可以上拉加载下一页)
        int size = list.size();
        // A page shorter than pageSize (20) is taken as the last page, and pull-up is disabled.
        // For example, 7 rows give PULL_FROM_START, while 20 rows give BOTH.
        listView.setMode(size < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);

        items.addAll(list);

        // Passes 0 as the code so that only the total row count decides whether the empty state is
        // shown.
        handleEmptyState(0, items.size(), listView);

        // Only the adapter of the code's own tab is notified. That adapter stays null until the
        // tab's first load or pull-down succeeds.
        if (request.getCode() == 11 || request.getCode() == 12|| request.getCode() == 13) {
            if (effectiveAdapter != null) {
                effectiveAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (request.getCode() == 14 || request.getCode() == 15|| request.getCode() == 16) {
            if (invalidAdapter != null) {
                invalidAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (request.getCode() == 17 || request.getCode() == 18|| request.getCode() == 19) {
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bounty_info);

        // Must be read before selectTab below, because the first request sends it.
        settleId = getIntent().getIntExtra(Key.DATA, 0);

        initViews();
        // Opens on the effective tab, which sends code 11 as the first request.
        selectTab(tabEffective, tabInvalid,tabRecommend,1);
    }

    /**
     * Tapping the tab that is already current returns without reloading; any other tab goes
     * through selectTab, with its own indicator passed first.
     */
    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_Effective: //有效
                if (currentTab == 1) {
                    return;
                }
                selectTab(tabEffective, tabInvalid, tabRecommend,1);
                break;

            case R.id.tv_Invalid: //无效
                if (currentTab == 2) {
                    return;
                }
                selectTab(tabInvalid, tabEffective, tabRecommend,2);
                break;

            case R.id.tv_Recommend: //推荐奖励
                if (currentTab == 3) {
                    return;
                }
                selectTab(tabRecommend, tabEffective, tabInvalid,3);
                break;
        }
    }
}
