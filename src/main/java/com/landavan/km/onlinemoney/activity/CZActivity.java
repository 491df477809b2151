/*
 * Lets the user enter a top-up amount, either by typing it on an on-screen keypad or by tapping
 * one of up to nine preset amounts, and then starts the scan step for that amount. On create, the
 * preset amounts are requested over TCP with command 1017. The request JSON is kept in requestJson
 * so onTcpConnected can send it again once a connection is up. The typed amount lives in the field
 * s and is mirrored into tvamount and resultView, whose text watcher enables the confirm button
 * only while it holds text. Confirming checks s against maxAmount, then queries the shop's monthly
 * limit over HTTP, and netResultSuccess opens ScanModeActivity only if that limit covers s.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.ACTInfo;
import com.landavan.km.bean.DHSPInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZXSYQueryCZAmount;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 充值页
 */
public class CZActivity extends ZxsyNotifyActivity implements TextWatcher {

    /**
     * 最近一次发送的TCP请求，连接成功后重发
     */
    private String requestJson;
    private TextView resultView;
    private GridItemAdapter gridItemAdapter;
    // 输入的金额
    private String s = "";
    private TextView tvamount;
    private GridView gridView1;
    private ArrayList<DHSPInfo> list;
    private String shopId;
    private Button bt_ok;
    /**
     * Taken from the maxAmount intent extra, 5000 when absent; checkAmount treats zero as a broken
     * shop and blocks every top-up.
     */
    private int maxAmount;

    /**
     * 默认显示面额
     */
    private void setDefaultList() {

        // Replaces whatever the server sent with three fixed amounts; used both when command 1017
        // fails and when it returns an empty list.
        list.clear();
        list.add(new DHSPInfo("100", "0"));
        list.add(new DHSPInfo("200", "0"));
        list.add(new DHSPInfo("500", "0"));
    }

    //查询本月现金充值限额
    private void requestLimit() {
        RequestZXSYQueryCZAmount queryCZAmount = new RequestZXSYQueryCZAmount("/merchant/offlineRechargeLimit");
        queryCZAmount.setShop_id(shopId);
        // The answer arrives in netResultSuccess, which compares the returned limit against s.
        sendRequest(new NetRequest(queryCZAmount, 0).buildUIPro());
    }

    //判断充值金额
    private boolean checkAmount(String amount) {
        String tip;
        // The checks run in this order and only the first failing rule is toasted, so a zero
        // maxAmount is reported even for an empty amount. Example with maxAmount 5000: "6000"
        // fails the last check, while "0.5" passes.
        if (maxAmount == 0) {
            tip = "店铺异常，请联系示例客服。";
        } else if (TextUtils.isEmpty(amount)) {
            tip = "充值金额不能为空";
        } else if (CommonUtils.parseDouble(amount) <= 0) {
            tip = "充值金额必须大于0";
        } else if (CommonUtils.parseDouble(amount) > maxAmount) {
            tip = "充值金额不能大于" + maxAmount;
        } else {
            return true;
        }
        CommonUtils.showToast(this, tip);
        return false;
    }

