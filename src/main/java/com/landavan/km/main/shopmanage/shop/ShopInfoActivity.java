/*
 * Shows and edits a merchant's shop profile. onCreate reads the chain and audit flags from prefs,
 * hides or locks rows, and requests the profile with code 2, whose result fills the fields and
 * views in showShopInfo. Each row click opens an editor activity with a request code, and
 * onActivityResult writes the returned value into both the field and its TextView, so the fields
 * hold what a submit will send. The logo goes through camera or gallery, then crop, then an upload
 * with code 0, and the confirm button checks the ids and posts the profile with code 1.
 * onSaveInstanceState and onRestoreInstanceState use matching keys so the edits survive
 * recreation.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.ImgInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MyLocation;
import com.landavan.km.bean.ShopInfo;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestRegisterShop;
import com.landavan.km.net.request.RequestShopInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;
import com.landavan.km.view.SlipButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopInfoActivity extends NetBaseActivity {

    private PhotoPopup photoPopup;
    private ImageView logoView;
    private View rowOne, rowTwo, rowThree, rowFour, rowFive;
    private TextView nameText, timeText, phoneText, addressText, cityText, areaText, industryText, introText, imageCountText;
    private SlipButton refundSwitch;
    private Uri imageUri;
    private String logoPath;
    private File cropFile;
    /**
     * Used as the share description when intro is empty.
     */
    private String defaultShareText = "好店推荐，更多优惠尽在店多多，店多多，打造你自己的生活圈。";

    /**
     * isChain is 1 for chain stores and 0 otherwise, and auditStatus values 1, 2 and 3 lock the
     * name, city, business district and industry rows. supportRefund is only read from the
     * profile, because submit reads the switch instead.
     */
    private int supportRefund, screenWidth, isChain, auditStatus;
    private String shopName, roadAddress, openTime, closeTime, telephone, mobile, city, scope, trade, districtId, scopeId, tradeId, intro;
    private ArrayList<ImgInfo> shopImages;
    /**
     * -1 marks that no location is known yet, and onSaveInstanceState checks for it before saving
     * the coordinates.
     */
    private double longitude, latitude;
    private ShopInfo shopInfo;
    /**
     * A new Bundle is built on each click that launches an editor, so values from an earlier click
     * are not carried over.
     */
    Bundle extras;
    /**
     * Set after a successful logo upload, so leaving the screen reports RESULT_OK even without a
     * submit.
     */
    boolean resultChanged = false;

    public ShopInfoActivity() {
        longitude = latitude = -1;
        shopImages = new ArrayList<>();
        isChain = auditStatus = 0;
    }

    /**
     * Crops to a 25:16 frame and writes the result to a new timestamped file. The size is capped
     * at the screen width by 0.64 of it (16/25) and the file at 300 KB (307200 bytes). On a 1080
     * px wide screen the cap is 1080 by 691, because the cast truncates 691.2. The cropped result
     * is handled in onActivityResult under request code 6709.
     */
    private void startCrop(Uri source) {
        Uri output = Uri.fromFile(new File(CommonUtils.getImageDir(this), "cropimg_" + System.currentTimeMillis() + ".jpg"));
        CropImage.of(source, output).withAspect(25, 16).withMaxSize(screenWidth, (int) (screenWidth * 0.64)).withMaxFileSize(300 * 1024L).start(this);
    }

    /**
     * The path is stored before the upload because netResultSuccess for code 0 shows the logo from
     * logoPath, not from the server response.
     */
    private void saveAndUploadLogo(String value) {
        logoPath = value;
        uploadLogo(value);
    }

    /**
     * Copies each profile value into its field before the views are set, so a later submit sends
     * the server's values for anything the user did not edit. Does nothing until the code 2
     * response has set shopInfo.
     */
    private void showShopInfo() {
        if (shopInfo != null) {
            shopName = shopInfo.getShop_name();
            openTime = shopInfo.getWork_on();
            closeTime = shopInfo.getWork_off();
            supportRefund = shopInfo.getSupport_refund();
            telephone = shopInfo.getTelephone();
            mobile = shopInfo.getMobile();
            intro = shopInfo.getIntro();
            roadAddress = shopInfo.getShop_road_addr();
            longitude = shopInfo.getLongitude();
            latitude = shopInfo.getLatitude();
            city = shopInfo.getCity();
            scope = shopInfo.getScope();
            trade = shopInfo.getTrade();
            districtId = shopInfo.getDistrict_id();
            scopeId = shopInfo.getScope_id();
            tradeId = shopInfo.getTrade_id();

            refundSwitch.setChecked(supportRefund != 0);
            // The refund switch can be changed only by non-chain stores; isChain is set in
            // onCreate before the profile request is sent.
            refundSwitch.setEnabled(isChain == 0);

            nameText.setText(shopName);
            // When CommonUtils.isSameDay reports one day, the text is "open-close"; otherwise a
            // next-day marker is put before the closing time.
            timeText.setText(CommonUtils.isSameDay(openTime, closeTime) ? (openTime + "-" + closeTime) : (openTime + "- 次日" + closeTime));
            // Both numbers are first joined with a slash, then replaced by the single number when
            // the other is empty: telephone "A" and mobile "B" show "A/B", while "A" and "" show
            // "A". The same steps appear again in onActivityResult and onRestoreInstanceState.
            phoneText.setText(telephone + "/" + mobile);
            if (TextUtils.isEmpty(telephone)) {
                phoneText.setText(mobile);
            }
            if (TextUtils.isEmpty(mobile)) {
                phoneText.setText(telephone);
            }
            addressText.setText(roadAddress);
            cityText.setText(city);
            areaText.setText(scope);
            industryText.setText(trade);
            introText.setText(intro);
            // The assignment replaces shopImages even when the server list is null, and in that
            // case the count text keeps its earlier value.
            if ((shopImages = shopInfo.getShop_img()) != null) {
                imageCountText.setText(shopImages.size() + "张");
            }

            ImageLoader.loadUrl(this, shopInfo.getLogo(), logoView);
        }
    }

    private void loadShopInfo() {
        // The response reaches netResultSuccess under code 2.
        RequestShopInfo r = new RequestShopInfo("/merchant/shopinfo");
        sendRequest(new NetRequest(r, 2).buildUIFrame());
    }

    /**
     * Posted with code 1, and success sets RESULT_OK and leaves the screen. An empty telephone is
     * sent as a single space. City and industry are sent only as ids, while the business district
     * is sent with both its id and its name.
     */
    private void submitShopInfo() {
        RequestRegisterShop r = new RequestRegisterShop("/merchant/updateshopInfo");
        r.setShop_name(shopName);
        r.setShop_road_addr(roadAddress);
        r.setWork_on(openTime);
        r.setWork_off(closeTime);
        r.setLongitude(longitude);
        r.setLatitude(latitude);
        r.setTelephone(TextUtils.isEmpty(telephone) ? (" ") : telephone);
        r.setMobile(mobile);
        r.setIntro(intro);
        r.setSupport_refund(refundSwitch.isChecked() ? 1 : 0);
        r.setDistrict_id(districtId);
        r.setScope_id(scopeId);
        r.setScope(scope);
        r.setTrade_id(tradeId);
        NetRequest request = new NetRequest(r, 1);
        request.setMethod(NetRequest.METHOD.POST);
        sendRequest(request);
    }

    /**
     * The camera writes to a fixed file name in the image dir, so each capture overwrites the one
     * before. The imageUri set here is what onActivityResult case 1 passes to startCrop.
     */
    private void capturePhoto() {
        if (CommonUtils.isSdCardMounted()) {
            cropFile = new File(CommonUtils.getImageDir(this), "shopdemo.jpg");
            imageUri = Uri.fromFile(cropFile);
        }
        openCamera(imageUri);
    }

    /**
     * Sends the access token from prefs and the image file with code 0, and the result comes back
     * in netResultSuccess.
     */
    protected void uploadLogo(final String path) {
        HashMap<String, Object> argsMap = new HashMap<>();
        argsMap.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
        // If path is null, File's constructor throws NullPointerException. That is caught and
        // logged, and no request is sent.
        try {
            argsMap.put("logo", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "图片上传失败");
            return;
        }
        RequestFile r = new RequestFile("/merchant/uploadlogo");
        r.setParams(argsMap);
        sendRequest(new NetRequest(this, r, 0));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 0) {
            resultChanged = true;
            CommonUtils.showToast(this, "图片上传成功");
            ImageLoader.loadUrl(this, logoPath, logoView);
        } else if (request.getCode() == 1) {
            setResult(RESULT_OK);
            onBackPressed();
        } else if (request.getCode() == 2) {
            shopInfo = (ShopInfo) result;
            showShopInfo();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 100 is tested before RESULT_OK and for any requestCode. It carries a
        // MyLocation under "location" that sets the address and coordinates, and a null location
        // leaves them unchanged.
        if (resultCode == 100) {
            MyLocation l = data.getParcelableExtra("location");
            if (l == null) {
                return;
            }
            roadAddress = l.getAddress();
            addressText.setText(roadAddress);
            longitude = l.getLongitude();
            latitude = l.getLatitude();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: crops the file that capturePhoto pointed imageUri at. Without a
                // mounted card only a toast is shown.
                case 1:
                    if (CommonUtils.isSdCardMounted()) {
                        startCrop(imageUri);
                    } else {
                        CommonUtils.showToast(this, "未找到存储卡，无法存储照片！");
                    }
                    break;
                case 2:
                    // Gallery result: the returned URI becomes the crop source, and a null Intent
                    // ends handling.
                    if (data == null) {
                        return;
                    }
                    imageUri = data.getData();
                    startCrop(imageUri);
                    break;
                case 3:
                    // The picked image is uploaded directly, without cropping.
                    imageUri = data.getData();
                    saveAndUploadLogo(UriUtils.getPath(this, imageUri));
                    break;
                case 6709:
                    // Turns the crop output URI into a file path and uploads it.
                    imageUri = CropImage.getOutput(data);
                    saveAndUploadLogo(UriUtils.getPath(this, imageUri));
                    break;
                case 10:
                    telephone = data.getStringExtra(Key.PHONE);
                    mobile = data.getStringExtra(Key.MOBILE);
                    phoneText.setText(telephone + "/" + mobile);
                    if (TextUtils.isEmpty(telephone)) {
                        phoneText.setText(mobile);
                    }
                    if (TextUtils.isEmpty(mobile)) {
                        phoneText.setText(telephone);
                    }
                    break;
                case 20:
                    openTime = data.getStringExtra(Key.STIME);
                    closeTime = data.getStringExtra(Key.ETIME);
                    timeText.setText(CommonUtils.isSameDay(openTime, closeTime) ? (openTime + "-" + closeTime) : (openTime + "- 次日" + closeTime));
                    break;
                case 40:
                    intro = data.getStringExtra(Key.TEXT_JS);
                    introText.setText(intro);
                    break;
                case 30:
                    // The map and the name editor both use request code 30, but the map's location
                    // is read in the resultCode 100 branch, so this branch reads only the name.
                    shopName = data.getStringExtra(Key.SHOP_NAME);
                    nameText.setText(shopName);
                    break;
                case 50:
                    // A new city clears the area text and scopeId, so bt_ok refuses to submit
                    // until a business district is chosen again for this city. The scope name
                    // keeps its old value, but it is saved on recreation only together with a
                    // scopeId.
                    CityInfo cityInfo = data.getParcelableExtra("data");
                    city = cityInfo.getName();
                    districtId = cityInfo.getId();
                    cityText.setText(city);
                    areaText.setText("");
                    scopeId = null;
                    break;
                case 60:
                    CityInfo scopeInfo = data.getParcelableExtra("data");
                    scope = scopeInfo.getName();
                    scopeId = scopeInfo.getId();
                    areaText.setText(scope);
                    break;
                case 70:
                    CityInfo tradeInfo = data.getParcelableExtra("data");
                    tradeId = tradeInfo.getId();
                    trade = tradeInfo.getName();
                    industryText.setText(trade);
                    break;
                case 80:
                    // The image editor returns the whole list, and the count text is its size
                    // followed by a unit suffix.
                    shopImages = data.getParcelableArrayListExtra(Key.DATA);
                    imageCountText.setText(shopImages.size() + "张");
                    break;
            }
        } else if (resultCode == 404) {
            // resultCode 404 comes back from the crop screen, and the message of CropImage's error
            // is shown as a toast.
            CommonUtils.showToast(this, CropImage.getError(data).getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set here only when the logo changed; a successful submit calls setResult
        // itself before it comes here.
        if (resultChanged ) {
            setResult(RESULT_OK);
        }
        closeSelf();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);

        logoView = (ImageView) findViewById(R.id.iv_logo);
        nameText = (TextView) findViewById(R.id.tv_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        cityText = (TextView) findViewById(R.id.tv_city);
        areaText = (TextView) findViewById(R.id.tv_sq);
        industryText = (TextView) findViewById(R.id.tv_hy);
        introText = (TextView) findViewById(R.id.tv_mdjs);
        imageCountText = (TextView) findViewById(R.id.tv_count);

        refundSwitch = (SlipButton) findViewById(R.id.slipButton);

        rowOne = findViewById(R.id.v1);
        rowTwo = findViewById(R.id.v2);
        rowThree = findViewById(R.id.v3);
        rowFour = findViewById(R.id.v4);
        rowFive = findViewById(R.id.v5);

        photoPopup = new PhotoPopup(this);
        photoPopup.setButtonListener(this);
        // Both flags are read before loadShopInfo, so they are set by the time showShopInfo
        // enables or disables the refund switch.
        isChain = prefs.getBoolean(Key.IS_CHAIN, false) ? 1 : 0;
        auditStatus = prefs.getInt(Key.AUDIT_STATUS, 0);
        auditStatus = prefs.getInt(Key.AUDIT_STATUS, 0);
        if (isChain == 1) {
            // 连锁店时隐藏此项
            rowOne.setVisibility(View.INVISIBLE);
        }
        // The same three values also gate the name, city, business district and industry cases in
        // onNoDoubleClick.
        if (auditStatus == 1 || auditStatus == 2 || auditStatus == 3) {
            // 审核状态为 1、2、3 时，这些项不可编辑
            rowTwo.setVisibility(View.INVISIBLE);
            rowThree.setVisibility(View.INVISIBLE);
            rowFour.setVisibility(View.INVISIBLE);
            rowFive.setVisibility(View.INVISIBLE);
        }

        // Stored for startCrop's size cap.
        screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;

        // On recreation the profile is not fetched again, and onRestoreInstanceState refills the
        // fields from the saved Bundle instead.
        if (savedInstanceState == null) {
            loadShopInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window does not outlive the activity.
        if (photoPopup.isShowing()) {
            photoPopup.dismiss();
        }
    }

    @Override
    public void onNoDoubleClick(final View v) {
        String errorMessage;
        // Each id not listed here falls through to the base class.
        switch (v.getId()) {
            case R.id.rela_img:
                // Only non-chain stores can change the logo, which matches the hidden row and the
                // disabled refund switch.
                if (isChain == 0) {
                    photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_ok:
                // Checks city, then business district, then industry, and shows a toast for the
                // first missing id. The profile is submitted only when all three ids are
                // non-empty.
                if (TextUtils.isEmpty(districtId)) {
                    errorMessage = "所在城市不能为空";
                } else if (TextUtils.isEmpty(scopeId)) {
                    errorMessage = "所在商圈不能为空";
                } else if (TextUtils.isEmpty(tradeId)) {
                    errorMessage = "所在行业不能为空";
                } else {
                    errorMessage = null;
                    submitShopInfo();
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    CommonUtils.showToast(this, errorMessage);
                }
                break;
            // The popup's camera, gallery and cancel buttons each dismiss it first.
            case R.id.bt_camear:
                photoPopup.dismiss();
                capturePhoto();
                break;
            case R.id.bt_photo:
                photoPopup.dismiss();
                openGallery();
                break;
            case R.id.bt_cancel:
                photoPopup.dismiss();
                break;
            case R.id.re_phone:
                extras = new Bundle();
                extras.putString(Key.PHONE, telephone);
                extras.putString(Key.MOBILE, mobile);
                CommonUtils.startActivityForResult(this, ShopEditPhoneActivity.class, 10, extras);
                break;
            case R.id.re_time:
                extras = new Bundle();
                extras.putString(Key.STIME, openTime);
                extras.putString(Key.ETIME, closeTime);
                CommonUtils.startActivityForResult(this, ShopEditTimeActivity.class, 20, extras);
                break;
            // MapActivity's location comes back through the resultCode 100 branch of
            // onActivityResult, not through request code 30.
            case R.id.re_address:
                extras = new Bundle();
                extras.putString(Key.SHOP_ADDRESS, roadAddress);
                CommonUtils.startActivityForResult(this, MapActivity.class, 30, extras);
                break;
            case R.id.re_name:
                if (auditStatus != 1 && auditStatus != 2 && auditStatus != 3) {
                    extras = new Bundle();
                    extras.putString(Key.SHOP_NAME, shopName);
                    CommonUtils.startActivityForResult(this, ShopEditNameActivity.class, 30, extras);
                }
                break;
            case R.id.re_js:
                extras = new Bundle();
                extras.putString(Key.TEXT_JS, intro);
                CommonUtils.startActivityForResult(this, ShopEditJSActivity.class, 40, extras);
                break;
            case R.id.re_city:
                if (auditStatus != 1 && auditStatus != 2 && auditStatus != 3) {
                    extras = new Bundle();
                    extras.putInt(Key.TYPE, 0);
                    CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 50, extras);
                }
                break;
            case R.id.re_sq:
                if (auditStatus != 1 && auditStatus != 2 && auditStatus != 3) {
                    // The business-district picker is filtered by districtId, so a city must be
                    // chosen first.
                    if (TextUtils.isEmpty(districtId)) {
                        errorMessage = "所在城市不能为空";
                    } else {
                        errorMessage = null;
                        extras = new Bundle();
                        extras.putInt(Key.TYPE, 1);
                        extras.putString("districtId", districtId);
                        CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 60, extras);
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        CommonUtils.showToast(this, errorMessage);
                    }
                }
                break;
            case R.id.re_hy:
                if (auditStatus != 1 && auditStatus != 2 && auditStatus != 3) {
                    extras = new Bundle();
                    extras.putInt(Key.TYPE, 2);
                    CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 70, extras);
                }
                break;
            case R.id.re_tpzs:
                extras = new Bundle();
                // The editor gets the current list and returns the edited list under request code
                // 80.
                extras.putParcelableArrayList(Key.DATA, shopImages);
                CommonUtils.startActivityForResult(this, ShopEditImgActivity.class, 80, extras);
                break;
            case R.id.iv_share:
                // Sharing waits until the profile has loaded, because the link needs the shop id.
                // The title joins name and scope, so "Demo" and "Center" give "Demo(Center)", and
                // an empty logo falls back to a fixed default image.
                if(shopInfo != null) {
                    String title = shopName + "(" + scope + ")";
                    String desc = TextUtils.isEmpty(intro) ? defaultShareText : intro;
                    String url = "https://m.shopdemo.example/shop/shopview?shop_id=" + shopInfo.getShop_id();
                    String image = shopInfo.getLogo();
                    if(TextUtils.isEmpty(image)) {
                        image = "http://img.shopdemo.example/content/images/common/logo.png";
                    }
                    share(title, desc, url, image);
                }
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The keys match onSaveInstanceState, and values it skipped come back as defaults: empty
        // strings, null ids, -1 coordinates, "08:00" and "22:00" for the hours, and false for the
        // refund switch.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("uri");
            // A saved imageUri means a logo was picked or cropped, so its local path is worked out
            // again and shown.
            if (imageUri != null) {
                logoPath = UriUtils.getPath(this, imageUri);
                ImageLoader.loadUrl(this, logoPath, logoView);
            }

            shopName = savedInstanceState.getString(Key.SHOP_NAME, "");
            nameText.setText(shopName);
            roadAddress = savedInstanceState.getString(Key.SHOP_ADDRESS, "");
            addressText.setText(roadAddress);
            longitude = savedInstanceState.getDouble(Key.LONGITUDE, -1);
            latitude = savedInstanceState.getDouble(Key.LATITUDE, -1);

            openTime = savedInstanceState.getString(Key.STIME, "08:00");
            closeTime = savedInstanceState.getString(Key.ETIME, "22:00");
            timeText.setText(CommonUtils.isSameDay(openTime, closeTime) ? (openTime + "-" + closeTime) : (openTime + "- 次日" + closeTime));
            telephone = savedInstanceState.getString(Key.PHONE, "");
            mobile = savedInstanceState.getString(Key.MOBILE, "");
            phoneText.setText(telephone + "/" + mobile);
            if (TextUtils.isEmpty(telephone)) {
                phoneText.setText(mobile);
            }
            if (TextUtils.isEmpty(mobile)) {
                phoneText.setText(telephone);
            }

            scope = savedInstanceState.getString("sq", "");
            areaText.setText(scope);
            scopeId = savedInstanceState.getString("sq_id", null);
            city = savedInstanceState.getString("city", "");
            cityText.setText(city);
            districtId = savedInstanceState.getString("city_id", null);
            trade = savedInstanceState.getString("hy", "");
            industryText.setText(trade);
            tradeId = savedInstanceState.getString("hy_id", null);
            intro = savedInstanceState.getString(Key.TEXT_JS, "");
            introText.setText(intro);
            refundSwitch.setChecked(savedInstanceState.getBoolean("is_tk"));
            // This is null when no images were saved, and then the count text is left as it is.
            shopImages = savedInstanceState.getParcelableArrayList("imgs");
            if(shopImages != null) {
                imageCountText.setText(shopImages.size() + "张");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only non-empty values are written, so that restore falls back to its defaults for the
        // rest.
        if (imageUri != null) {
            outState.putParcelable("uri", imageUri);
        }
        if (!TextUtils.isEmpty(shopName)) {
            outState.putString(Key.SHOP_NAME, shopName);
        }
        if (!TextUtils.isEmpty(roadAddress)) {
            outState.putString(Key.SHOP_ADDRESS, roadAddress);
        }
        // Latitude is saved only with longitude, using -1 as the unset mark.
        if (longitude != -1) {
            outState.putDouble(Key.LONGITUDE, longitude);
            outState.putDouble(Key.LATITUDE, latitude);
        }
        if (!TextUtils.isEmpty(openTime)) {
            outState.putString(Key.STIME, openTime);
        }
        if (!TextUtils.isEmpty(closeTime)) {
            outState.putString(Key.ETIME, closeTime);
        }
        if (!TextUtils.isEmpty(telephone)) {
            outState.putString(Key.PHONE, telephone);
        }
        if (!TextUtils.isEmpty(mobile)) {
            outState.putString(Key.MOBILE, mobile);
        }
        // Each name is saved together with its id, and only when the id is set, so a name is never
        // restored without its id.
        if (districtId != null) {
            outState.putString("city", city);
            outState.putString("city_id", districtId);
        }
        if (scopeId != null) {
            outState.putString("sq", scope);
            outState.putString("sq_id", scopeId);
        }
        if (tradeId != null) {
            outState.putString("hy", trade);
            outState.putString("hy_id", tradeId);
        }
        if (!TextUtils.isEmpty(intro)) {
            outState.putString(Key.TEXT_JS, intro);
        }
        outState.putBoolean("is_tk", refundSwitch.isChecked());
        // An empty list is not saved, so after restore shopImages is null.
        if(shopImages != null && shopImages.size()>0) {
            outState.putParcelableArrayList("imgs", shopImages);
        }
        super.onSaveInstanceState(outState);
    }
}
