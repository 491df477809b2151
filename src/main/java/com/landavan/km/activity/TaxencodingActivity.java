/*
 * Lets the user look up a goods tax code by name, adjust the tax details that go with it, and
 * return them to the calling screen. onCreate fills the unit, rate, preferential type and
 * exemption type from the launching intent and, when a name was passed, runs a lookup at once; the
 * keyboard search action runs the same lookup. queryTaxInfo stores the server's match in taxInfo
 * and posts message 0 to messageHandler, whose handleMessage calls showTaxInfo to show the code
 * and description. The three pickers overwrite the rate, preferential type and exemption type
 * text, and submitResult reads taxInfo and those views into a Taxecoding that it returns to the
 * caller.
 */
package com.landavan.km.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.TaxBean;
import com.landavan.km.bean.Taxecoding;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.request.RequestTaxInfo;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.util.AppManager;
import com.landavan.km.view.textview.CusEditText;

import java.util.Arrays;
import java.util.List;

public class TaxencodingActivity extends NetBaseActivity {


    /**
     * Set to the activity itself in onCreate; used for resources, toasts and the picker builders.
     */
    private Context context;
    /**
     * Created once in onCreate and filled only by submitResult, just before the activity finishes.
     */
    private Taxecoding taxecodingResult;
    /**
     * Last match stored by queryTaxInfo; null until a lookup succeeds. A later lookup that finds
     * nothing shows a toast and keeps the earlier match.
     */
    private TaxBean.TaxInfos taxInfo;
    /**
     * Shared by all three pickers, so it holds whichever option was chosen last, whatever the
     * picker.
     */
    private String selectedPickerValue;
    private boolean searchTriggered = false;
    private String searchText;
    /**
     * Built during field initialisation on the main thread, so the no-argument Handler uses the
     * main looper and handleMessage runs there.
     */
    Handler messageHandler = new Handler() {// 注册消息事件
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is acted on; queryTaxInfo is the only sender in this class.
            if (msg.what == 0) {
                showTaxInfo();
            }
        }
    };
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rela)
    RelativeLayout rela;
    @BindView(R.id.et_search)
    CusEditText etSearch;
    @BindView(R.id.edt_scprice)
    TextView edtScprice;
    @BindView(R.id.edt_unit)
    EditText edtUnit;
    @BindView(R.id.edt_tax)
    TextView edtTax;
    @BindView(R.id.ll_tax)
    LinearLayout llTax;
    @BindView(R.id.edt_type)
    TextView edtType;
    @BindView(R.id.ll_yhzc)
    LinearLayout llYhzc;
    @BindView(R.id.tv_mslx)
    TextView tvMslx;
    @BindView(R.id.ll_mslx)
    LinearLayout llMslx;
    @BindView(R.id.edt_explain)
    TextView edtExplain;
    @BindView(R.id.bt_ok)
    Button btOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_encoding);
        context = this;
        ButterKnife.bind(this);
        taxecodingResult = new Taxecoding();
        // The name is trimmed before it is shown and searched, so a name of only spaces counts as
        // empty and no lookup runs.
        String goodsName = getIntent().getStringExtra("spbmname").trim();
        String unit = getIntent().getStringExtra("spbmmeasure");
        edtUnit.setText(unit);
        // A missing extra gives 0, which String.valueOf turns into "0.0"; submitResult later
        // parses that back to 0.0.
        double taxRate = getIntent().getDoubleExtra("spbmtaxrate",0);
        edtTax.setText(String.valueOf(taxRate));
        String preferentialType = getIntent().getStringExtra("spbmpreferentialtype");
        edtType.setText(preferentialType);
        // Codes 1 to 4 map to four labels, and submitResult maps the same labels back to the same
        // codes. Any other value, including the default 0, leaves tvMslx with its layout text.
        int taxType = getIntent().getIntExtra("spbmtaxtype",0);
        if (taxType==1){
            tvMslx.setText("出口免税和其他免税政策");
        }else if ( taxType==2){
            tvMslx.setText("不征增值税");
        }else if ( taxType==3){
            tvMslx.setText("普通零税率");
        }else if ( taxType==4){
            tvMslx.setText("正常税率");
        }
        etSearch.setText(goodsName);
        if (!goodsName.equals("")){
            queryTaxInfo(goodsName);
        }
        // This only installs the keyboard search listener.
        initSearchListener();

    }


    private void showPreferentialTypePicker() {
        // 弹出优惠政策类型选择框
        final List<String> options1ItemsList = Arrays.asList(context.getResources().getStringArray(R.array.tax_yhzc));
// 初始化 PickerView
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View v) {
                selectedPickerValue = options1ItemsList.get(i);
                edtType.setText(selectedPickerValue);
            }
        }).build();
// 设置数据源
        pvOptions.setPicker(options1ItemsList);
