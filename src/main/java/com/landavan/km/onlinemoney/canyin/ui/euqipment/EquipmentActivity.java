/*
 * Shows the equipment list and opens the edit screen either to add a device or to edit a tapped
 * one. Each onResume calls downloadEquipData, which empties infos, sends RequestEquipDataDownload,
 * and on success copies the returned items into infos. The response handler then posts message 1
 * to handler, whose initData builds a fresh EquipmentAdapter over infos and sets it on the list
 * view.
 */
package com.landavan.km.onlinemoney.canyin.ui.euqipment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.EquipmentAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.EquipData;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDataDownload;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.ArrayList;
import java.util.List;

//设备信息界面
public class EquipmentActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {
    /**
     * Created on the first download and reused afterwards; the adapter and the response handler
     * share this same list.
     */
    private ArrayList<EquipData> infos;
    private EquipmentAdapter adapter;
    private ListView list;
    /**
     * Built with the activity, so its messages run on the thread that created it, the main thread
     * for activities; message 1 is the only case handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        initView();
    }

    private void initData() {
        Log.e("设备信息", infos.toString());
        // A new adapter is set after each successful download instead of notifying the old one.
        adapter = new EquipmentAdapter(mActivity, infos);
        list.setAdapter(adapter);
    }

    private void initView() {
        list = (ListView) findViewById(R.id.list_equipment);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base onClick only throttles onNoDoubleClick, so the switch below runs on every
        // click, including rapid repeats.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_equipment_add:
            case R.id.iv_add_equipment:
                intent = new Intent();
                // true opens the edit screen in add mode with no equipment passed; onItemClick
                // passes false plus the selected item.
                intent.putExtra(Key.EQUIPMENT_TYPE, true);
                intent.setClass(EquipmentActivity.this, EquipmentEditActivity.class);
                startActivity(intent);
                break;

        }
    }

    public void downloadEquipData() {
        // Clearing and notifying first removes the old rows at once, so a failed or empty reply
        // leaves an empty list rather than stale data.
        if (infos != null) {
            infos.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            infos = new ArrayList<>();
        }

        RequestEquipDataDownload msg = new RequestEquipDataDownload();
        msg.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<EquipData>>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<EquipData>>>> result) {
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }

                ResponseData<List<EquipData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                // Only state code 1 counts as success; an empty or missing list shows a toast and
                // posts no message, leaving the cleared list on screen.
                if (body.getStateCode() == 1) {
                    List<EquipData> list = body.getData();
                    if (list == null || list.size() <= 0) {
                        Tool.toastShow(mActivity, "暂无数据请重新加载");
                    } else {
                        for (EquipData equipData : list) {
                            infos.add(equipData);
                        }
                        handler.sendEmptyMessage(1);
                    }

                } else {
                    // Other codes toast the server's error text when there is one; an empty text
                    // shows nothing.
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = getString(R.string.server_error);
                        }
                        Tool.toastShow(mActivity, message);
                    }
                }
                // true is returned for a parse failure or missing body, false once the body has
                // been handled.
                return false;
            }
        });
        msg.request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is taken from the adapter by position and passed serialized under
        // "equip".
        EquipData ed = adapter.getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("equip", ed);
        intent.putExtras(bundle);
        intent.putExtra(Key.EQUIPMENT_TYPE, false);
        intent.setClass(EquipmentActivity.this, EquipmentEditActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from the edit screen.
        downloadEquipData();
    }
}
