/*
 * Collects the details for buying one product and submits them as an order, then hands the
 * server's reply to the payment screen. onCreate reads the product and any address stored by an
 * earlier order, and initViews fills the form. Every watched edit and checkbox change runs
 * refreshSubmitState, which copies trimmed field values into fields and enables submit only when
 * the required data is present. The submit click validates those values before submitOrder posts
 * them. A reply with a changed price shows a dialog whose confirm resubmits; any other reply opens
 * SHSCPayActivity.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.ContactsActivtity;
import com.landavan.km.bean.AddrInfo;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Contact;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.SHSCInfo;
import com.landavan.km.bean.SHSCOrderInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSHSCOrder;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;

/**
 * 商品订单提交界面
 */
public class SHSCOrderActivity extends NetBaseActivity implements
        CompoundButton.OnCheckedChangeListener, TextWatcher {
    private Button submitButton;
    private EditText quantityInput;
    private EditText addressInput;
    private EditText phoneInput;
    private EditText nameInput;
    private EditText referrerPhoneInput;
    // 表示收货地址的行政区域
    private CityInfo province;
    private CityInfo city;
    private CityInfo district;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private TextView productName;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView totalView;

    // 表示购买的商品
    private SHSCInfo product;
    // 代表当前选择的购买数量
    private int quantity = 1;
    // 维护价格
    private double currentPrice;
    // 相关的表示收货人地址信息
    private String address;
    /**
     * Holds the trimmed value copied by refreshSubmitState, not the live view text; the submit
     * check and submitOrder both read this copy.
     */
    private String phone;
    private String receiverName;
    // 存储到缓存的地址信息
    private AddrInfo savedAddress;
    // 推广人手机号
    private String referrerPhone;
    // 购买数量上限，商品类型为 0 时取商品库存
    private int stockLimit = 10000;
    // 商品类型，为 1 时无需填写收货地址
    private int productType = 0;
    /**
     * Total as text from updateTotal, quantity times the current price; submitOrder sends this
     * string, so it must be recomputed whenever quantity or price changes.
     */
    private String totalText;
    // Dialog
    private HintDialog confirmDialog;
    private ImageView logoView;
    // 是否需要发票
    private CheckBox needReceiptCheck;
    private LinearLayout receiptLayout;
    // 发票的抬头类型
    private RadioButton personalRadio;
    private RadioButton companyRadio;
    private EditText receiptTitleInput;
    /**
     * Copied by refreshSubmitState only while the receipt box is checked; submitOrder sends it
     * only for a company receipt.
     */
    private String receiptTitle;
    private EditText emailInput;
    private String email;
    // 启动其他界面时携带的参数
    Bundle extras;


    @Override
    protected void onSaveInstanceState(Bundle _outState) {
        // Each region is stored only once chosen; on restore, a missing city or district comes
        // back null and its label is blanked.
        if (province != null) {
            _outState.putParcelable("info1", province);
        }
        if (city != null) {
            _outState.putParcelable("info2", city);
        }
        if (district != null) {
            _outState.putParcelable("info3", district);
        }

        // Saved because a price change reported in netResultSuccess can replace product's
        // current_price, which initViews would otherwise restore.
        _outState.putDouble("cur_price", currentPrice);

        super.onSaveInstanceState(_outState);
    }

    /**
     * This runs after onCreate, so the restored price overwrites the one initViews took
     * from product.
     */
    @Override
    protected void onRestoreInstanceState(Bundle _savedInstanceState) {
        super.onRestoreInstanceState(_savedInstanceState);
        if (_savedInstanceState != null) {
            province = _savedInstanceState.getParcelable("info1");
            if (province != null) {
                provinceView.setText(province.getName());
            }
            city = _savedInstanceState.getParcelable("info2");
            if (city != null) {
                cityView.setText(city.getName());
            } else {
                cityView.setText("");
            }
            district = _savedInstanceState.getParcelable("info3");
            if (district != null) {
                districtView.setText(district.getName());
            } else {
                districtView.setText("");
            }

            // updatePrices also recomputes the total from this price and the current quantity.
            currentPrice = _savedInstanceState.getDouble("cur_price");
            updatePrices(currentPrice, product.original);
        }
    }

    /**
     * Binds the views and attaches watchers so that each relevant edit re-runs refreshSubmitState,
     * then shows the product and any stored address and sets the button state once at the end.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        logoView = findViewById(R.id.iv_logo);
        quantityInput = findViewById(R.id.et_num);
        quantityInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Out-of-range values are rewritten into the field; with stockLimit 12, typing 15
                // rewrites the field to 12. That setText fires this watcher again, but the value
                // is then in range, so nothing more is rewritten.
                quantity = CommonUtils.parseInt(s.toString());

                if (quantity < 1) {
                    quantity = 1;
                    quantityInput.setText(String.valueOf(quantity));
                    quantityInput.setSelection(quantityInput.length());
                }

                // The extra quantity > 1 test keeps the 1 set above when stockLimit is 0 or less;
                // with stockLimit 0, 1 > 1 is false and the quantity stays 1.
                if (quantity > stockLimit && quantity > 1) {
                    quantity = stockLimit;
                    quantityInput.setText(String.valueOf(quantity));
                    quantityInput.setSelection(quantityInput.length());
                }

                // Runs after any rewrite, so the total always uses the final quantity.
                updateTotal(currentPrice);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addressInput = findViewById(R.id.et_street);
        // The address, phone and name fields share the activity's own watcher, so any edit
        // re-checks the submit button.
        addressInput.addTextChangedListener(this);
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(this);
        nameInput = findViewById(R.id.et_name);
        nameInput.addTextChangedListener(this);
        // The referrer field has no watcher; the submit click and the contact picker read or set
        // it directly.
        referrerPhoneInput = findViewById(R.id.et_tjr_phone);
        productName = findViewById(R.id.tv_name);

        priceView = findViewById(R.id.tv_price);
        originalPriceView = findViewById(R.id.tv_price1);
        totalView = findViewById(R.id.tv_total);
        // 行政地区选择
        provinceView = findViewById(R.id.tv_province);
        // The region labels carry the watcher too, so a name set by the chooser or by a restore
        // re-checks the button.
        provinceView.addTextChangedListener(this);
        cityView = findViewById(R.id.tv_city);
        cityView.addTextChangedListener(this);
        districtView = findViewById(R.id.tv_district);
        districtView.addTextChangedListener(this);
        submitButton = findViewById(R.id.bt_submit);
        // This fires the quantity watcher while currentPrice is still 0, so the first total is 0
        // until updatePrices below recomputes it with the product's price.
        quantityInput.setText("1");
        quantityInput.setSelection(quantityInput.length());

        // 用于发票的控件
        receiptLayout = findViewById(R.id.lin_fp);
        personalRadio = findViewById(R.id.rb0);
        // Both radios report to onCheckedChanged, which keeps them mutually exclusive.
        personalRadio.setOnCheckedChangeListener(this);
        companyRadio = findViewById(R.id.rb1);
        companyRadio.setOnCheckedChangeListener(this);
        receiptTitleInput = findViewById(R.id.et_fptt);
        receiptTitleInput.addTextChangedListener(this);
        emailInput = findViewById(R.id.et_email);
        emailInput.addTextChangedListener(this);
        needReceiptCheck = findViewById(R.id.cb1);
        needReceiptCheck.setOnCheckedChangeListener(this);

        // Type 1 products hide the address block, and the address checks in refreshSubmitState and
        // submitOrder skip them.
        if (product != null) {
            productType = product.type;
            if (productType == 1) {
                // 表示是直接提货，这里直接将收货地址收起来
                findViewById(R.id.lin_address).setVisibility(View.GONE);
            }

            productName.setText(product.name);
            ImageLoader.loadDefault(this, product.photo, logoView);
            currentPrice = product.current_price;
            updatePrices(currentPrice, product.original);
        }
        // The region objects are rebuilt from the stored ids and names, so a returning user passes
        // the region checks without reopening the chooser.
        if (savedAddress != null) {
            province = new CityInfo(savedAddress.getProvince_id(),
                    savedAddress.getProvince_name());
            city = new CityInfo(savedAddress.getCity_id(),
                    savedAddress.getCity_name());
            district = new CityInfo(savedAddress.getDistrict_id(),
                    savedAddress.getDistrict_name());
            addressInput.setText(savedAddress.getAddr());
            addressInput.setSelection(addressInput.length());
            provinceView.setText(province.getName());
            cityView.setText(city.getName());
            districtView.setText(district.getName());
            phoneInput.setText(savedAddress.getMoblie());
            nameInput.setText(savedAddress.getName());
            referrerPhoneInput.setText(savedAddress.getReference_moblie());
        }

        // Sets the initial button state once all prefilling is done.
        refreshSubmitState();
    }

    /**
     * Builds the order from fields copied earlier by refreshSubmitState and the submit click. For
     * type 0 orders it then stores the address under addrInfo, which onCreate reads on the next
     * visit.
     */
    private void submitOrder() {
        RequestSHSCOrder _request = new RequestSHSCOrder(
                "/api/MerchantMall/submitorder");

        _request.setId(product.id);
        _request.setType(productType);
        _request.setAmount(quantity);
        // totalText is the string last produced by updateTotal.
        _request.setTotal(totalText);

        // Only type 0 orders send the district, address, receiver and referrer; the referrer is
        // sent only when it is nonempty.
        if (productType == 0) {
            // 需要收货地址的情况
            _request.setDistrict_id(district.getId());
            _request.setAddr(address);
            _request.setName(receiverName);
            _request.setPhone(phone);

            if (!TextUtils.isEmpty(referrerPhone)) {
                _request.setReference(referrerPhone);
            }
        }
        
        // 发票
        _request.setIf_need_receipt(needReceiptCheck.isChecked() ? 1 : 0);
        if (needReceiptCheck.isChecked()) {
            // The receipt type is 0 for personal and 1 otherwise, and only a company receipt sends
            // a title.
            _request.setReceipt_type(personalRadio.isChecked() ? 0 : 1);
            if (companyRadio.isChecked()) {
                _request.setReceipt_title(receiptTitle);
            }
            _request.setEmail(email);
        }

        NetRequest _req = new NetRequest(_request);
        _req.setURL("https://server.example");
        _req.setMethod(NetRequest.METHOD.POST);
        sendRequest(_req);

        if (productType == 0) {
            // 保存收货人相关信息，只用于需要收货地址的情况
            savedAddress = new AddrInfo();
            savedAddress.setProvince_id(province.getId());
            savedAddress.setProvince_name(province.getName());
            savedAddress.setCity_id(city.getId());
            savedAddress.setCity_name(city.getName());
            savedAddress.setDistrict_id(district.getId());
            savedAddress.setDistrict_name(district.getName());
            savedAddress.setAddr(address);
            savedAddress.setMoblie(phone);
            savedAddress.setName(receiverName);
            savedAddress.setReference_moblie(referrerPhone);

            prefs.saveObject("addrInfo", savedAddress);
        }

    }

    /**
     * 刷新提交按钮的状态，如果收货人相关信息和发票信息都已填写，
     * 则提交准备就绪。
     */
    private void refreshSubmitState() {
        // The button is disabled first so every early return leaves it off. This also copies the
        // trimmed text into address, phone, receiverName, receiptTitle and email, which the submit
        // checks and submitOrder read instead of the views.
        submitButton.setEnabled(false);
        // Type 1 is pickup, so the region and receiver checks are skipped, and address, phone and
        // receiverName keep whatever values they already had.
        if (productType != 1) {
            if (province == null || city == null || district == null) {
                return;
            }

            address = addressInput.getText().toString().trim();
            phone = phoneInput.getText().toString().trim();
            receiverName = nameInput.getText().toString().trim();

            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(receiverName)) {
                return;
            }
        }
        
        // 当有发票的时候
        if (needReceiptCheck.isChecked()) {
            receiptTitle = receiptTitleInput.getText().toString().trim();
            email = emailInput.getText().toString().trim();
            // A personal receipt needs only an email; a company receipt needs both a title and an
            // email, because the else branch still checks the email.
            if (companyRadio.isChecked() && TextUtils.isEmpty(receiptTitle)) {
                return;
            } else if (TextUtils.isEmpty(email)) {
                return;
            }
        }

        submitButton.setEnabled(true);
    }

    /**
     * 更新合计.
     *
     * @param _curPrice 当前的价格.
     */
    public void updateTotal(double _curPrice) {
        // For quantity 3 at price 9.9, this holds the text for 29.7.
        totalText = CommonUtils.multiply(quantity, _curPrice);
        totalView.setText("¥" + totalText);
    }

    /**
     * 界面显示金额更新
     *
     * @param _curPrice 当前的价格
     * @param _original 原价
     */
    @SuppressLint("SetTextI18n")
    public void updatePrices(double _curPrice, double _original) {
        // 更新原价
        originalPriceView.setText("¥" + CommonUtils.formatMoney(_original));
        // The strike-through flag is added to the paint's existing flags.
        originalPriceView.getPaint().setFlags(
                originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG
        );
        // 当前价
        String _curPriceText = "¥" + CommonUtils.formatMoney(_curPrice);
        priceView.setText(CommonUtils.getPriceSpannable(_curPriceText));

        // Every price update also refreshes totalText, so a later submit sends the matching total.
        updateTotal(_curPrice);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 刷新提交按钮
        refreshSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void netResultSuccess(Object _result, NetRequest _request) {
        super.netResultSuccess(_result, _request);

        // The product type is stored so that SHSCPayActivity can send it as the order type.
        prefs.saveInt(Key.TYPE, product.type);

        SHSCOrderInfo _payInfo = (SHSCOrderInfo) _result;

        // A nonzero cur_price means the server price differs and no payment starts. If the user
        // confirms, submitOrder resubmits with the total recomputed at the new price. Zero proceeds
        // to payment.
        if (_payInfo.cur_price != 0) {
            // 表示价格有变化
            currentPrice = _payInfo.cur_price;
            updatePrices(_payInfo.cur_price, product.original);
            confirmDialog.setTitle("商品价格有变化，是否继续交易？");
            confirmDialog.show();
            return;
        }

        // The reply is passed on as the pay screen's order info, and this screen closes.
        Bundle _data = new Bundle();
        _data.putParcelable(Key.INFO, _payInfo);
        CommonUtils.startActivity(this, SHSCPayActivity.class, _data);

        closeSelf();
    }

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // product must be set before the rest of onCreate and initViews read it.
        product = getIntent().getParcelableExtra(Key.INFO);

        setContentView(R.layout.activity_shsc_order);

        // 价格变化时确认继续交易的Dialog
        confirmDialog = new HintDialog(this);
        // The dialog's confirm button reaches this activity's onNoDoubleClick as bt_confirm, which
        // resubmits the order.
        confirmDialog.setConfirmListener(this);
        confirmDialog.setCancelable(false);

        // This is the address stored by submitOrder on an earlier submit.
        savedAddress = (AddrInfo) prefs
                .getObject("addrInfo");

        // product is read without a null check, so the starting intent must carry it under
        // Key.INFO.
        if (product.type == 0) {
            // 按商品库存限制购买数量
            stockLimit = product.stock;
        }

        initViews();
    }

    @Override
    public void onNoDoubleClick(View _v) {
        switch (_v.getId()) {
            // The minus and plus buttons keep quantity between 1 and stockLimit; writing the field
            // fires its watcher, which updates the total.
            case R.id.ib_jian:
                if (quantity > 1) {
                    quantity--;
                    quantityInput.setText(String.valueOf(quantity));
                }
                break;

            case R.id.ib_jia:
                if (quantity < stockLimit) {
                    quantity++;
                    quantityInput.setText(String.valueOf(quantity));
                }
                break;

            // Each region pick passes Key.TYPE 0, 1 or 2 and, for city and district, the parent's
            // id; the result returns under request code 10, 20 or 30.
            case R.id.re_province:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 0);
                CommonUtils.startActivityForResult(SHSCOrderActivity.this,
                        SHSCAddrChooseActivity.class, 10, extras);
                break;

            case R.id.re_city:
                if (province == null) {
                    CommonUtils.showToast(this, "请先选择省份");
                    return;
                }
                extras = new Bundle();
                extras.putInt(Key.TYPE, 1);
                extras.putString(Key.ID, province.getId());
                CommonUtils.startActivityForResult(SHSCOrderActivity.this,
                        SHSCAddrChooseActivity.class, 20, extras);
                break;

            case R.id.re_district:
                if (province == null) {
                    CommonUtils.showToast(this, "请先选择省份");
                    return;
                }

                if (city == null) {
                    CommonUtils.showToast(this, "请先选择城市");
                    return;
                }

                extras = new Bundle();
                extras.putInt(Key.TYPE, 2);
                extras.putString(Key.ID, city.getId());
                CommonUtils.startActivityForResult(SHSCOrderActivity.this,
                        SHSCAddrChooseActivity.class, 30, extras);
                break;

            /** 调用通讯录好友 **/
            case R.id.iv_txl1:
                // Both contact pickers pass Key.STATE true; code 40 fills the receiver and code 50
                // fills the referrer.
                extras = new Bundle();
                extras.putBoolean(Key.STATE, true);
                CommonUtils.startActivityForResult(this, ContactsActivtity.class, 40, extras);
                break;
            case R.id.iv_txl2:
                extras = new Bundle();
                extras.putBoolean(Key.STATE, true);
                CommonUtils.startActivityForResult(this, ContactsActivtity.class, 50, extras);
                break;

            // Checks run in order: receiver phone, referrer phone, then email. The first failure
            // shows a toast, focuses that field and stops without submitting.
            case R.id.bt_submit:
                if (product == null) {
                    return;
                }

                if (productType == 0) {
                    // 验证收货人电话
                    if (!CommonUtils.isPhoneNumber(phone)) {
                        CommonUtils.showToast(this, "收货人电话不正确");
                        phoneInput.requestFocus();
                        phoneInput.setSelection(phoneInput.length());
                        return;
                    }

                    // An empty referrer is allowed; only a nonempty one must pass the phone check.
                    referrerPhone = referrerPhoneInput.getText().toString().trim();

                    if (!TextUtils.isEmpty(referrerPhone) && !CommonUtils.isPhoneNumber(referrerPhone)) {
                        CommonUtils.showToast(this, "推荐人电话不正确");
                        referrerPhoneInput.requestFocus();
                        referrerPhoneInput.setSelection(referrerPhoneInput.length());
                        return;
                    }
                }

                //验证邮箱
                if (needReceiptCheck.isChecked()) {
                    // email is the copy made by refreshSubmitState while the receipt box was
                    // checked.
                    if (!CommonUtils.isEmail(email)) {
                        CommonUtils.showToast(this, "邮箱地址不正确");
                        emailInput.requestFocus();
                        emailInput.setSelection(emailInput.length());
                        return;
                    }
                }

                submitOrder();
                break;

            // netResultSuccess has already called updatePrices with the server price, so this
            // resubmit sends a total recomputed at the new price.
            case R.id.bt_confirm:
                confirmDialog.dismiss();
                // 确认继续交易后重新提交订单
                submitOrder();
                break;

            default:
                super.onNoDoubleClick(_v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int _requestCode, int _resultCode,
                                    Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);

        // A cancelled pick leaves all selections unchanged.
        if (_resultCode != RESULT_OK) {
            return;
        }

        switch (_requestCode) {
            // A new province clears city and district, which belonged to the old one; likewise, a
            // new city below clears district.
            case 10:
                province = _data.getParcelableExtra(Key.DATA);
                provinceView.setText(province.getName());
                cityView.setText("");
                city = null;
                districtView.setText("");
                district = null;
                break;

            case 20:
                city = _data.getParcelableExtra(Key.DATA);
                district = null;
                cityView.setText(city.getName());
                districtView.setText("");
                break;

            case 30:
                district = _data.getParcelableExtra(Key.DATA);
                districtView.setText(district.getName());
                break;

            /**
             * 选择收货人信息
             */
            case 40:
                // A missing contact ends handling without touching the fields.
                Contact contact = _data.getParcelableExtra(Key.DATA);
                if (contact == null) {
                    return;
                }
                String phone1 = contact.getPhone();
                String name = contact.getName();
                phoneInput.setText(phone1);
                nameInput.setText(name);

                phoneInput.requestFocus();
                phoneInput.setSelection(phoneInput.length());

                break;

            /**
             * 选择推荐人信息
             */
            case 50:
                Contact contact1 = _data.getParcelableExtra(Key.DATA);
                if (contact1 == null) {
                    return;
                }
                // The field is set as well, because the submit click re-reads the referrer from
                // it.
                referrerPhone = contact1.getPhone();
                referrerPhoneInput.setText(referrerPhone);
                referrerPhoneInput.requestFocus();
                referrerPhoneInput.setSelection(referrerPhoneInput.length());

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
        // cb1 shows or hides the receipt block; for the radios, checking one unchecks the other.
        int _buttonId = _buttonView.getId();
        if (_buttonId == R.id.cb1) {
            if (_isChecked) {
                receiptLayout.setVisibility(View.VISIBLE);
            } else {
                receiptLayout.setVisibility(View.GONE);
            }
        } else {
            // Unchecking is ignored, including the event from the setChecked(false) below, so the
            // two radios do not keep triggering each other.
            if (!_isChecked) {
                return;
            }

            if (_buttonId == R.id.rb0) {
                companyRadio.setChecked(false);
            } else {
                personalRadio.setChecked(false);
            }
        }
        refreshSubmitState();
    }

}
