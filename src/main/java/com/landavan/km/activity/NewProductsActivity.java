/*
 * Screen for adding a new goods item or editing an existing one, then posting the whole form to
 * the server. On creation it requests categories and shops, and in edit mode the item's detail;
 * the shop and detail callbacks hand their results to handler3, which builds the shop list, fills
 * the form, or clears a duplicate name. The category picker, the tax-code screen (request 101) and
 * the camera or gallery, crop and upload chain each store their choice in fields. saveGoods later
 * validates those fields and copies them into goodsInfo. goodsInfo, selectedShopIds and the spbm
 * fields are the shared state read and written along all these paths.
 */
package com.landavan.km.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.landavan.km.activity.adapter.ShopAdapter;
import com.landavan.km.bean.CheckNameBean;
import com.landavan.km.bean.GoodsByBarcodeBean;
import com.landavan.km.bean.GoodsDeatilBean;
import com.landavan.km.bean.GoodsDeatilinfo;
import com.landavan.km.bean.GoodsPicBean;
import com.landavan.km.bean.GoodsTypeBean;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.ShopsBean;
import com.landavan.km.bean.Taxecoding;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestAddGoods;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestGoodType;
import com.landavan.km.net.request.RequestName;
import com.landavan.km.net.request.RequestShops;
import com.landavan.km.net.request.RequestSinglegoodsInfo;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.util.AppManager;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;
import com.landavan.km.view.DecimalInputFilter;
import com.landavan.km.view.SlipButton;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TextWatcher so that every change to the goods name field, including programmatic
 * setText calls, sends a name check to the server.
 */