// 显示选择框
        pvOptions.show();
    }


    private void showTaxRatePicker() {
        // The chosen string goes into edtTax, and submitResult later passes it to
        // Double.parseDouble, so these entries must parse as numbers.
        final List<String> optionsItemsList = Arrays.asList(context.getResources().getStringArray(R.array.tax_list));
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View v) {
                selectedPickerValue = optionsItemsList.get(i);
                edtTax.setText(selectedPickerValue);
            }
        }).build();
        pvOptions.setPicker(optionsItemsList);
        pvOptions.show();
    }

    private void queryTaxInfo(String name) {
        // Each outcome in onHandle starts with dismissLoading, so this spinner is closed on every
        // path.
        showLoading();
        RequestTaxInfo requestTaxInfo = new RequestTaxInfo(name);
        requestTaxInfo.setResponseHandler(new AbsHttpResponseHandler<ResponseData<TaxBean>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<TaxBean>>> result) {
                dismissLoading();
                String errorMessage;
                String messageContent;
                // A parse failure or a null body is logged and returns true. A false state shows
                // the server message, a success with no result shows a toast, and a result is
                // stored and posted; those three paths return false.
                if (result.isParseSuccess()) {
                    ResponseData<TaxBean> body = getResponseBody(result);
                    if (body != null) {
                        if (body.getState()) {
                            TaxBean taxBean = body.getData();
                            // When the state is true, the data is expected to be present; only the
                            // nested result is checked for null.
                            TaxBean.TaxInfos res = taxBean.getRes();
                            if (res!=null){
                                taxInfo = res;
                                // showTaxInfo runs through messageHandler, so the views are updated
                                // on the main thread.
                                messageHandler.sendEmptyMessage(0);//发送消息
                            }else {
                                CommonUtils.showToast(context, "名称有误查询不到税务编码请重新输入！");
                            }
                        } else {
                             messageContent = body.getErrorMessage();
                            // An empty or null server message shows nothing to the user.
                            if (!TextUtils.isEmpty(messageContent)) {
                                if (messageContent.length() > Integer.MAX_VALUE) {
                                    messageContent = context.getString(R.string.server_error);
                                }
                                CommonUtils.showToast(context, messageContent);
                            }

                        }
                    } else {
                        errorMessage = "body null";
                        Log.e("", errorMessage);
                        return true;
                    }
                } else {
                    errorMessage = "Parse failed";
                    Log.e("", errorMessage);
                    return true;
                }
                return false;
            }
        });
        requestTaxInfo.request();
    }

    private void initSearchListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {//键盘搜索按钮监听
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a lookup. Returning false lets the
                // editor carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = etSearch.getText().toString().trim();
                    // Whitespace-only input is trimmed to empty and skipped, so it never reaches
                    // the server.
                    if (!TextUtils.isEmpty(searchText)) {
                        searchTriggered = true;
                        queryTaxInfo(searchText);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fills the two fields that submitResult checks and copies. It reads taxInfo, which
     * queryTaxInfo sets before it posts the message.
     */
    private void showTaxInfo() {
        edtScprice.setText(taxInfo.getCommoditycoding());
        edtExplain.setText(taxInfo.getSpbmsm());
    }

    /**
     * Builds the result and closes the screen. A non-empty code field implies showTaxInfo has run,
     * so taxInfo is set by the time it is read below.
     */
    private void submitResult() {
        // The code field stays empty until a lookup has succeeded, so submitting before that only
        // shows a toast.
        if (TextUtils.isEmpty(edtScprice.getText().toString())) {
            CommonUtils.showToast(context, "请搜索税务编码");
            return;
        }
        String taxRate = edtTax.getText().toString().trim();
        if (TextUtils.isEmpty(taxRate)) {
            CommonUtils.showToast(context, "请选择税率");
            return;
        }
        // Code, id and name come from the stored match, not from the search box. Text typed after
        // the last search has no effect unless it is searched.
        taxecodingResult.setCommoditycoding(taxInfo.getCommoditycoding());
        taxecodingResult.setSpbmid(taxInfo.getSpbmid());
        taxecodingResult.setSpbmname(taxInfo.getSpbmname());
        taxecodingResult.setJldw(edtUnit.getText().toString().trim());
        // The rate text comes from the intent or from the rate picker; for example "0.0" becomes
        // 0.0.
        taxecodingResult.setSl(Double.parseDouble(taxRate));
        taxecodingResult.setYhzc(edtType.getText().toString().trim());
        // Reverses the mapping used in onCreate. If the text matches none of the four labels,
        // setMslx is not called.
        String satica = tvMslx.getText().toString().trim();
        // The empty string joined to the label is just the label "正常税率", which maps to code 4.
        if (satica.equals("" +
                "正常税率")){
            taxecodingResult.setMslx(4);
        }else if (satica.equals("出口免税和其他免税政策")){
            taxecodingResult.setMslx(1);}
        else if (satica.equals("不征增值税")){
            taxecodingResult.setMslx(2);
        }else if (satica.equals("普通零税率")){
            taxecodingResult.setMslx(3);
        }
        taxecodingResult.setSm(edtExplain.getText().toString().trim());
        Bundle bundle = new Bundle();
        // The result travels as a Serializable under the key "Taxencoding", so Taxecoding must be
        // Serializable.
        bundle.putSerializable("Taxencoding", taxecodingResult);
        Intent intent = new Intent();
        intent.putExtras(bundle);//把结果数据打包进intent
        // Callers must check for result code Key.TAXECODING_RESULT to read the "Taxencoding" extra.
        setResult(Key.TAXECODING_RESULT, intent);//Activity执行的结果和要回传的数据打包好的Intent
        finish();
    }

    private void showMslxPicker() {
        // Whatever is picked here is shown as it is. submitResult gives a code only to the four
        // labels it compares against.
        final List<String> tax_mslx = Arrays.asList(context.getResources().getStringArray(R.array.tax_mslx));
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                selectedPickerValue = tax_mslx.get(i);
                tvMslx.setText(selectedPickerValue);
            }
        }).build();
        pvOptions.setPicker(tax_mslx);
        pvOptions.show();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The base class is called first. Dispatch is by view id, and ids not listed are ignored.
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();// 本界面不在 AppManager 的界面栈中（那是餐饮界面的），直接关闭
                break;
            case R.id.ll_tax:
                showTaxRatePicker();
                break;
            case R.id.ll_yhzc:
                showPreferentialTypePicker();
                break;
            case R.id.ll_mslx:
                showMslxPicker();
                break;
            case R.id.bt_ok:
                submitResult();
                break;
        }
    }


}
