/*
 * Finishes at once with a success result carrying the current version, without any network call.
 * The version goes out twice: as the flat version entry, and inside the ums_response JSON built
 * for the version-check interface. The resultStatus and resultInfo entries sit alongside both.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.AppVersion;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.param.ResponseParam;

/**
 * 版本检查：插件随宿主应用发布，没有单独的更新，返回当前版本。
 */
public class CheckVersionUpdateFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle result = new Bundle();
        result.putString("resultStatus", "success");
        result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_version_current));
        result.putString("version", AppVersion.getVersion());
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        responseParam.data.version = AppVersion.getVersion();
        // Main and sub codes are both the success pair, with the app as the reporting platform.
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_UTIL_CURRENT_VER_CHECK,
                responseParam, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(),
                Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
        finishWithResult(result);
    }
}