public class NewProductsActivity extends NetBaseActivity implements TextWatcher {
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.edt_goodsname)
    EditText edtGoodsname;
    @BindView(R.id.edt_info)
    EditText edtInfo;
    @BindView(R.id.edt_goodscode)
    EditText edtGoodscode;
    @BindView(R.id.edt_taxecoding)
    TextView edtTaxecoding;
    @BindView(R.id.tax_xia)
    ImageView taxXia;
    @BindView(R.id.ll_goods_swcode)
    LinearLayout llGoodsSwcode;
    @BindView(R.id.edt_stock)
    EditText edtStock;
    @BindView(R.id.edt_scprice)
    EditText edtScprice;
    @BindView(R.id.edt_price)
    EditText edtPrice;
    @BindView(R.id.rv_shops)
    RecyclerView rvShops;
    @BindView(R.id.edt_goodstype)
    TextView edtGoodstype;
    @BindView(R.id.slip_button)
    SlipButton slipButton;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set to this in onCreate; the anonymous response handlers use it for toasts and string
     * lookups.
     */
    private Context context;
    boolean imageUploaded = false;
    private List<ShopsBean.ShopsInfos> shopList;
    private ShopAdapter shopAdapter;
    /**
     * Shop ids chosen for sale, toggled by list clicks; fillGoodsInfo replaces it with the loaded
     * item's list, and saveGoods refuses to post while it is empty.
     */
    private List<Integer> selectedShopIds = new ArrayList<>();
    private List<GoodsTypeBean.GoodsTypeInfo> goodsTypeList;
    private PhotoPopup imagePicker;
    private int screenWidth;
    private String imageUrl;
    /**
     * Id sent with a name check while goodsInfo still has id 0, as it does for a goods item
     * created in this screen.
     */
    private int defaultGoodsId = -1;
    private GoodsDeatilBean goodsDetail;
    private GoodsByBarcodeBean barcodeGoods;
    private String goodsTypeName;
    /**
     * Camera output target from takePhoto, or the picked or cropped image, later resolved to a
     * file path for upload.
     */
    private Uri imageUri;
    private GoodsDeatilinfo goodsInfo;
    private String imagePath;
    private File imageFile;
    /**
     * Tax-code details that either come from the loaded item or are copied from a chosen
     * taxCoding; they are passed to TaxencodingActivity and used by saveGoods when no taxCoding
     * was picked.
     */
    private String spbmName = "", spbmNameDefault = "";
    private String spbmMeasure = "";
    private double spbmTaxRate;
    private String spbmPreferentialType = "";
    private int spbmTaxType;
    /**
     * Set only by a tax-code result for request 101; when non-null, saveGoods takes the tax id,
     * measure, rate and tax type from it instead of the spbm fields.
     */
    private Taxecoding taxCoding;
    /**
     * Tax-code id of the loaded item; stays 0 for a goods item created in this screen.
     */
    private int spbmId;
    /**
     * 0 until a category is picked; saveGoods then keeps goodsInfo's own category.
     */
    private int categoryId;
    /**
     * Commodity code shown in the tax-code field; set from the loaded item or from a chosen
     * taxCoding.
     */
    private String commodityCoding;
    @BindView(R.id.rela)
    RelativeLayout rela;

    /**
     * 网络回调后回到主线程刷新界面
     */
    Handler handler3 = new Handler() {
        // Message 0 means the shop list arrived, 1 means the goods detail arrived, and 2 means the
        // name in msg.obj is already taken.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initShopList();
                    break;
                case 1:
                    fillGoodsInfo();
                    break;
                case 2:
                    // Compares with the name that was checked, so a late reply for an older name
                    // does not clear newer text; a "taken" reply for "Tea" is ignored once the
                    // field holds "Tea2".
                    if (edtGoodsname.getText().toString().trim().equals(msg.obj)) {
                        CommonUtils.showToast(context, "商品名称已存在!");
                        edtGoodsname.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds a vertical list over shopList; each click toggles that shop's id in selectedShopIds,
     * and a second click on the same shop removes it again.
     */
    private void initShopList() {
        rvShops.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        shopAdapter = new ShopAdapter(context, shopList);
        rvShops.setAdapter(shopAdapter);
        shopAdapter.setOnShopClickListener(new ShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(View view, int position) {
                if (selectedShopIds.contains(shopList.get(position).getId())) {
                    // remove is given the position found by lastIndexOf, so the id value itself is
                    // never taken as a list index.
                    selectedShopIds.remove(selectedShopIds.lastIndexOf(shopList.get(position).getId()));
                } else {
                    selectedShopIds.add(shopList.get(position).getId());
                }

            }
        });
    }

    /**
     * Builds a list of names in the same order as goodsTypeList, so the picker's first-level index
     * picks both the label and the id; callers only reach this with a non-empty goodsTypeList.
     */
    private void showGoodsTypePicker() {
        List list = new ArrayList();
        for (int i = 0; i < goodsTypeList.size(); ++i) {
            list.add(goodsTypeList.get(i).getName());
        }

        OptionsPickerView pvCustomLunar = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                goodsTypeName = (String) list.get(options1);
                edtGoodstype.setText(goodsTypeName);
                // Kept for saveGoods; the label alone would not give the category id.
                categoryId = goodsTypeList.get(options1).getId();
            }
        }).build();
        pvCustomLunar.setPicker(list);
        pvCustomLunar.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads goodsInfo's id: 0 for a goods item created in this screen, so defaultGoodsId (-1) is
     * sent; after fillGoodsInfo, the loaded item's own id is sent instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int id = goodsInfo.getId();
        checkGoodsName(id == 0 ? defaultGoodsId : id, s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks the fields in a fixed order: category, name, barcode, tax code, stock, selling price,
     * market price, shops and image. The first failure shows a toast and returns before anything
     * is posted. A goods item is posted only when every check passes.
     */
    private void saveGoods() {
        if (TextUtils.isEmpty(goodsTypeName)) {
            CommonUtils.showToast(context, "请选择商品品类");
            return;
        }

        String goodsname = edtGoodsname.getText().toString().trim();
        if (TextUtils.isEmpty(goodsname)) {
            CommonUtils.showToast(context, "请输入商品名称");
            return;
        }
        String info = edtInfo.getText().toString().trim();

        String goodscode = edtGoodscode.getText().toString().trim();
        if (TextUtils.isEmpty(goodscode)) {
            CommonUtils.showToast(context, "请输入商品条码");
            return;
        }


        String taxecoding = edtTaxecoding.getText().toString().trim();
        if (TextUtils.isEmpty(taxecoding)) {
            CommonUtils.showToast(context, "请选择商品税务编码");
            return;
        }


        String stock = edtStock.getText().toString().trim();
        if (TextUtils.isEmpty(stock)) {
            CommonUtils.showToast(context, "请输入商品库存");
            return;
        }

        String sellingPrice = edtPrice.getText().toString().trim();
        if (TextUtils.isEmpty(sellingPrice)) {
            CommonUtils.showToast(context, "请输入商品销售价格");
            return;
        }

        // An empty market price is stored as 0; otherwise it must not be below the selling price,
        // so market 8 with selling 10 is rejected, while 12 with 10 passes.
        String marketPrice = edtScprice.getText().toString().trim();
        if (!TextUtils.isEmpty(marketPrice)) {
            double marketPriceValue = Double.parseDouble(marketPrice);
            double sellingPriceValue = Double.parseDouble(sellingPrice);
            goodsInfo.setMarketprice(marketPriceValue);
            if (marketPriceValue < sellingPriceValue) {
                CommonUtils.showToast(context, "市场价格不能小于销售价格");
                return;
            }
        } else {
            goodsInfo.setMarketprice(0);
        }

        if (selectedShopIds.size() == 0) {
            CommonUtils.showToast(context, "请选择销售门店");
            return;
        }
        // Without a new upload, the image URL already on goodsInfo is used, so an edit can keep
        // its existing picture; the toast appears only when both are empty.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = goodsInfo.getImgurl();
            if (TextUtils.isEmpty(imageUrl)) {
                CommonUtils.showToast(context, "请上传商品图片");
                return;
            }
        }
        goodsInfo.setName(goodsname);
        goodsInfo.setDescription(info);
        goodsInfo.setBarcodenumber(goodscode);
        goodsInfo.setStock(Double.parseDouble(stock));
        int status;
        // The switch maps to status 1 when on and 0 when off; onCreate turns it on by default.
        if (slipButton.isChecked()) {
            status = 1;
        } else {
            status = 0;
        }
        goodsInfo.setStatus(status);

        goodsInfo.setSellingprice(Double.parseDouble(sellingPrice));
        goodsInfo.setShopids(selectedShopIds);
        goodsInfo.setImgurl(imageUrl);

        goodsInfo.setCommoditycoding(commodityCoding);

        // A category picked in this session (categoryId) takes precedence over the one already on
        // goodsInfo, as in edit mode.
        goodsInfo.setCategoryid(categoryId == 0 ? goodsInfo.getCategoryid() : categoryId);
        // A tax code chosen in this session wins; without one, the loaded spbmId is sent, which is
        // 0 for a goods item created in this screen with no choice made.
        if (spbmId == 0 && taxCoding != null) {
            goodsInfo.setSpbmid(taxCoding.getSpbmid());
        } else {
            if (taxCoding == null) {
                goodsInfo.setSpbmid(spbmId);
            } else {
                goodsInfo.setSpbmid(taxCoding.getSpbmid());
            }
        }
        // Uses spbmName unless it is empty and a taxCoding exists; a chosen taxCoding has already
        // copied its name into spbmName in onActivityResult.
        goodsInfo.setSpbmname(TextUtils.isEmpty(spbmName) && taxCoding != null ? taxCoding.getSpbmname() : spbmName);
        // Measure and tax rate come from the chosen taxCoding when there is one, otherwise from
        // the values loaded with the item.
        if (taxCoding != null) {
            goodsInfo.setSpbmmeasure(taxCoding.getJldw());
        } else {
            goodsInfo.setSpbmmeasure(spbmMeasure);
        }
        if (taxCoding != null) {
            goodsInfo.setSpbmtaxrate(taxCoding.getSl());
        } else {
            goodsInfo.setSpbmtaxrate(spbmTaxRate);
        }
        goodsInfo.setSpbmpreferentialtype(TextUtils.isEmpty(spbmPreferentialType) && taxCoding != null ? taxCoding.getYhzc() : spbmPreferentialType);
        // Whatever spbmTaxType holds, a non-null taxCoding supplies the tax type and a null one
        // leaves spbmTaxType in place.
        if (spbmTaxType == 0) {
            if (taxCoding == null) {
                goodsInfo.setSpbmtaxtype(spbmTaxType);
            } else {
                goodsInfo.setSpbmtaxtype(taxCoding.getMslx());
            }
        } else {
            if (taxCoding == null) {
                goodsInfo.setSpbmtaxtype(spbmTaxType);
            } else {
                goodsInfo.setSpbmtaxtype(taxCoding.getMslx());
            }
        }
        addGoods(goodsInfo);
    }

    /**
     * The photo goes to a fixed file name in the image directory, so each new photo overwrites the
     * last one; the camera result is then cropped from imageUri.
     */
    private void takePhoto() {
        if (CommonUtils.isSdCardMounted()) {
            File externalCacheDir = CommonUtils.getImageDir(this);
            imageFile = new File(externalCacheDir, "kamo.jpg");
            imageUri = Uri.fromFile(imageFile);
        }
        openCamera(imageUri);
    }

    /**
     * Fetches one goods item by id; on success it keeps the detail in goodsDetail and posts
     * message 1, so fillGoodsInfo runs through handler3.
     */
    private void requestGoodsInfo(int goodId) {
        RequestSinglegoodsInfo re = new RequestSinglegoodsInfo(goodId);
        re.setResponseHandler(new AbsHttpResponseHandler<ResponseData<GoodsDeatilBean>>() {
            @Override
            protected boolean onHandle(final ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<GoodsDeatilBean>>> rs) {
                // The handler returns true only when parsing fails or the body is null; a server
                // error shows the server's message and returns false.
                if (!rs.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<GoodsDeatilBean> body = getResponseBody(rs);
                if (null == body) {
                    Log.e("", "body null");
                    return true;
                }
                if (!body.getState()) {
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = context.getString(R.string.server_error);
                        }
                        CommonUtils.showToast(context, message);
                    }
                    return false;
                }
                goodsDetail = body.getData();
                handler3.sendEmptyMessage(1);
                Log.e("vvv", "获取商品详情");
                return false;
            }
        });
        re.request();
    }

    /**
     * Shows the loading indicator and dismisses it first on any response, so it never stays up on
     * a parse failure or a server error.
     */
    private void addGoods(GoodsDeatilinfo shopinfo) {
        showLoading();
        RequestAddGoods re = new RequestAddGoods(shopinfo);
        re.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(final ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> rs) {
                dismissLoading();
                if (!rs.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> body = getResponseBody(rs);
                if (null == body) {
                    Log.e("", "body null");
                    return true;
                }
                if (!body.getState()) {
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = context.getString(R.string.server_error);
                        }
                        CommonUtils.showToast(context, message);
                    }
                    return false;
                }
                // Only a successful state reaches this point; the screen then closes, and the form
                // is discarded.
                CommonUtils.showToast(context, "添加商品成功!");
                finish();// 本界面不在 AppManager 的界面栈中（那是餐饮界面的），直接关闭
                return false;
            }
        });
        re.request();
    }

    /**
     * Asks the server whether the name is taken. If it is and the field still holds that name,
     * message 2 clears the name field. That
     * clear fires onTextChanged again and sends one more check with an empty name.
     */
    private void checkGoodsName(int id, final String name) {
        RequestName re = new RequestName(id, name);
        re.setResponseHandler(new AbsHttpResponseHandler<ResponseData<CheckNameBean>>() {
            @Override
            protected boolean onHandle(final ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<CheckNameBean>>> rs) {
                if (!rs.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<CheckNameBean> body = getResponseBody(rs);
                if (null == body) {
                    Log.e("", "body null");
                    return true;
                }
                if (!body.getState()) {
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = context.getString(R.string.server_error);
                        }
                        CommonUtils.showToast(context, message);
                    }
                    return false;
                }
                CheckNameBean data = body.getData();
                // A set flag means the name is taken; the name captured when the request was made
                // travels in message 2 so the handler can compare it with the current text.
                if (data.isFlage()) {
                    handler3.obtainMessage(2, name).sendToTarget();
                    return false;
                }
                return false;
            }
        });
        re.request();
    }

    /**
     * Views are bound before initData, which writes to them. The category and shop requests go out
     * before the edit-mode detail request, but their replies can arrive in any order, which is why
     * fillGoodsInfo checks both lists for null.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newproducts);
        context = this;
        ButterKnife.bind(this);
        imagePicker = new PhotoPopup(this);
        imagePicker.setButtonListener(this);
        DisplayMetrics displyMetric = CommonUtils.getDisplayMetrics(this);
        // The screen width bounds the cropped image size in cropImage.
        screenWidth = displyMetric.widthPixels;
        requestGoodsTypes();
        requestShops();
        initData();
        // One DecimalInputFilter array is shared by the stock and both price fields.
        InputFilter[] filters = new InputFilter[]{new DecimalInputFilter()};
        edtStock.setFilters(filters);
        edtScprice.setFilters(filters);
        edtPrice.setFilters(filters);
        // Defaults the status switch to on; fillGoodsInfo sets it from the loaded status
        // afterwards.
        slipButton.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each crop writes a new file named with the current time, so results don't overwrite each
     * other. The aspect is 25:16, and the height cap of 0.64 × width matches 16/25: a 1080-pixel
     * screen gives at most 1080 × 691. The output is limited to 300 × 1024 = 307200 bytes.
     */
    private void cropImage(Uri origin) {
        File externalCacheDir = CommonUtils.getImageDir(this);
        CropImage.of(origin, Uri.fromFile(new File(externalCacheDir, "cropimg_" + System.currentTimeMillis() + ".jpg")))
                .withAspect(25, 16)
                .withMaxSize(screenWidth, ((int) (screenWidth * 0.64)))
                .withMaxFileSize(300 * 1024L)
                .start(this);
    }

    /**
     * 记录图片路径并上传
     */
    private void setImagePath(String path) {
        // The path is kept so that netResultSuccess can show the local image once the upload
        // succeeds.
        this.imagePath = path;
        uploadImage(path);
    }

    /**
     * Stores the category list without posting a message, so it is read only when the picker opens
     * or when fillGoodsInfo runs; if it arrives after the detail, the category label is not
     * filled.
     */
    private void requestGoodsTypes() {
        RequestGoodType re = new RequestGoodType();
        re.setResponseHandler(new AbsHttpResponseHandler<ResponseData<GoodsTypeBean>>() {
            @Override
            protected boolean onHandle(final ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<GoodsTypeBean>>> rs) {
                if (!rs.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<GoodsTypeBean> body = getResponseBody(rs);
                if (null == body) {
                    Log.e("", "body null");
                    return true;
                }
                if (!body.getState()) {
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = context.getString(R.string.server_error);
                        }
                        CommonUtils.showToast(context, message);
                    }
                    return false;
                }
                GoodsTypeBean data = body.getData();
                if (null != data) {
                    goodsTypeList = data.getRes();
                    Log.e("vvv", "获取商品类别");
                }
                return false;
            }
        });
        re.request();
    }

    /**
     * Stores the shops and posts message 0 so the list is built through handler3.
     */
    private void requestShops() {
        RequestShops re = new RequestShops();
        re.setResponseHandler(new AbsHttpResponseHandler<ResponseData<ShopsBean>>() {
            @Override
            protected boolean onHandle(final ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<ShopsBean>>> rs) {
                if (!rs.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<ShopsBean> body = getResponseBody(rs);
                if (null == body) {
                    Log.e("", "body null");
                    return true;
                }
                if (!body.getState()) {
                    String message = body.getErrorMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (message.length() > Integer.MAX_VALUE) {
                            message = context.getString(R.string.server_error);
                        }
                        CommonUtils.showToast(context, message);
                    }
                    return false;
                }
                ShopsBean data = body.getData();
                shopList = data.getRes();
                handler3.sendEmptyMessage(0);
                Log.e("vvv", "获取商品店铺");
                return false;
            }
        });
        re.request();
    }

    /**
     * The "shopgoodstype" extra selects the mode: 1 (the default) adds a goods item and may
     * prefill it from a scanned barcode, and 2 edits the item whose "goodsId" extra is given,
     * defaulting to 0. Any other value leaves the title unchanged and only creates an empty
     * goodsInfo.
     */
    private void initData() {
        // The listener is added before goodsInfo exists, but the first setText below comes after
        // goodsInfo is created, so onTextChanged finds it set.
        edtGoodsname.addTextChangedListener(this);
        Intent intent = getIntent();
        int shopgoodstype = intent.getIntExtra("shopgoodstype", 1);
        goodsInfo = new GoodsDeatilinfo();
        if (shopgoodstype == 1) {
            tvTitle.setText("新增商品");
            barcodeGoods = (GoodsByBarcodeBean) getIntent().getSerializableExtra("goodsbysancode");
            if (null != barcodeGoods) {
                edtGoodscode.setText(barcodeGoods.getBarcode());
                // Setting the scanned name fires a name check right away with id -1.
                edtGoodsname.setText(barcodeGoods.getName());
                edtPrice.setText(barcodeGoods.getPrice());
            }
        } else if (shopgoodstype == 2) {
            tvTitle.setText("修改商品");
            btOk.setText("保存");
            int id = intent.getIntExtra("goodsId", 0);
            requestGoodsInfo(id);
        }
    }

    /**
     * Replaces goodsInfo with the loaded item, so saveGoods posts the same object with its id, and
     * uses the item's shop id list as the selection that later clicks toggle.
     */
    private void fillGoodsInfo() {
        goodsInfo = goodsDetail.getShopinfo();
        selectedShopIds = goodsInfo.getShopids();
        if (null != goodsTypeList) {
            for (int j = 0; j < goodsTypeList.size(); ++j) {
                // The loop has no break, so if several categories share the id, the last match
                // sets the label.
                if (goodsInfo.getCategoryid() == goodsTypeList.get(j).getId()) {
                    goodsTypeName = goodsTypeList.get(j).getName();
                    edtGoodstype.setText(goodsTypeName);
                }
            }
        }
        if (null != shopList) {
            // For each selected shop, finds its row position and ticks that row's checkbox after
            // layout, because the rows may not exist yet. Each match adds its own listener, which
            // removes itself once its row has been found.
            for (int j = 0; j < goodsInfo.getShopids().size(); ++j) {
                for (int h = 0; h < shopList.size(); h++) {
                    if (goodsInfo.getShopids().get(j) == shopList.get(h).getId()) {
                        // 列表中该门店所在的位置
                        final int position = h;
                        rvShops.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvShops.getLayoutManager();
                                        View view = linearLayoutManager.findViewByPosition(position);
                                        if (view == null) {
                                            return;// 该行还没排出来，等下一次布局
                                        }
                                        CheckBox checkBox = view.findViewById(R.id.cb_staus);
                                        checkBox.setChecked(true);
                                        rvShops.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    }
                                });
                    }
                }
            }
        }
        // This setText fires onTextChanged, which now sends a name check with the loaded item's id
        // rather than -1.
        edtGoodsname.setText(goodsInfo.getName());
        edtInfo.setText(goodsInfo.getDescription());
        edtGoodscode.setText(goodsInfo.getBarcodenumber());

        commodityCoding = goodsInfo.getCommoditycoding();
        edtTaxecoding.setText(commodityCoding);
        // Numbers are shown by string concatenation, so a stock of 5 shows as "5.0".
        edtStock.setText(goodsInfo.getStock() + "");
        edtScprice.setText(goodsInfo.getMarketprice() + "");
        edtPrice.setText(goodsInfo.getSellingprice() + "");
        // A status other than 0 or 1 leaves the switch as onCreate set it.
        switch (goodsInfo.getStatus()) {
            case 0:
                slipButton.setChecked(false);
                break;
            case 1:
                slipButton.setChecked(true);
                break;
        }
        ImageLoader.loadUrl(this, goodsInfo.getImgurl(), ivImage);
        // Copies the tax details so that both saveGoods and the tax-code screen start from the
        // item's stored values when no new taxCoding is chosen.
        spbmId = goodsInfo.getSpbmid();
        spbmName = goodsInfo.getSpbmname();
        spbmMeasure = goodsInfo.getSpbmmeasure();
        spbmTaxRate = goodsInfo.getSpbmtaxrate();
        spbmPreferentialType = goodsInfo.getSpbmpreferentialtype();
        spbmTaxType = goodsInfo.getSpbmtaxtype();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed if showing so its window is not left attached to the destroyed
        // activity.
        if (imagePicker.isShowing()) {
            imagePicker.dismiss();
        }
        selectedShopIds.clear();
    }

    /**
     * Handles three kinds of result: a tax-code choice, identified by Key.TAXECODING_RESULT and
     * request 101; an image result with RESULT_OK; and a crop error.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 税务编码选择返回
        if (resultCode == Key.TAXECODING_RESULT) {
            if (requestCode == 101) {
                // A chosen tax code is kept whole and also copied into the spbm fields, so
                // reopening the tax screen shows the new values.
                taxCoding = (Taxecoding) data.getSerializableExtra("Taxencoding");
                commodityCoding = taxCoding.getCommoditycoding();
                edtTaxecoding.setText(commodityCoding);
                spbmName = taxCoding.getSpbmname();
                spbmMeasure = taxCoding.getJldw();
                spbmTaxRate = taxCoding.getSl();
                spbmPreferentialType = taxCoding.getYhzc();
                spbmTaxType = taxCoding.getMslx();
            }
        } else if (resultCode == RESULT_OK) {
            // The crop result is checked before the switch, and any crop success goes straight to
            // upload.
            if (requestCode == CropImage.REQUEST_CROP) {
                // 裁切成功后的照片路径
                imageUri = CropImage.getOutput(data);
                setImagePath(UriUtils.getPath(this, imageUri));
                return;
            }
            String errMsg;
            // Request 1 is the camera, which crops the fixed photo file only when storage is
            // mounted. Request 2 is the gallery, which crops the picked image. Request 3 uploads
            // the picked image without cropping. Other request codes are ignored.
            switch (requestCode) {
                // 拍照返回
                case 1:
                    if (CommonUtils.isSdCardMounted()) {
                        cropImage(imageUri);
                        return;
                    }
                    errMsg = "未找到存储卡，无法存储照片！";
                    break;
                // 如果是直接从相册获取
                case 2:
                    if (data != null) {
                        imageUri = data.getData();
                        cropImage(imageUri);
                    }
                    return;
                case 3:
                    imageUri = data.getData();
                    setImagePath(UriUtils.getPath(this, imageUri));
                    return;
                default:
                    return;
            }
            // Reached only from request 1 when no storage card is mounted.
            CommonUtils.showToast(this, errMsg);
        } else if (resultCode == CropImage.RESULT_ERROR) {
            // 裁切失败
            CommonUtils.showToast(this, CropImage.getError(data).getMessage());
        }
    }

    /**
     * Dispatches clicks for back, the image popup buttons, the image itself, the category row, the
     * tax-code row and the save button.
     */
    @Override
    public void onNoDoubleClick(final View view) {
        super.onNoDoubleClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();// 本界面不在 AppManager 的界面栈中（那是餐饮界面的），直接关闭
                break;
            case R.id.bt_cancel:
                imagePicker.dismiss();
                break;
            case R.id.bt_camear:
                imagePicker.dismiss();
                takePhoto();
                break;
            case R.id.bt_photo:
                imagePicker.dismiss();
                openGallery();
                break;
            case R.id.iv_image:
                imagePicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_goods_type:
                // The picker is only shown once categories have loaded and the list is non-empty;
                // otherwise a toast asks for categories to be added.
                if (goodsTypeList == null || goodsTypeList.size() == 0) {
                    CommonUtils.showToast(context, "请在web端添加商品分类!");
                    return;
                }
                showGoodsTypePicker();
                break;
            case R.id.ll_goods_swcode:
                // The current tax values are passed to the tax-code screen, and its choice comes
                // back through onActivityResult with request 101.
                Intent intent = new Intent(this, TaxencodingActivity.class);
                intent.putExtra("spbmname", spbmName);
                intent.putExtra("spbmmeasure", spbmMeasure);
                intent.putExtra("spbmtaxrate", spbmTaxRate);
                intent.putExtra("spbmpreferentialtype", spbmPreferentialType);
                intent.putExtra("spbmtaxtype", spbmTaxType);
                startActivityForResult(intent, 101);
                break;
            case R.id.bt_ok:
                saveGoods();
                break;
        }
    }

    /**
     * Posts the image file together with the stored access token, which defaults to an empty
     * string, under request code 0. new File throws for a null path, such as an unresolved URI,
     * which lands in the catch and shows a read-failure toast.
     */
    protected void uploadImage(String path) {
        HashMap<String, Object> params = new HashMap();
        String accessToken = Prefs.getInstance().getString(Key.ACCESS_TOKEN, "");
        params.put("access_token", accessToken);
        try {
            params.put("img", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "图片读取失败");
            return;
        }
        RequestFile request = new RequestFile("/shop/UploadShopImg");
        request.setParams(params);
        NetRequest netRequest = new NetRequest(this, request, 0);
        sendRequest(netRequest.setMethod(NetRequest.METHOD.POST).buildUIDefault());
    }

    /**
     * Only request code 0, the image upload, is handled here. The JSON reply string is parsed for
     * the image URL, which saveGoods later sends. The image view then shows the local file from
     * imagePath rather than the remote URL.
     */
    @Override
    public void netResultSuccess(Object t, NetRequest netRequest) {
        super.netResultSuccess(t, netRequest);
        if (netRequest.getCode() == 0) {
            imageUploaded = true;
            imageUrl = new Gson().fromJson((String) t, GoodsPicBean.class)
                    .getData().getUrl();
            CommonUtils.showToast(this, "图片上传成功");
            ImageLoader.loadUrl(this, imagePath, ivImage);
        }
    }

}
