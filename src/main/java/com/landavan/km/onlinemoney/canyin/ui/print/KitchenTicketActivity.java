/*
 * Reads and saves one split flag, shown as two radio buttons for single and merged printing.
 * onResume fetches the current UpdateIsSplitReceiptInputDto, stores it in info and posts message 1
 * to the handler made in onCreate, which checks the matching button through initBaseView. The edit
 * button runs check, which writes the chosen value into info, then addTemplate sends info back.
 * Unlike BaseTickActivity it keeps its own handler and fetch, and its save reply also passes
 * failure messages to isNeedLogout.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.UpdateIsSplitReceiptInputDto;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueTickekInfoSpilt;
import com.landavan.km.onlinemoney.canyin.msg.RequestTemplateSplit;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class KitchenTicketActivity extends BaseNetActivity {
    private RadioButton rd1, rd2;
    /**
     * Null until the first successful fetch. check then changes this same object, and addTemplate
     * sends it.
     */
    private UpdateIsSplitReceiptInputDto info;
    private Handler mHandler;

    private void addTemplate() {
        // The caller shows the progress indicator before this, and the reply handler hides it on
        // every outcome. Code 1 shows a success toast and no view refresh follows; the radio
        // buttons keep the user's choice.
        RequestTemplateSplit request = new RequestTemplateSplit(info);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {


            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>,
                    HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                String err = null;
                if (result.isParseSuccess()) {
                    ResponseData<String> entity = getResponseBody(result);
                    if (null != entity) {
                        if (1 == entity.getStateCode()) {
                            Tool.toastShow(mActivity, "修改成功");

                        } else {
                            String msg = entity.getErrorMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.length() > Integer.MAX_VALUE) {
                                    msg = getString(R.string.server_error);
                                }
                                Tool.toastShow(mActivity, msg);
                            }
                            // Called with the server's message even when it is empty or null, and
                            // only in this save path; the fetch reply in startTickInfo does not
                            // call it.
                            isNeedLogout(msg);
                        }
                        return false;
                    }
                    err = "body null";
                } else {
                    err = "Parse failed";
                }
                Log.e("", err);
                return true;
            }
        });

        request.request();
    }


    private void initView() {
        rd1 = (RadioButton) findViewById(R.id.rd_single_print);
        rd2 = (RadioButton) findViewById(R.id.rd_merge_print);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * rd1 checked gives 1 and anything else gives 0. It returns false while info is null, so saving
     * only goes ahead after a successful fetch.
     */
    public boolean check() {
        if (info == null) {
            return false;
        }
        if (rd1.isChecked()) {
            info.setIsSplit(1);
        } else {
            info.setIsSplit(0);
        }
        return true;
    }

    public void initBaseView() {
        // An isSplit of 1 checks rd1 and 0 checks rd2. Any other value leaves both unchecked, and
        // check then saves 0 because rd1 is not checked.
        rd1.setChecked(info.getIsSplit() == 1 ? true : false);
        rd2.setChecked(info.getIsSplit() == 0 ? true : false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_kitchen);
        initView();
        // Created after initView, so the radio buttons exist before any message can call
        // initBaseView. It is bound to the main thread because it is built there with no Looper
        // argument.
        mHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        initBaseView();
                        break;

                    default:
                        break;
                }

            }

            ;
        };
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the edit and back ids act, and the save goes ahead only when check passes.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.bt_kitchen_edit) {
            if (check()) {
                proShow();
                addTemplate();
            }

        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen resumes, so a choice not yet saved is reset to the
        // server's value when the reply arrives.
        startTickInfo();

    }


    public void startTickInfo() {

        proShow();
        RequestQueueTickekInfoSpilt request = new RequestQueueTickekInfoSpilt();

        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<UpdateIsSplitReceiptInputDto>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>,
                    HttpResponse<ResponseData<UpdateIsSplitReceiptInputDto>>> result) {
                proDismiss();
                String err = null;
                if (result.isParseSuccess()) {
                    ResponseData<UpdateIsSplitReceiptInputDto> entity = getResponseBody(result);

                    if (null != entity) {
                        // Any code other than 1 leaves info unchanged and toasts a non-empty
                        // message. A parse failure or a null body is only logged.
                        if (1 == entity.getStateCode()) {

                            info = entity.getData();
                            mHandler.sendEmptyMessage(1);
                        } else {
                            String msg = entity.getErrorMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.length() > Integer.MAX_VALUE) {
                                    msg = mActivity.getString(R.string.server_error);
                                }
                                Tool.toastShow(mActivity, msg);
                            }
                        }
                        return true;
                    }
                    err = "body null";
                } else {
                    err = "Parse failed";
                }
                Log.e("", err);
                return true;
            }
        });
        request.request();
    }
}
