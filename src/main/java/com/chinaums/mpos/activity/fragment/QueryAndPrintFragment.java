/*
 * Asks the server for the operator's sales-slip summary, then hands it to the print-info page.
 * After the activity is created, one request is sent with the operator name; it asks for an html
 * sign format when DeviceIdProvider.checkUapiInstalled passes. On success, the slip text is stored
 * as the "message" argument and the success totals go into the TransactionInfo from the arguments
 * before the page switch. Timeout and error finish with a result bundle whose ums_response JSON is
 * tagged UMS_DEVICE_QUERY_PRINT.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.PrintBillAaction;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 查询并打印
 * <pre>
 * 查询并打印页面
 * 
 */
public class QueryAndPrintFragment extends BaseFragment {
    /**
     * It must be present in the arguments: onSuccess writes the totals into it without a null
     * check.
     */
    private TransactionInfo transactionInfo;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");

        PrintBillAaction.Request request = new PrintBillAaction.Request();
        // A missing operator is sent as an empty string, not null.
        request.employee = arguments.getString("operator", "");
        if(DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            // When the check fails, signFormat keeps its default value.
            request.signFormat = "html";
        }
        sendRequest(request, NetManager.TIMEOUT.NORMAL, PrintBillAaction.Response.class, true, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                // A timeout is reported as resultStatus "timeout" with a network error main code
                // and FAIL_NETWORK_N, attributed to the app.
                Bundle bundle = new Bundle();
                bundle.putString("resultStatus", "timeout");
                bundle.putString("resultInfo",
                        MyApplication.getResString(R.string.umsmpospi_connect_timeout));
                ResponseParam rp = new ResponseParam();
                rp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                bundle.putString("ums_response", TransactionStatusBundle.toResponseJson(
                            Const.Transaction.UMS_DEVICE_QUERY_PRINT,
                            rp,
                            null,
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            getResources().getString(R.string.umsmpospi_connect_timeout)));
                finishWithResult(bundle);
                return;
            }

            @Override
            public void onSuccess(Context context, BaseResponse baseResponse) {
                PrintBillAaction.Response response = (PrintBillAaction.Response) baseResponse;
                // A CRLF is appended to the slip text. PrintBillFragment prints this same
                // "message" key.
                arguments.putString("message", response.paperSalesSlipDetail + "\r\n");

                // Only the success count and amount are copied. The operator is repeated from the
                // arguments, with the same empty default as the request.
                transactionInfo.totalCount = response.totalCountSuccess;
                transactionInfo.totalAmount = response.totalAmountSuccess;
                transactionInfo.operator = arguments.getString("operator", "");

                // The updated object is put back under the same key so the next page receives it
                // with the arguments.
                arguments.putParcelable("TransactionInfo", transactionInfo);
                switchPage("page_query_print_info", arguments, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse baseResponse) {
                Bundle bundle = new Bundle();
                bundle.putString("resultStatus", "fail");
                bundle.putString("resultInfo",
                        errorMsg);
                
                ResponseParam rp = new ResponseParam();
                String mainCode = null;
                String mainMsg = null;
                String subCode = null;
                String subMsg = errorMsg;
                // A non-empty errorCode means the server answered with an error: its code passes
                // through as the sub code with a business error and the remote platform. An empty
                // code, for example "", is treated as a network failure with FAIL_NETWORK_N and
                // the app platform. Either way, errorMsg is the sub message.
                if (StringUtils.isNotEmpty(errorCode)) {
                    rp.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    subCode = errorCode;
                    mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                    mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                } else {
                    rp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    subCode = Const.SUB.FAIL_NETWORK_N.getCode();
                    mainCode = Const.MAIN.NETWORK_ERROR.getCode();
                    mainMsg = Const.MAIN.NETWORK_ERROR.getMsg();
                }
                
                bundle.putString("ums_response",
                        TransactionStatusBundle.toResponseJson(
                                Const.Transaction.UMS_DEVICE_QUERY_PRINT,
                                rp,
                                null,
                                mainCode,
                                mainMsg,
                                subCode,
                                subMsg));
                finishWithResult(bundle);
                return;
            }
            
        });
    }

    @Override
    protected void initView(View view) {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }
}
