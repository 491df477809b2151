/*
 * Loads the shop's invoice settings from the server, shows them in an editable form, lets the user
 * pick an invoicing platform and uploads the edited settings. Control runs as a chain. onCreate
 * starts the download. Its response stores mInvoiceSetting and posts message 1, and handler then
 * calls initData, which starts GetPlarformAsytask to fetch the platform list. Only that task's
 * onPostExecute fills the form and builds the platform popup, through initBaseView. Picking a
 * platform with code 0003 or 0004 may start GetTaxplateTask, whose reply locks or unlocks the tax
 * name and number fields. Saving runs saveData, which validates the form, copies it into
 * mInvoiceSetting through hanData and sends it with subitData.
 */
package com.landavan.km.onlinemoney.canyin.ui.invoice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.onlinemoney.canyin.adapter.SpinerAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.InvoicePlatform;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceSetting;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceSettingUpdate;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.SpinerPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceSettingActivity extends BaseNetActivity {

    private RadioButton rd1;
    private RadioButton rd2;

    private RadioGroup rg;
    private CheckBox paper_invoice;
    private CheckBox online_invoice;

    private LinearLayout really_setting;

    private EditText tax_name;
    private TextView ticket_platform;
    private EditText tax_address;
    private EditText tax_no;
    private EditText tax_phone;
    private EditText tax_bank;
    private EditText tax_bank_account;
    private EditText payee;
    private EditText ticket_people;
    private EditText reviewer;
    private RelativeLayout platform_choose;
    private LinearLayout identity_layout;
    private EditText identity;
    private TextView skph;

    /**
     * Settings object from the server. It stays null until the download succeeds, initData
     * replaces a null payload with an empty InvoiceSetting, and hanData writes the form back into
     * this same object before upload.
     */
    private InvoiceSetting mInvoiceSetting;
    /**
     * Platforms parsed from the tax host's platform query. The list is written on
     * GetPlarformAsytask's worker thread and read on the UI thread by getPlatform, getPlatType and
     * initBaseView. It is null when the fetch or parse fails, and then only the fixed codes map to
     * names.
     */
    private List<InvoicePlatform> PlatformdataList;
    private SpinerAdapter mAdapter;
    private SpinerPopupWindow mSpinerType ;
    /**
     * Names shown in the platform popup, in PlatformdataList order minus the name tied to code
     * 0000; onItemClick indexes into it by position.
     */
    private List<String> platFormList;

    /**
     * Copy of the downloaded support flag (1 supported, 0 not). initData sets it and geyLimit
     * reads it to decide whether a stored "1" is a filler value.
     */
    private int isSupport = 0;
    /**
     * Root for the direct HTTP calls to the tax host, built in onCreate; getPlatFormList and
     * getTaxplateState append their paths to it.
     */
    private String baseTaxUrl = "";

    /**
     * Created while the activity is constructed on the main thread, so handleMessage, and with it
     * initData, runs on the UI thread whatever thread delivered the download response. Only
     * message 1 is acted on.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before any worker task runs, since both direct requests read it.
        baseTaxUrl= KMApp.getHost("tax") + "/api";
        setContentView(R.layout.activity_invoice_setting);
        initView();
        initAction();
        // Starts the chain that ends in initBaseView. Until that finishes, the platform popup does
        // not exist and the form shows layout defaults.
        downloadInvoiceSetting();

    }

    /**
     * Validates the form before saving, toasting the first problem and returning false. Only the
     * supported case (rd1) is checked, so with rd2 chosen every field may be blank and hanData
     * writes filler values. The electronic box must be ticked, so ticking only paper fails. The
     * platform check rejects just the 请选择 prompt, so an empty platform text passes.
     */
    private boolean checkData(){
        //如果发票类型是增值发票
        if(rd1.isChecked()){

            if(!online_invoice.isChecked()){
                Tool.toastShow(this,"请选择发票方式");
                return false;
            }else if(TextUtils.isEmpty(tax_name.getText().toString().trim())){
                Tool.toastShow(this,"请输入纳税人名称");
                return false;
            }else{
                String platForm = ticket_platform.getText().toString().trim();
                if(!TextUtils.isEmpty(platForm) && platForm.equals("请选择")){
                    Tool.toastShow(this,"请选择开票平台");
                    return false;
                }else if (TextUtils.isEmpty(tax_address.getText().toString().trim())){
                    Tool.toastShow(this,"请输入纳税人地址");
                    return false;
                }else if (TextUtils.isEmpty(tax_no.getText().toString().trim())){
                    Tool.toastShow(this,"请输入纳税人识别号");
                    return false;
                }else if (TextUtils.isEmpty(tax_phone.getText().toString().trim())){
                    Tool.toastShow(this,"请输入纳税人电话");
                    return false;
                }
                else if (TextUtils.isEmpty(tax_bank.getText().toString().trim())){
                    Tool.toastShow(this,"请输入纳税人开户行");
                    return false;
                }else if (TextUtils.isEmpty(tax_bank_account.getText().toString().trim())){
                    Tool.toastShow(this,"请输入纳税人银行账户");
                    return false;
                }else if (TextUtils.isEmpty(payee.getText().toString().trim())){
                    Tool.toastShow(this,"请输入收款人");
                    return false;
                }else if (TextUtils.isEmpty(ticket_people.getText().toString().trim())){
                    Tool.toastShow(this,"请输入开票人");
                    return false;
                }else if (TextUtils.isEmpty(reviewer.getText().toString().trim())){
                    Tool.toastShow(this,"请输入复核人");
                    return false;
                }
            }
        }
        return true;
    }



    /**
     * Binds every view field; it must run before initAction and before any callback that touches a
     * view.
     */
    private void initView(){

        rd1=(RadioButton)findViewById(R.id.rd_support);
        rd2=(RadioButton)findViewById(R.id.rd_not);
        rg = (RadioGroup)findViewById(R.id.rg);
        paper_invoice = (CheckBox)findViewById(R.id.paper_invoice);
        online_invoice = (CheckBox)findViewById(R.id.online_invoice);

        really_setting = (LinearLayout)findViewById(R.id.really_setting);
         tax_name = (EditText)findViewById(R.id.tax_name);
         ticket_platform = (TextView) findViewById(R.id.ticket_platform);
         tax_address = (EditText)findViewById(R.id.tax_address);
         tax_no= (EditText)findViewById(R.id.tax_no);
         tax_phone= (EditText)findViewById(R.id.tax_phone);
         tax_bank= (EditText)findViewById(R.id.tax_bank);
         tax_bank_account= (EditText)findViewById(R.id.tax_bank_account);
         payee= (EditText)findViewById(R.id.payee);
         ticket_people= (EditText)findViewById(R.id.ticket_people);
         reviewer= (EditText)findViewById(R.id.reviewer);
         platform_choose = (RelativeLayout)findViewById(R.id.platform_choose);
         identity_layout = (LinearLayout) findViewById(R.id.identity_layout);
         identity = (EditText)findViewById(R.id.identity);
         skph = (TextView)findViewById(R.id.skph);
    }

    /**
     * Reacts to a newly picked platform code. Codes 0003 and 0004 need the tax plate whose number
     * is kept in Prefs under Key.SKPH. With none saved, the missing-plate dialog shows at once;
     * otherwise the number is displayed and GetTaxplateTask asks the tax host whether the plate is
     * present. Any other code, including null from getPlatType, unlocks the tax name and number
     * fields that showOnline may have disabled.
     */
    private void handTaxPlate(String platFormType){
        if(!TextUtils.isEmpty(platFormType)
                && (platFormType.equals("0003")||platFormType.equals("0004"))){
            String SKPH  = Prefs.getInstance().getString(Key.SKPH,null);
            if(TextUtils.isEmpty(SKPH)){
                showOffOneline();
            }else{
                // 如果是pos机厂商开票,显示税控盘号,调用接口查询是否插入了税控盘
                skph.setText("税控盘号:"+SKPH);
                skph.setVisibility(View.VISIBLE);
                new GetTaxplateTask().execute();
            }
        }
        else {
            // 一般开票方式 (无需插入税控盘),可以手动填写纳税人名称和纳税人识别号,其他的要自己配置
            tax_no.setEnabled(true);
            tax_name.setEnabled(true);
        }
    }

    /**
     * Copies the form into mInvoiceSetting in place, right before upload. The support flag and
     * identity are always copied. The paper and electronic flags are copied only when supported,
     * so otherwise the downloaded values are kept.
     */
    private void hanData(){

        //如果是选择支持
        if(rd1.isChecked()){
            mInvoiceSetting.setIsSupport(1);
        }else{
            mInvoiceSetting.setIsSupport(0);
        }

        mInvoiceSetting.setIdentity(identity.getText().toString().trim());


        // 增值开票才传信息   0 不支持   1支持
        if(rd1.isChecked()){
            mInvoiceSetting.setIsPaper(paper_invoice.isChecked()?1:0); //纸质    0 不支持   1支持
            mInvoiceSetting.setIsElectronics(online_invoice.isChecked()?1:0); //电子 0 不支持   1支持
        }


        //增值发票全传字段
        if(rd1.isChecked()){
            mInvoiceSetting.setTaxPayerName(tax_name.getText().toString().trim());//纳税人名称
            // getPlatType turns the displayed name back into a code. It gives null for a name not
            // in PlatformdataList.
            mInvoiceSetting.setPlatformCode(getPlatType(ticket_platform.getText().toString().trim()));//开票平台
            mInvoiceSetting.setPlatformName(ticket_platform.getText().toString().trim());//平台名字
            mInvoiceSetting.setTaxNo(tax_no.getText().toString().trim());  //纳税人识别号
            mInvoiceSetting.setAddress(tax_address.getText().toString().trim());//纳税人地址
            mInvoiceSetting.setPhone(tax_phone.getText().toString().trim());//电话
            mInvoiceSetting.setBankName(tax_bank.getText().toString().trim());//开户行
            mInvoiceSetting.setBankAccount(tax_bank_account.getText().toString().trim());//银行账户
            mInvoiceSetting.setPayee(payee.getText().toString().trim());//收款人
            mInvoiceSetting.setClerk(ticket_people.getText().toString().trim());//开票人
            mInvoiceSetting.setChecker(reviewer.getText().toString().trim());//复核人
        }else{
            //如果不支持增值发票,未填写字段也要填上,默认值为 1
            String name = tax_name.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                name="1";
            }
            mInvoiceSetting.setTaxPayerName(name);//纳税人名称

            // An empty platform text becomes "1". The 请选择 prompt also maps to "1" via getPlatType,
            // and getPlatform turns "1" back into the prompt. A name missing from PlatformdataList
            // yields null.
            String platForm = TextUtils.isEmpty(ticket_platform.getText().toString().trim())?"1":getPlatType(ticket_platform.getText().toString().trim());
            mInvoiceSetting.setPlatformCode(platForm);//开票平台

            String platFormName = ticket_platform.getText().toString().trim();
            if(TextUtils.isEmpty(platFormName)){
                platFormName = "1";
            }
            mInvoiceSetting.setPlatformName(platFormName);//平台名称
            String taxAddress = tax_address.getText().toString().trim();
            if(TextUtils.isEmpty(taxAddress)){
                taxAddress = "1";
            }
            mInvoiceSetting.setAddress(taxAddress);//纳税人地址
            String taxNo = tax_no.getText().toString().trim();
            if (TextUtils.isEmpty(taxNo)){
                taxNo = "1";
            }
            mInvoiceSetting.setTaxNo(taxNo);  //纳税人识别号
            String taxPhone = tax_phone.getText().toString().trim();
            if(TextUtils.isEmpty(taxPhone)){
                taxPhone = "1";
            }
            mInvoiceSetting.setPhone(taxPhone);//电话
            String bankName = tax_bank.getText().toString().trim();
            if(TextUtils.isEmpty(bankName)){
                bankName = "1";
            }
            mInvoiceSetting.setBankName(bankName);//开户行
            String bankAccount = tax_bank_account.getText().toString().trim();
            if(TextUtils.isEmpty(bankAccount)){
                bankAccount = "1";
            }
            mInvoiceSetting.setBankAccount(bankAccount);//银行账户
            String payeeValue = payee.getText().toString().trim();
            if(TextUtils.isEmpty(payeeValue)){
                payeeValue = "1";
            }

            mInvoiceSetting.setPayee(payeeValue);//收款人
            String ticketPele = ticket_people.getText().toString().trim();
            if(TextUtils.isEmpty(ticketPele)){
                ticketPele = "1";
            }
            mInvoiceSetting.setClerk(ticketPele);//开票人
            String reviewerValue = reviewer.getText().toString().trim();
            if(TextUtils.isEmpty(reviewerValue)){
                reviewerValue = "1";
            }
            mInvoiceSetting.setChecker(reviewerValue);//复核人
        }

    }

    /**
     * Sends mInvoiceSetting after hanData refreshes it. saveData has already shown the progress
     * indicator, and the response handler dismisses it first on every path. State code 1 counts as
     * success. Other codes toast the server message, if there is one, and pass it to isNeedLogout.
     */
    private void subitData(){
        hanData();
        RequestInvoiceSettingUpdate request=new RequestInvoiceSettingUpdate(this.mInvoiceSetting);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                // Returns true for an unparsable response or a missing body, and false once a body
                // has been handled.
                if(!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                } else {
                    ResponseData<String> body = this.getResponseBody(result);
                    if(body != null) {
                        if(body.getStateCode() == 1) {
                            Tool.toastShow(mActivity,"修改成功");
                        } else {
                            String errorMsg = body.getErrorMessage();
                            if(!TextUtils.isEmpty(errorMsg)) {
                                if(errorMsg.length() > Integer.MAX_VALUE ){
                                    errorMsg = mActivity.getString(R.string.server_error);
                                }
                                Tool.toastShow(mActivity,errorMsg);
                            }

                            isNeedLogout(errorMsg);
                        }

                        return false;
                    } else {
                        String errorMsg = "body null";
                        Log.e("",errorMsg);
                        return true;
                    }
                }
            }
        });
        request.request();
    }

    /**
     * Fetches the stored settings. On state code 1 the payload replaces mInvoiceSetting, and
     * message 1 hands control to initData through the main-thread handler. On any failure the form
     * is never filled from server data and mSpinerType stays null.
     */
    private void downloadInvoiceSetting(){

        proShow();
        RequestInvoiceDownload request=new RequestInvoiceDownload();
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<InvoiceSetting>>() {
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<InvoiceSetting>>> result) {
                proDismiss();
                if(!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                } else {
                    ResponseData<InvoiceSetting> body = this.getResponseBody(result);
                    if(body != null) {
                        if(body.getStateCode() == 1) {
                            // The payload may be null; initData then substitutes an empty
                            // InvoiceSetting.
                            mInvoiceSetting = body.getData();
                            handler.sendEmptyMessage(1);
                        } else {
                            String errorMsg = body.getErrorMessage();
                            if(!TextUtils.isEmpty(errorMsg)) {
                                if(errorMsg.length() > Integer.MAX_VALUE ){
                                    errorMsg = mActivity.getString(R.string.server_error);
                                }
                                Tool.toastShow(mActivity,errorMsg);
                            }

                            isNeedLogout(errorMsg);
                        }

                        return false;
                    } else {
                        String errorMsg = "body null";
                        Log.e("",errorMsg);
                        return true;
                    }
                }
            }
        });
        request.request();
    }

    /**
     * Registers this activity as click listener for the back, save and platform-chooser views;
     * those clicks are handled in onNoDoubleClick. The radio listener shows the detail block only
     * while rd_support is chosen.
     */
    private void initAction(){

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_toge_updata).setOnClickListener(this);
        findViewById(R.id.platform_choose).setOnClickListener(this);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rd_support:
                        really_setting.setVisibility(View.VISIBLE);
                        // Both buttons are set explicitly so rd1 and rd2 stay in step with the
                        // choice; checkData and hanData read only rd1.
                        rd1.setChecked(true);
                        rd2.setChecked(false);

                        break;
                    case R.id.rd_not:
                        really_setting.setVisibility(View.GONE);
                        rd1.setChecked(false);
                        rd2.setChecked(true);
                        break;

                }
            }
        });
    }

    /**
     * Routes clicks. Save and bt_equipment_add both go through saveData. The platform row toggles
     * the popup: if it is open it is dismissed and the method returns without calling super.
     * Before initBaseView has built the popup, taps on the row do nothing here.
     */
    @Override
    public void onNoDoubleClick(View v) {

        switch (v.getId()) {
            case R.id.bt_toge_updata:
            case R.id.bt_equipment_add:
                saveData();

                break;

            case R.id.iv_back:
                this.finish();
                break;
            case R.id.platform_choose:
                if (mSpinerType!=null && mSpinerType.isShowing()){
                    mSpinerType.dismiss();
                    return;
                }else if (mSpinerType != null) {
                    // The popup is sized to the platform row each time so it lines up beneath it.
                    mSpinerType.setWidth(platform_choose.getWidth());
                    mSpinerType.showAsDropDown(platform_choose);
                }

                break;
            default:
                break;
        }
        super.onNoDoubleClick(v);
    }

    /**
     * Runs on the UI thread from handler. It must set isSupport before initBaseView, because
     * geyLimit reads it for every field. It puts off filling the form until the platform list is
     * known, so getPlatform can map the saved code to a name.
     */
    private void initData(){

        if (mInvoiceSetting == null){
            mInvoiceSetting = new InvoiceSetting();
        }

        //支不支持增值发票 0：不支持；1：支持
        isSupport = mInvoiceSetting.getIsSupport();

        new GetPlarformAsytask().execute();

    }

    /**
     * Prepares a stored value for display. When supported, the value goes through
     * NullStringUtils.getResult. Otherwise null, empty and the filler "1" written by hanData all
     * show as empty text. Example: "1" gives "", and "Foo" stays "Foo".
     */
    private String geyLimit(String text){

        if (isSupport == 1){
            return NullStringUtils.getResult(text);
        }else {

            if (TextUtils.isEmpty(text)){
                return "";
            }else {
                if (text.equals("1")){
                    return "";
                }else {
                    return text;
                }

                }
            }
    }

    /**
     * Maps platform codes 0000, 0001 and 0002 to fixed strings that are put in the tax number
     * field when such a platform is picked. Any other code, null or empty gives an empty string,
     * which clears the field.
     */
    private String geyPlatforNo(String platFormType){

        String result = "";

        if (!TextUtils.isEmpty(platFormType)){
            if(platFormType.equals("0000")){
                result="100010001234567890";
            }else if (platFormType.equals("0001")){
                result="339901999999516";
            }else if (platFormType.equals("0002")){
                result="440002999999441";
            }
        }

        return result;
    }

    /**
     * Fills the form from mInvoiceSetting after the platform fetch has finished, then builds the
     * platform popup. Each call creates a new adapter and popup.
     */
    private void initBaseView(){

        really_setting.setVisibility(isSupport == 1?View.VISIBLE:View.GONE);
        if (isSupport == 1){
            rd1.setChecked(true);
            rd2.setChecked(false);
        }else {
            rd1.setChecked(false);
            rd2.setChecked(true);
        }

        paper_invoice.setChecked(mInvoiceSetting.getIsPaper()==1);
        online_invoice.setChecked(mInvoiceSetting.getIsElectronics()==1);
        tax_name.setText(geyLimit(mInvoiceSetting.getTaxPayerName()));
        // Needs PlatformdataList: without it, any code other than 0000 and "1" shows the 请选择
        // prompt.
        ticket_platform.setText(getPlatform(mInvoiceSetting.getPlatformCode()));
        tax_address.setText(geyLimit(mInvoiceSetting.getAddress()));
        tax_no.setText(geyLimit(mInvoiceSetting.getTaxNo()));
        tax_phone.setText(geyLimit(mInvoiceSetting.getPhone()));
        tax_bank.setText(geyLimit(mInvoiceSetting.getBankName()));
        tax_bank_account.setText(geyLimit(mInvoiceSetting.getBankAccount()));
        payee.setText(geyLimit(mInvoiceSetting.getPayee()));
        ticket_people.setText(geyLimit(mInvoiceSetting.getClerk()));
        reviewer.setText(geyLimit(mInvoiceSetting.getChecker()));
        platFormList = new ArrayList<>();

        // A failed platform fetch leaves this list empty, so the popup opens with no entries.
        if (this.PlatformdataList !=null){
            for (InvoicePlatform platfrom:this.PlatformdataList){
                platFormList.add(platfrom.getName());
            }
        }

        // The name tied to code 0000 is removed from the choices. It can still be displayed for a
        // saved setting, but it cannot be picked again.
        if (platFormList.contains("重庆优码")){

            platFormList.remove("重庆优码");

        }

        // The identity field is hidden but still filled here and read back by hanData, so the
        // stored identity survives a save.
        identity.setText(geyLimit(mInvoiceSetting.getIdentity()));

        mInvoiceSetting.getIdentity();
        identity_layout.setVisibility(View.GONE);

        // 处理税控盘号显示,只有当配置的开票平台为"厂商开票",才显示税控盘号
        String platformCode = mInvoiceSetting.getPlatformCode();
        if(!TextUtils.isEmpty(platformCode)&&(platformCode.equals("0003")||platformCode.equals("0004"))){
            if(!TextUtils.isEmpty(mInvoiceSetting.getTaxPlateNo())){
                skph.setText("税控盘号:"+mInvoiceSetting.getTaxPlateNo());
            }else{
                skph.setVisibility(View.GONE);
            }

        }else{

            //未选择开票平台 or 一般开票方式 (无需插入税控盘)
            skph.setVisibility(View.GONE);
        }


        mAdapter = new SpinerAdapter(this,platFormList);
        mAdapter.setFillLayout(true);
        mAdapter.refreshData(platFormList, -1);

        mSpinerType = new SpinerPopupWindow(this);
        mSpinerType.setAdapter(mAdapter);

        // Picking a name shows it, overwrites the tax number with geyPlatforNo's value for its
        // code, and runs handTaxPlate, which may refill or unlock that field. Example: picking a
        // platform with code 0003 first clears the tax number, and showOnline can then fill it
        // from Prefs if the plate is online.
        mSpinerType.setItemSelectListener(new SpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if(pos >= 0 && pos <= platFormList.size()){
                    String value = platFormList.get(pos);
                    ticket_platform.setText(value);
                    tax_no.setText(geyPlatforNo(getPlatType(value)));
                    String platFormType = getPlatType(value);
                    handTaxPlate(platFormType);
                    mAdapter.setCheck_id(pos);
                }
            }
        });

    }



    /**
     * Expects a JSON object whose Data member is an array of platform objects. It converts the
     * array with Gson and a TypeToken so the element type is kept. Empty input, malformed JSON or
     * a missing Data array all return null, which leaves PlatformdataList null.
     */
    private List<InvoicePlatform> startParse(String result){

        if(TextUtils.isEmpty(result)){

            return null;

        }else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                if (jsonArray != null){
                    Gson gson = new Gson();

                    Type listType = new TypeToken<List<InvoicePlatform>>(){}.getType();
                    List<InvoicePlatform> list = gson.fromJson(jsonArray.toString(), listType);

                    return list;

                }
                else{

                    return null;
                }

            } catch (Exception e) {

                return null;
            }
        }

    }

    /**
     * Blocking GET of the platform list from the tax host, with 20-second connect and read
     * timeouts. It is called only from GetPlarformAsytask's worker thread, since Android rejects
     * network calls on the main thread. Lines are joined without separators, which JSON parsing
     * tolerates.
     */
    private String getPlatFormList(){

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        StringBuilder builder = null;

        try {

            String url = baseTaxUrl + "/invoice/queryinvoiceplatformtype";
            Tool.loge("getPlantforme url:"+url);

            URL requestUrl = new URL(url);

            connection = (HttpURLConnection)requestUrl.openConnection();

            connection.setRequestMethod("GET");

            connection.setConnectTimeout(20*1000);

            connection.setReadTimeout(20*1000);

            InputStream inputStream = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(inputStream));

            builder = new StringBuilder();

            String line;

            while ((line = reader.readLine()) != null){

                builder.append(line);
            }

            Tool.logd("getPlatFormList:"+builder.toString());

            return builder.toString();

        } catch (Exception e) {
            // 读取中途出错时返回已读到的内容
            return builder != null ? builder.toString() : null;
        }finally {

            // The reader and connection are released whether the read succeeded or not.
            try {
                if (reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null){
                connection.disconnect();
            }

        }
    }

    /**
     * Same pattern as getPlatFormList, with 15-second timeouts. It asks the tax host for the
     * status of the plate number stored under Key.SKPH, appending the number to the query as it
     * is. It runs only inside GetTaxplateTask.
     */
    private String getTaxplateState(){

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        StringBuilder builder = null;

        try {
            // 获取配置的税控盘号
            String SKPH  = Prefs.getInstance().getString(Key.SKPH,null);
            String url = baseTaxUrl + "/invoice/queryskpstatus?skph="+SKPH;
            Tool.loge("getTaxplateState url:"+url);

            URL requestUrl = new URL(url);

            connection = (HttpURLConnection)requestUrl.openConnection();

            connection.setRequestMethod("GET");

            connection.setConnectTimeout(15*1000);

            connection.setReadTimeout(15*1000);

            InputStream inputStream = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(inputStream));

            builder = new StringBuilder();

            String line;

            while ((line = reader.readLine()) != null){

                builder.append(line);
            }

            Tool.logd("getPlatFormList:"+builder.toString());

            return builder.toString();

        } catch (Exception e) {
            // 读取中途出错时返回已读到的内容
            return builder != null ? builder.toString() : null;
        }finally {

            try {
                if (reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null){
                connection.disconnect();
            }

        }
    }


    /**
     * Fetches and parses the platform list off the UI thread, then fills the form on the UI
     * thread. It writes PlatformdataList directly, and initBaseView reads it only after
     * onPostExecute.
     */
    private class GetPlarformAsytask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proShow();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String result = getPlatFormList();
            PlatformdataList = startParse(result);

            // Logging only; the list itself has already been stored, even when null.
            if (PlatformdataList != null){
                Gson gson = new Gson();
                Tool.logd("PlatformdataList:"+gson.toJson(PlatformdataList));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            proDismiss();
            initBaseView();
        }
    }

    /**
     * Checks whether the plate is present and maps the reply's code field to a UI action. Empty
     * replies and unparsable JSON yield -1.
     */
    private class GetTaxplateTask extends AsyncTask<Void,Void,Integer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proShow();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            String result = getTaxplateState();
            if(TextUtils.isEmpty(result)){
                return -1;
            }
            int code = -1;
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getInt("code");
                return code;
            }catch (Exception e){
                return -1;
            }

        }

        @Override
        protected void onPostExecute(Integer code){
            super.onPostExecute(code);
            proDismiss();
            //code=-1或100未检测到税盘，code=200税盘在线
            if(code == -1){
                showOffOneline();
            }else if(code == 200){
                showOnline();
            }else if(code == 100){
                showOffOneline();
            }
        }
    }

    /**
     * Turns a stored code into the name to display. Empty and "1" give the 请选择 prompt, and 0000
     * gives its fixed name without consulting the list. Other codes are looked up in
     * PlatformdataList, falling back to the prompt. It mirrors getPlatType, so "1" and listed
     * codes survive a round trip.
     */
    private String getPlatform(String type){

        String result = "请选择";

        if (TextUtils.isEmpty(type)){
            return result;
        }else {
            if (type.equals("0000")){
                return "重庆优码";
            }else if(type.equals("1")){
                return result;
            }else {
                if (PlatformdataList != null){
                    for (InvoicePlatform platform:PlatformdataList){
                        if (platform.getCode().equals(type)){
                            return platform.getName();
                        }
                    }
                }

                return result;
            }
        }
    }

    /**
     * Mirror of getPlatform. The prompt gives "1", the fixed 0000 name gives "0000" and listed
     * names give their code. Empty or unknown names give null.
     */
    private String getPlatType(String name){

        if (TextUtils.isEmpty(name)){
            return null;
        }else {
            if (name.equals("请选择")){
                return "1";
            }else if (name.equals("重庆优码")){
                return "0000";
            }else {
                if (PlatformdataList != null){
                    for (InvoicePlatform platform:PlatformdataList){
                        if (platform.getName().equals(name)){
                            return platform.getCode();
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Current missing-plate dialog. It is replaced on every showOffOneline call and cleared when
     * either of its buttons dismisses it.
     */
    HintDialog hitDialog;




    /**
     * 税控盘在线时,填入并锁定纳税人识别号和纳税人名称
     */

    private void showOnline(){

        // Only non-empty stored values overwrite and lock a field; a missing value leaves that
        // field as it was.
        String swdjzh  = Prefs.getInstance().getString(Key.NSRSBH,null);
        if(!TextUtils.isEmpty(swdjzh)){
                tax_no.setText(swdjzh);
                tax_no.setEnabled(false);
        }

        String nsrmc  = Prefs.getInstance().getString(Key.NSRMC,null);
        if(!TextUtils.isEmpty(nsrmc)){
                tax_name.setText(nsrmc);
                tax_name.setEnabled(false);
        }

    }


    /**
     * 未在线提示
     */
    private void showOffOneline(){


        // A new dialog is built on each call, and the field points to the newest one.
        hitDialog =  new HintDialog(this);
        hitDialog.setTitle("设备未检测到税盘，请及时插上税盘或者更换开票平台!");
        hitDialog.setHint("提示");
        hitDialog.setCanceledOnTouch(true);

        hitDialog.setConfirmListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (hitDialog != null && hitDialog.isShowing()) {

                                                 hitDialog.dismiss();

                                                 hitDialog = null;
                                             }
                                         }
                                     }
        );

        hitDialog.setCancelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (hitDialog != null && hitDialog.isShowing()) {

                                                hitDialog.dismiss();

                                                hitDialog = null;
                                            }
                                        }
                                    }
        );

        hitDialog.show();
        // Unlocks the fields so the user can type the tax number and name by hand while the plate
        // is absent.
        tax_no.setEnabled(true);
        tax_name.setEnabled(true);

    }


    /**
     * The order matters. A missing network or failed validation stops before any state changes. A
     * null mInvoiceSetting, meaning the download never succeeded, also stops silently. Only then
     * is the progress indicator shown, and subitData's response handler dismisses it.
     */
    private void saveData(){

        if (!NetworkUtils.checkNetwork(this)){

            return;
        }

        if(!checkData()) return;

        if (mInvoiceSetting == null) return;

        proShow();
        subitData();

    }

}
