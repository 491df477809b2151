/*
 * Fetches a receipt template from the server and saves it back, leaving the on-screen parts to
 * subclasses through two hook methods. startTickInfo sends a request for a given queue type,
 * stores the returned ReceiptOutput in mTicketInfo and posts message 100001, which the handler
 * built in onCreate turns into a call to initBaseView. updateTemplate sends mTicketInfo back and
 * on success posts 100002, which calls updataEditView. Both hooks are empty here, so a subclass
 * that overrides neither just holds the data. onCreate must have run before either request is
 * sent, because the handler only exists from then on.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ReceiptOutput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueTickekInfo;
import com.landavan.km.onlinemoney.canyin.msg.RequestTemplateUpdate;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class BaseTickActivity extends BaseNetActivity {


    /**
     * Set only by a successful fetch and null until then, so subclasses check it before reading or
     * saving. updateTemplate sends whatever it holds at that moment.
     */
    protected ReceiptOutput mTicketInfo;
    private Handler mBaseHandler;

    public void initBaseView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no Looper argument binds to the thread running onCreate, the main
        // thread, so the hooks it calls can touch views even though the reply arrives in a
        // callback.
        mBaseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 100001:
                        initBaseView();
                        break;

                    case 100002:
                        updataEditView();
                        break;

                    default:
                        break;
                }
            }


            ;
        };

    }


    /**
     * Shows the progress indicator here, and the reply handler hides it first, on every outcome.
     * Only state code 1 counts as success. Any other code shows the server's error text as a toast
     * when it is not empty, and leaves mTicketInfo as it was.
     */
    public void startTickInfo(String queueType) {
        proShow();
        RequestQueueTickekInfo request = new RequestQueueTickekInfo(queueType);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<ReceiptOutput>>() {


            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>,
                    HttpResponse<ResponseData<ReceiptOutput>>> result) {
                proDismiss();
                String err = null;
                if (result.isParseSuccess()) {
                    ResponseData<ReceiptOutput> entity = getResponseBody(result);
                    if (null != entity) {
                        if (1 == entity.getStateCode()) {
                            mTicketInfo = entity.getData();
                            mBaseHandler.sendEmptyMessage(100001);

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
                    // Reached when parsing worked but the body was null. Both failure paths only
                    // log, with no message to the user.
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

    public void updataEditView() {

    }


    /**
     * Unlike startTickInfo it does not call proShow, so the caller shows the indicator before
     * calling it, as CashierTicketActivity does; the reply handler dismisses it. On code 1 it
     * posts 100002 before the success toast.
     */
    public void updateTemplate() {
        RequestTemplateUpdate request = new RequestTemplateUpdate(mTicketInfo);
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
                            mBaseHandler.sendEmptyMessage(100002);
                            Tool.toastShow(mActivity, "修改成功");
                        } else {
                            String msg = entity.getErrorMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.length() > Integer.MAX_VALUE) {
                                    msg = getString(R.string.server_error);
                                }
                                Tool.toastShow(mActivity, msg);
                            }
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
}