    //初始化控件
    private void initViews() {
        resultView = findViewById(R.id.tv_result);
        // Watching resultView lets onTextChanged drive the confirm button, since every path that
        // changes s also writes resultView.
        resultView.addTextChangedListener(this);
        tvamount = findViewById(R.id.tv_amount);
        gridView1 = findViewById(R.id.gridView1);

        // A long press on delete clears everything, just as a normal click on delete does when
        // there is input.
        findViewById(R.id.bt_del).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });
        bt_ok = findViewById(R.id.bt_ok);

        bt_ok.setEnabled(false);
        //初始化适配器
        list = new ArrayList<>();
        gridItemAdapter = new GridItemAdapter(this);
        gridView1.setAdapter(gridItemAdapter);

        // The grid stays empty until the command 1017 reply fills list.
        loadAmountList();// 获取数据
    }

    //清除输入框
    private void clearInput() {
        // Emptying resultView also disables the confirm button through onTextChanged.
        s = "";
        tvamount.setText("");
        resultView.setText("");
    }

    /**
     * 获取自定义面额
     */
    private void loadAmountList() {
        // Kept in the field so onTcpConnected can resend the same command after a connection is
        // made.
        requestJson = "{\"cmd\":1017}";
        connectTcpWithLoading(requestJson);
    }

    /**
     * 解析
     *
     * @param bean
     */
    @Override
    protected void onTcpResult(TcpJsonInfo bean) {
        super.onTcpResult(bean);
        switch (bean.cmd) {
            //获取自定义金额
            case 1017:

                if (bean.state) {
                    // rows is read as a JSON array of DHSPInfo. A non-empty array replaces the
                    // whole list, while an empty one or a failed reply falls back to the defaults.
                    ArrayList<DHSPInfo> temp = KMApp.gson.fromJson(bean.rows, new TypeToken<ArrayList<DHSPInfo>>() {
                    }.getType());
                    if (temp.size() > 0) {
                        list.clear();
                        list.addAll(temp);
                    } else {
                        setDefaultList();
                    }
                } else {
                    setDefaultList();
                }

                gridItemAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * tcp连接成功后
     */
    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // Resends the last stored request, which in this class is only ever command 1017.
        connectTcpWithLoading(requestJson);
    }

    /**
     * 充值限额查询成功
     *
     * @param data
     * @param request
     */
    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        // data is cast to ACTInfo, matching the single sendRequest call in this class, the limit
        // query.
        ACTInfo info = (ACTInfo) data;
        //限额足够时进入扫码
        if (CommonUtils.parseDouble(info.getLimit()) >= CommonUtils.parseDouble(s)) {
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, 0);//充值
            bundle.putString(Key.AMOUNT, s);
            CommonUtils.startActivity(this, ScanModeActivity.class, bundle);
        } else {
            CommonUtils.showToast(this, "本次充值已超出本月剩余现金充值限额" + info.getLimit() + "元，请重新输入");
            clearInput();
        }
    }

    /**
     * 面额列表适配器
     */
    class GridItemAdapter extends BaseAdapter {
        private Context context;

        public GridItemAdapter(Context context) {
            this.context = context;
        }

        public DHSPInfo getInfo(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // Shows at most nine amounts; a longer list is cut off after the ninth entry.
            return list.size() > 9 ? 9 : list.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_cz, null);
                holder.bt_amount = convertView.findViewById(R.id.bt_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DHSPInfo item = getInfo(position);
            holder.bt_amount.setText(item.amount + "元");
            // A new listener is set on every bind because a recycled view may now show a different
            // amount.
            holder.bt_amount.setOnClickListener(new AmountClickListener(item.amount));
            return convertView;
        }

        class ViewHolder {
            Button bt_amount;
        }

    }

    /**
     * 面额点击事件
     */
    class AmountClickListener implements View.OnClickListener {
        String amount;//充值金额

        public AmountClickListener(String amount) {
            this.amount = amount;
        }

        @Override
        public void onClick(View v) {
            // Sets the whole amount at once from the formatted face value, replacing any typed
            // input without passing through isValidInputChar.
            s = CommonUtils.formatMoney(amount);//获取充值金额
            tvamount.setText(s);
            resultView.setText(s);
        }
    }

    /**
     * 是否为小数点
     *
     * @param c
     * @return
     */
    public boolean isDecimalPoint(char c) {
        return c == '.';
    }

    /**
     * 输入字符是否合法：最多两位小数，不允许前导零和重复小数点
     *
     * @param c
     * @param value
     * @return
     */
    public boolean isValidInputChar(char c, String value) {

        // On empty input only a decimal point is refused, so "0" can start the value.
        if (TextUtils.isEmpty(value)) {
            if (isDecimalPoint(c)) {
                return false;
            }
        } else {
            if (value.contains(".")) {
                if (isDecimalPoint(c)) {
                    return false;
                } else {
                    // str holds the digits after the point. With two of them any further digit is
                    // refused; with one, a '0' is refused only when the value is zero, which
                    // blocks "0.00". Example: "5." followed by the "00" key gives "5.00".
                    String str = value.substring(value.indexOf(".") + 1);

                    if (str.length() == 1) {
                        if (c == '0') {
                            if (CommonUtils.parseDouble(value) == 0) {
                                return false;
                            }
                        }
                    } else if (str.length() >= 2) {
                        return false;
                    }
                }
            } else {
                // Stops a second zero after a zero value, e.g. "0" plus '0' is refused; other
                // digits after "0" are not checked here.
                if (c == '0') {
                    if (CommonUtils.parseDouble(value) == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        bt_ok.setEnabled(TextUtils.isEmpty(s) ? false : true);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt00:
            case R.id.bt0:
            case R.id.bt1:
            case R.id.bt2:
            case R.id.bt3:
            case R.id.bt4:
            case R.id.bt5:
            case R.id.bt6:
            case R.id.bt7:
            case R.id.bt8:
            case R.id.bt9:
            case R.id.bt_point:
                // Keys may carry more than one character, like the "00" key, and each character is
                // checked against s as it grows. Example: from empty, "00" adds the first '0' and
                // refuses the second, leaving "0".
                String key = ((Button) v).getText().toString();
                if (key.length() > 0) {
                    for (int i = 0; i < key.length(); i++) {
                        char c = key.charAt(i);
                        if (isValidInputChar(key.charAt(i), s))
                            s += c;
                    }
                }
                tvamount.setText(s);
                resultView.setText(s);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_ok:
                // The limit query is sent only after the local checks pass; moving on to scanning
                // waits for its reply.
                if (checkAmount(s)) {
                    requestLimit();
                }
                break;
            case R.id.bt_del://删除按钮
                // Delete clears the whole amount rather than one character.
                if (s.length() >= 1) {
                    clearInput();
                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_cz);
        shopId = getIntent().getStringExtra(Key.SHOP_ID);  //商铺id
        maxAmount = getIntent().getIntExtra("maxAmount", 5000);  //充值上限
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared preference ISOK is true, the input is cleared on every return to this
        // screen.
        if (Prefs.getInstance().getBoolean("ISOK", false)) {
            clearInput();
        }
    }


}
