/*
 * Builds a promotional message from text, a cropped 5:2 image and one or more recipient groups,
 * and publishes it by multipart POST. Picture choice goes through PhotoPopup to the camera or
 * gallery and then through CropImage, and the resulting file path is kept in imagePath. On OK,
 * checkAndRequestSmsCount checks the image and groups before asking for a count, and
 * netResultSuccess treats a code-1100 reply as an SMS total. A zero total publishes at once, while
 * a positive one shows a fee dialog whose confirm button calls sendSysMsg; the code-0 reply sets
 * RESULT_OK and closes.
 */
package com.landavan.km.main.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.BaseDataInfo;
import com.landavan.km.bean.HYMDInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.main.shopmanage.shop.ShopEditJSActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;

import java.io.File;
import java.util.HashMap;

public class TGXXActivity extends NetBaseActivity implements TextWatcher {
    private EditText infoEdit;
    private TextView rateHint;
    private Button okButton;
    private ImageView logoView;
    private CheckBox appCheck, zhyCheck, wxCheck;
    private PhotoPopup photoPopup;

    private HintDialog publishDialog;
    /**
     * File the camera writes to, or the picked or cropped image; it is saved across recreation so
     * a camera or crop result can still find it.
     */
    private Uri imageUri;

    /**
     * info mirrors the text field, userType holds the comma-joined group codes, and imagePath is
     * the file that sendSysMsg uploads.
     */
    private String info, userType, imagePath;
    private int screenWidth;
    /**
     * SMS price for type 0, used to turn the code-1100 total into a fee; it stays 0 until base
     * data provides it.
     */
    private double rate;

    Bundle extras;

    /**
     * Crops to 5:2 within the screen width, so a 1080-pixel screen caps the output at 1080 by 432,
     * and at 512000 bytes. Each crop writes a new timestamped file, and its result returns under
     * request code 6709.
     */
    private void cropImage(Uri uri) {
        CropImage.of(uri,
                Uri.fromFile(new File(CommonUtils.getImageDir(this),
                        "cropimg_" + System.currentTimeMillis() + ".jpg")))
                .withAspect(5, 2)
                .withMaxSize(screenWidth, (int) (screenWidth * 0.4))
                .withMaxFileSize(512000L)
                .start(this);
    }

    /**
     * Unlike the red-pack screen, this takes the rate of the first sms entry with type 0 and has
     * no fallback; a null info or list leaves rate and hint unchanged.
     */
    private void showSmsRate(BaseDataInfo baseData) {
        if (baseData == null || baseData.sms == null) {
            return;
        }
        for (BaseDataInfo.SmsInfo sms : baseData.sms) {
            if (sms.type == 0) {
                rate = sms.rate;
                break;
            }
        }
        rateHint.setText(String.format(getText(R.string.tgxx_hint2)
                .toString(), CommonUtils.formatMoney(rate)));
    }

    private void loadLogo(String path) {
        imagePath = path;
        ImageLoader.loadUrl(this, imagePath, logoView);
    }

    /**
     * The text is not trimmed, so spaces alone enable the button; info is refreshed on every edit
     * and is the body sendSysMsg posts.
     */
    private void updateButtonState() {
        info = infoEdit.getText().toString();
        if (TextUtils.isEmpty(info)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Checks in a fixed order: the image first, then at least one group.
     */
    private void checkAndRequestSmsCount() {
        if (TextUtils.isEmpty(imagePath)) {
            CommonUtils.showToast(this, "请选择推广图片");
            return;
        }
        userType = "";
        // Codes are appended as 0, 1, 2 for zhy, app and wx, each followed by a comma; checking
        // zhy and wx gives "0,2,", trimmed below to "0,2".
        if (zhyCheck.isChecked()) {
            userType += "0" + ",";
        }
        if (appCheck.isChecked()) {
            userType += "1" + ",";
        }
        if (wxCheck.isChecked()) {
            userType += "2" + ",";
        }

        if (TextUtils.isEmpty(userType)) {
            CommonUtils.showToast(this, "请选择发送对象");
            return;
        } else {
            // Every append ends in a comma, so this always removes exactly one trailing comma.
            if (userType.lastIndexOf(",") != -1) {
                userType = userType.substring(0, userType.length() - 1);
            }
        }

        requestSmsCount(0, userType);
    }


    /**
     * Posts under code 0 with the token, body, group list and the image file as Img. If creating
     * the File throws, the trace is printed and the request goes out without Img.
     */
    private void sendSysMsg() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
        params.put("body", info);
        params.put("user_type", userType);
        try {
            params.put("Img", new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFile param = new RequestFile("/marketing/sendsysmsg");
        param.setParams(params);
        sendRequest(new NetRequest(this, param, 0).buildUIPro().setMethod(NetRequest.METHOD.POST));
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Without a mounted card imageUri keeps its earlier value, and that is what the camera
        // receives.
        if (CommonUtils.isSdCardMounted()) {
            imageUri = Uri.fromFile(new File(CommonUtils.getImageDir(this),
                    "kamotg.jpg"));
        }
        openCamera(imageUri);
    }

    @Override
    protected void saveBaseInfo(final BaseDataInfo baseData) {
        super.saveBaseInfo(baseData);
        showSmsRate(baseData);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void netResultSuccess(Object resp, NetRequest request) {
        super.netResultSuccess(resp, request);
        if (request.getCode() == 0) {
            CommonUtils.showToast(this, "推广成功");
            setResult(Activity.RESULT_OK);
            closeSelf();
        } else if (request.getCode() == 1100) {
            int total = ((HYMDInfo) resp).getTotal();
            // A zero total costs nothing, so the message is sent without asking.
            if (total == 0) {
                sendSysMsg();
            } else {
                // The fee is total times rate as a string, and the spans use the same offsets as
                // the red-pack dialog: 11 characters before the count and 9 between count and fee.
                // Total 120 with fee "6.00" highlights 11 to 14 and 23 to 27.
                String fee = CommonUtils.multiply(total, rate);
                String text = "您本次发布的信息,包含" + total + "条手机短信,将收取" + fee + "元短信费。";

                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(0xfffd6363), 11,
                        11 + String.valueOf(total).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xfffd6363), 11
                                + String.valueOf(total).length() + 9,
                        11 + String.valueOf(total).length() + 9 + fee.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                publishDialog.setTitle(ss);
                publishDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Text edited in ShopEditJSActivity comes back under 40; setting it fires the watcher,
            // which refreshes info and the button.
            if (requestCode == 40) {
                info = data.getStringExtra(Key.TEXT_JS);
                infoEdit.setText(info);
            } else if (requestCode == 6709) {
                // result of the crop screen
                imageUri = CropImage.getOutput(data);
                loadLogo(UriUtils.getPath(this, imageUri));
            } else {
                switch (requestCode) {
                    case 1:
                        // Crops the file at the stored imageUri, which openCamera sets; nothing is
                        // read from the result Intent here.
                        if (CommonUtils.isSdCardMounted()) {
                            cropImage(imageUri);
                        } else {
                            CommonUtils.showToast(this,
                                    "未找到存储卡，无法存储照片！");
                        }
                        break;
                    case 2:
                        // Here the image comes from the result Intent and is cropped; a null
                        // Intent is ignored.
                        if (data != null) {
                            imageUri = data.getData();
                            cropImage(imageUri);
                        }
                        break;
                    case 3:
                        // This path loads the returned image without cropping.
                        imageUri = data.getData();
                        loadLogo(UriUtils.getPath(this, imageUri));
                        break;
                }
            }
        } else if (resultCode == 404) {
            // the crop screen reported an error
            CommonUtils.showToast(this, CropImage.getError(data).getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tgxx);

        logoView = (ImageView) findViewById(R.id.iv_logo);
        infoEdit = (EditText) findViewById(R.id.et_info);
        infoEdit.addTextChangedListener(this);
        okButton = (Button) findViewById(R.id.bt_ok);

        rateHint = (TextView) findViewById(R.id.textView16);
        appCheck = (CheckBox) findViewById(R.id.ck_app);
        wxCheck = (CheckBox) findViewById(R.id.ck_wx);
        zhyCheck = (CheckBox) findViewById(R.id.ck_zhy);

        publishDialog = new HintDialog(this);
        // The dialog's confirm button is routed to onNoDoubleClick as bt_confirm.
        publishDialog.setConfirmListener(this);
        publishDialog.setConfirmText("发布");
        publishDialog.setupDialog(getResources().getColor(R.color.captcha_color));

        photoPopup = new PhotoPopup(this);
        photoPopup.setButtonListener(this);

        // Screen width bounds the crop output size.
        screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;

        // Runs once so the button starts disabled while the text is empty.
        updateButtonState();
        showSmsRate(getBaseDataOrFetch());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Confirming the fee dialog publishes with the info, userType and imagePath
                // already set.
                sendSysMsg();
                publishDialog.dismiss();
                break;
            case R.id.re_tgxx:
                extras = new Bundle();
                // The current text is passed in for editing; the result returns under request code
                // 40.
                extras.putString(Key.TEXT_JS, info);
                extras.putInt(Key.TYPE, 3);
                CommonUtils.startActivityForResult(TGXXActivity.this, ShopEditJSActivity.class, 40, extras);
                break;
            case R.id.iv_back:
                closeSelf();
                break;
            case R.id.bt_ok:
                checkAndRequestSmsCount();
                break;
            case R.id.rela_img:
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_yhsm:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 4);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            case R.id.bt_camear:
                photoPopup.dismiss();
                openCamera();
                break;
            case R.id.bt_photo:
                photoPopup.dismiss();
                openGallery();
                break;
            case R.id.bt_cancel:
                photoPopup.dismiss();
                break;
            case R.id.ib_msg:
                CommonUtils.startActivity(this, TGXXLBActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The chosen image path is saved on its own, so a URI still waiting for its crop
            // never becomes the image that is sent.
            imageUri = savedInstanceState.getParcelable("uri");
            imagePath = savedInstanceState.getString("path");
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.loadUrl(this, imagePath, logoView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The URI is saved only when present, while the path is always written, possibly as null.
        if (imageUri != null) {
            outState.putParcelable("uri", imageUri);
        }
        outState.putString("path", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }
}
