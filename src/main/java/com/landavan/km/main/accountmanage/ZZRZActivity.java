/*
 * Runs the merchant certification screen. It shows the account's review status and takes photos
 * for four slots (business license, ID front, ID back, ID photo) by camera or album. Each photo is
 * compressed, then uploaded under a request code equal to its slot kind, and the identity and
 * license numbers are checked before submitting. A slot tap stores photoKind and opens the popup;
 * the activity result starts a CompressTask; the compress callbacks call uploadImage. The network
 * callbacks then branch on request code: 1–4 for uploads, 10 for loading saved data and 11 for
 * submitting. Each slot's path and busy flag are shared by these steps and by the submit checks.
 */
package com.landavan.km.main.accountmanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.LoginActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.LicenseInfo;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.main.shopmanage.account.JSZHActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestGetLicense;
import com.landavan.km.net.request.RequestLicense;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.CompressTask;
import com.landavan.km.util.IdCardChecker;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;
import com.landavan.km.view.textview.CusDigitsEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements CompressTask.CompressCallback so a compression started in onActivityResult reports
 * back through onCompressStart and onComplete, tagged with the slot kind it was given.
 */
public class ZZRZActivity extends NetBaseActivity implements CompressTask.CompressCallback {

    private ImageView idFrontImage; // 身份证正面
    private ImageView idBackImage;  // 身份证背面
    private ImageView licenseImage; // 营业执照
    private ImageView holdImage;    // 证件照
    private TextView frontProgressView; // 正面进度
    private TextView backProgressView;  // 反面进度
    private TextView licenseProgressView;   // 营业执照上传状态标签
    private TextView holdProgressView;  // 证件照上传状态标签
    private TextView licenseHintView;  // 营业执照文字提示
    private TextView idFrontHintView;  // 身份证正面文字提示
    private TextView idBackHintView;   // 身份证反面文字提示
    private TextView holdHintView;   // 证件照文字提示

    private TextView titleView; // 主页面标题
    private Button submitButton;  // 提交按钮
    private TextView stateView; // 审核状态
    private ImageView backButton;    // 返回按钮

    private RadioGroup certTypeGroup;   // 证件类型选择
    private RadioButton idCardRadio; // 身份证
    private RadioButton otherCertRadio; // 其他证件
    private LinearLayout idCardSection; // 身份证
    private LinearLayout licenseSection;    // 其他证件
    private CusDigitsEditText idCardEdit;  // 身份证号
    private CusDigitsEditText otherIdEdit; // 其他证件号
    private CusDigitsEditText licenseNoEdit;   // 营业执照号
    private TextView idCardLabel;   // 身份证号标签
    private TextView otherIdLabel;   // 其他证件号标签
    private TextView licenseNoLabel;   // 营业执照号标签

    private PhotoPopup photoPopup; // 弹窗
    private int photoKind = 2;   // 照片类型：1营业执照 2身份证正面 3身份证反面 4证件照
    private Uri photoUri;   // 留存拍摄的图片地址，用于onSaveInstanceState恢复
    private String sourceFrom;  // 页面跳转来源
    private String idCardNumber;    // 身份证号
    private String otherIdNumber;    // 其他证件号
    private String licenseNo;   // 营业执照号
    private String shopName;    // 商户名称
    private String accessToken; // token
    /**
     * Each of the four path fields holds the local file path once an upload starts, or the server
     * path after the load response. On upload failure it becomes an empty string, so the submit
     * checks treat the slot as missing.
     */
    private String licensePath; // 营业执照地址
    private String idFrontPath;    // 身份证正面地址
    private String idBackPath;     // 身份证反面地址
    private String holdPhotoPath;     // 证件照地址
    private int auditStatus;    // 审核状态

    /**
     * A busy flag set to true makes onNoDoubleClick ignore taps on that slot and blocks
     * submission. It is set during compression and upload, and also by statuses 1 and 3 to lock
     * approved material.
     */
    private boolean idFrontUploading = false;    // 正在上传
    private boolean idBackUploading = false;   // 正在上传
    private boolean licenseUploading = false;  // 正在上传
    private boolean holdUploading = false;  // 正在上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_zzrz);

        // With no stored value the status defaults to 0, which showAuditStatus shows as pending
        // review until the server's value arrives.
        auditStatus = prefs.getInt(Key.AUDIT_STATUS, 0);
        shopName = getIntent().getStringExtra(Key.SHOP_NAME);
        UserInfo info = getUserInfo();
        if (TextUtils.isEmpty(shopName)) {
            shopName = info.getShop_name();
        }
        // The user info token is preferred, and the stored token is the fallback when it is empty.
        accessToken = info.getAccess_token();
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = prefs.getString(Key.ACCESS_TOKEN);
        }
        sourceFrom = getIntent().getStringExtra("from");

        idFrontImage = findViewById(R.id.iv_card1);
        idBackImage = findViewById(R.id.iv_card2);
        licenseImage = findViewById(R.id.iv_card3);
        holdImage = findViewById(R.id.iv_card4);
        backButton = findViewById(R.id.iv_back);
        frontProgressView = findViewById(R.id.tv_progress1);
        backProgressView = findViewById(R.id.tv_progress2);
        licenseProgressView = findViewById(R.id.tv_progress3);
        holdProgressView = findViewById(R.id.tv_progress4);
        idFrontHintView = findViewById(R.id.tv_sfzzm);
        idBackHintView = findViewById(R.id.tv_sfzfm);
        licenseHintView = findViewById(R.id.tv_yezz);
        holdHintView = findViewById(R.id.tv_hz);
        titleView = findViewById(R.id.tv_title);
        stateView = findViewById(R.id.tv_state);
        submitButton = findViewById(R.id.bt_ok);
        idCardEdit = findViewById(R.id.et_card_id);
        licenseNoEdit = findViewById(R.id.et_license_number);
        // Returning false leaves the default editor action handling in place after the keyboard is
        // hidden.
        licenseNoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                CommonUtils.hideKeyboard(ZZRZActivity.this);
                return false;
            }
        });
        licenseNoLabel = findViewById(R.id.tv_license_number);
        idCardLabel = findViewById(R.id.tv_card_id);
        otherIdLabel = findViewById(R.id.tv_hz_id);
        // Limits ID card entry to digits and X in either case, the characters an ID card number
        // with its check character can contain.
        idCardEdit.setDigits("0123456789Xx", 2);
        otherIdEdit = findViewById(R.id.et_hz_id);
        photoPopup = new PhotoPopup(this);
        // The popup's camera, album and cancel buttons report to this activity, and their clicks
        // are handled in onNoDoubleClick.
        photoPopup.setButtonListener(this);

        titleView.setText(R.string.rzxx);
        idCardSection = findViewById(R.id.lin1);
        licenseSection = findViewById(R.id.lin2);
        idCardRadio = findViewById(R.id.rb1);
        otherCertRadio = findViewById(R.id.rb2);
        certTypeGroup = findViewById(R.id.radioGroup1);
        certTypeGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Also fires when the radio is set in code, as in showAuditStatus and the
                        // load response, so the matching section is shown then too.
                        showIdSection(checkedId == R.id.rb1);
                    }
                });

        // The first pass uses the stored status so the page is laid out at once; the load response
        // calls showAuditStatus again with the server's status.
        showAuditStatus();
        // A recreated instance skips the fetch and relies on the paths and photo state restored in
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            loadLicense();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance fetches fresh data. loadLicense does nothing for unverified accounts.
        loadLicense();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is always written by onSaveInstanceState, so the slot chosen before the
            // camera or album opened carries over a recreation.
            photoKind = savedInstanceState.getInt("kind");
            // Absent when no photo Uri was saved, which leaves photoUri null.
            photoUri = savedInstanceState.getParcelable("uri");
            idFrontPath = savedInstanceState.getString("url1", null);
            if (!TextUtils.isEmpty(idFrontPath)) {
                ImageLoader.loadRounded(ZZRZActivity.this, idFrontPath, idFrontImage, R.drawable.img_sfzzm);
            }
            idBackPath = savedInstanceState.getString("url2", null);
            if (!TextUtils.isEmpty(idBackPath)) {
                ImageLoader.loadRounded(ZZRZActivity.this, idBackPath, idBackImage, R.drawable.img_sfzfm);
            }
            licensePath = savedInstanceState.getString("url3", null);
            if (!TextUtils.isEmpty(licensePath)) {
                ImageLoader.loadRounded(ZZRZActivity.this, licensePath, licenseImage, R.drawable.img_yezz);
            }
            holdPhotoPath = savedInstanceState.getString("url4", null);
            if (!TextUtils.isEmpty(holdPhotoPath)) {
                ImageLoader.loadRounded(ZZRZActivity.this, holdPhotoPath, holdImage, R.drawable.img_hz);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Key names must match the ones read in onRestoreInstanceState. Empty paths are not
        // written, so they come back as null.
        outState.putInt("kind", photoKind);
        if (photoUri != null) {
            outState.putParcelable("uri", photoUri);
        }
        if (!TextUtils.isEmpty(idFrontPath)) {
            outState.putString("url1", idFrontPath);
        }
        if (!TextUtils.isEmpty(idBackPath)) {
            outState.putString("url2", idBackPath);
        }
        if (!TextUtils.isEmpty(licensePath)) {
            outState.putString("url3", licensePath);
        }
        if (!TextUtils.isEmpty(holdPhotoPath)) {
            outState.putString("url4", holdPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the busy flags and control visibility from auditStatus. Statuses 1 and 3 lock every
     * slot and hide the inputs. Statuses 0, 2 and 4 unlock them and show the inputs, and -1 sets
     * up a first-time form.
     */
    private void showAuditStatus() {
        switch (auditStatus) {
            case 0:  // 已上传材料待审核
                idFrontUploading = false;
                idBackUploading = false;
                licenseUploading = false;
                holdUploading = false;
                stateView.setText("等待审核");
                break;
            case 1:   // 已通过
                // Setting every busy flag locks the photo slots: onNoDoubleClick returns early for
                // each one.
                idFrontUploading = true;
                idBackUploading = true;
                licenseUploading = true;
                holdUploading = true;
                stateView.setText("已通过");
                idFrontHintView.setVisibility(View.GONE);
                idBackHintView.setVisibility(View.GONE);
                licenseHintView.setVisibility(View.GONE);
                holdHintView.setVisibility(View.GONE);
                setControlsVisibility(View.GONE);
                return;
            case 2:   // 终审未通过
                idFrontUploading = false;
                idBackUploading = false;
                licenseUploading = false;
                holdUploading = false;
                stateView.setText("终审未通过");
                break;
            case 3:    // 初审通过
                idFrontUploading = true;
                idBackUploading = true;
                licenseUploading = true;
                holdUploading = true;
                stateView.setText("初审通过");
                idFrontHintView.setVisibility(View.GONE);
                idBackHintView.setVisibility(View.GONE);
                licenseHintView.setVisibility(View.GONE);
                holdHintView.setVisibility(View.GONE);
                setControlsVisibility(View.GONE);
                return;
            case 4:    // 初审未通过
                idFrontUploading = false;
                idBackUploading = false;
                licenseUploading = false;
                holdUploading = false;
                stateView.setText("初审未通过");
                break;
            case -1:    // 未认证
                // For an unverified account the back button and status text are hidden and the
                // title changes. The inputs keep their layout visibility because
                // setControlsVisibility is not called here.
                backButton.setVisibility(View.GONE);
                titleView.setText(R.string.rzzz);
                stateView.setVisibility(View.GONE);

                // Checking the radio fires the group listener, which shows the ID card section.
                idCardRadio.setChecked(true);   // 默认选择身份证
                return;
            // Any unlisted status leaves the views and flags as they are.
            default:
                return;
        }
        // Only statuses 0, 2 and 4 reach this line, so their inputs and submit button become
        // visible again.
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * Covers the submit button, the number fields with their labels and the certificate type
     * group. The photo slots and the two section containers are left alone.
     */
    private void setControlsVisibility(int visibility) {
        submitButton.setVisibility(visibility);

        licenseNoEdit.setVisibility(visibility);
        licenseNoLabel.setVisibility(visibility);

        idCardLabel.setVisibility(visibility);
        idCardEdit.setVisibility(visibility);
        otherIdLabel.setVisibility(visibility);
        otherIdEdit.setVisibility(visibility);
        certTypeGroup.setVisibility(visibility);
    }

    private void loadLicense() {
        // An unverified account has nothing saved on the server, so no load is sent. Request code
        // 10 routes the response to the loading branch of netResultSuccess.
        if (auditStatus != -1) {
            RequestGetLicense request = new RequestGetLicense("/merchant/getlicense");
            request.setAccess_token(accessToken);
            sendRequest(new NetRequest(request, 10));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still on screen so its window does not outlive the activity.
        if (photoPopup.isShowing()) {
            photoPopup.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 返回上一页
                closeSelf();
                break;
            case R.id.frameLayout1: // 照片1
                // A tap is ignored while this slot is compressing or uploading, or while status 1
                // or 3 has locked it.
                if (idFrontUploading) {
                    return;
                }
                // photoKind records which slot the next photo belongs to. It later becomes the
                // CompressTask kind and the upload request code.
                photoKind = 2;
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.frameLayout2: // 照片2
                if (idBackUploading) {
                    return;
                }
                photoKind = 3;
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.frameLayout3: // 照片3
                if (licenseUploading) {
                    return;
                }
                photoKind = 1;
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.re_hz: // 照片4
                if (holdUploading) {
                    return;
                }
                photoKind = 4;
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_ok:    // 提交认证
                // An empty toast means every check so far passed. Each check runs only when the
                // ones before it passed, so only the first failing check's message is shown.
                String toast = "";
                if (idCardRadio.isChecked()) {
                    if (TextUtils.isEmpty(idFrontPath)) {
                        toast = "请上传身份证正面照片";
                    } else if (TextUtils.isEmpty(idBackPath)) {
                        toast = "请上传身份证反面照片";
                    } else if (idFrontUploading | idBackUploading) {
                        toast = "正在上传，请稍候";
                    } else {
                        idCardNumber = idCardEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(idCardNumber)) {
                            toast = "请输入身份证号码";
                        } else if (!CommonUtils.isIdCardNumber(idCardNumber)) {
                            toast = "身份证号码不正确";
                        } else {
                            // Upper-casing turns a trailing x into X before IdCardChecker runs and
                            // before the number is sent.
                            idCardNumber = idCardNumber.toUpperCase();
                            IdCardChecker checker = new IdCardChecker(idCardNumber);
                            if (checker.validate() != 0) {
                                toast = "身份证号码不正确";
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(holdPhotoPath)) {
                        toast = "请上传证件照照片";
                    } else if (holdUploading) {
                        toast = "正在上传，请稍候";
                    } else {
                        otherIdNumber = otherIdEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(otherIdNumber)) {
                            toast = "请输入证件号码";
                        } else if (!CommonUtils.isOtherIdNumber(otherIdNumber)) {
                            toast = "证件号码不正确";
                        }
                    }
                }
                // The license checks apply to both certificate types and run only once the
                // identity part has passed.
                if (TextUtils.isEmpty(toast)) {
                    if (TextUtils.isEmpty(licensePath)) {
                        toast = "请上传营业执照照片";
                    } else if (licenseUploading) {
                        toast = "正在上传，请稍候";
                    } else {    // 获取营业执照号码
                        licenseNo = licenseNoEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(licenseNo)) {
                            toast = "请输入营业执照号码";
                        } else {
                            // 确认营业执照信息
                            submitVerification();
                            // Returning skips the toast; the outcome arrives in netResultSuccess
                            // under code 11.
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(toast)) {
                    CommonUtils.showToast(ZZRZActivity.this, toast);
                }
                break;
            case R.id.bt_camear:    // 拍照
                photoPopup.dismiss();
                takePhoto();
                break;
            case R.id.bt_photo: // 从相册选取
                photoPopup.dismiss();
                openGallery();
                break;
            case R.id.bt_cancel:    // 取消
                photoPopup.dismiss();
                break;
        }
    }

    private void showIdSection(boolean isIdCard) {
        if (isIdCard) {
            idCardSection.setVisibility(View.VISIBLE);
            licenseSection.setVisibility(View.GONE);
        } else {
            idCardSection.setVisibility(View.GONE);
            licenseSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the numbers captured during validation in onNoDoubleClick. The id_type mapping (0 for
     * ID card, 1 for other certificate) matches the load branch of netResultSuccess, which checks
     * the matching radio.
     */
    private void submitVerification() {
        RequestLicense request = new RequestLicense("/merchant/ConfirmUploadLicense");
        request.setAccess_token(accessToken);
        request.setId_number(idCardRadio.isChecked() ? idCardNumber : otherIdNumber);
        request.setLic_no(licenseNo);
        request.setId_type(idCardRadio.isChecked() ? 0 : 1);

        NetRequest netRequest = new NetRequest(request, 11);
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    private void takePhoto() {
        // When storage is mounted, photoUri points at a new timestamped file in the image
        // directory. onActivityResult later reads that file, and onSaveInstanceState keeps
        // photoUri across a recreation.
        if (CommonUtils.isSdCardMounted()) {
            photoUri = Uri.fromFile(new File(
                    CommonUtils.getImageDir(ZZRZActivity.this),
                    createPhotoFileName()));
        }
        openCamera(photoUri);
    }

    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String filename = dateFormat.format(date);
        return filename + ".jpg";
    }

    @Override
    public void onCompressStart(int kindId) {
        // kindId is the photoKind given to CompressTask. Setting the busy flag here stops new taps
        // and submission from the start of compression, before any upload exists.
        if (kindId == 1) {
            TextView view1 = licenseProgressView;
            licenseUploading = true;
            view1.setText("压缩中");
        } else if (kindId == 2) {
            idFrontUploading = true;
            frontProgressView.setText("压缩中");
        } else if (kindId == 3) {
            idBackUploading = true;
            backProgressView.setText("压缩中");
        } else if (kindId == 4) {
            holdUploading = true;
            holdProgressView.setText("压缩中");
        }
    }

    protected void uploadImage(String filePath, int kind) {
        // Sends the file with the token and slot kind. Because the request code is the kind, the
        // progress, success and failure callbacks know which slot to update.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("access_token", accessToken);
        parameters.put("img_type", kind);
        try {
            parameters.put("img", new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestFile request = new RequestFile("/merchant/uploadlicense");
        request.setParams(parameters);
        NetRequest netRequest = new NetRequest(
                this,
                request,
                kind)
                .setMethod(NetRequest.METHOD.POST)
                .buildUIDefault();
        sendRequest(netRequest);

        // The path is stored as soon as the upload is sent, so the submit path checks pass but the
        // busy flag still blocks submission. On success the thumbnail is reloaded from this path;
        // on failure it is cleared.
        if (kind == 1) {
            licenseUploading = true;
            licenseProgressView.setText("上传中...");
            licensePath = filePath;
        } else if (kind == 2) {
            idFrontUploading = true;
            frontProgressView.setText("上传中...");
            idFrontPath = filePath;
        } else if (kind == 3) {
            idBackUploading = true;
            backProgressView.setText("上传中...");
            idBackPath = filePath;
        } else if (kind == 4) {
            holdUploading = true;
            holdProgressView.setText("上传中...");
            holdPhotoPath = filePath;
        }
    }

    @Override
    public void onComplete(String filePath, int kindId) {
        // An empty path from compression starts no upload. The slot's busy flag, set in
        // onCompressStart, then stays set.
        if (!TextUtils.isEmpty(filePath)) {
            uploadImage(filePath, kindId);
        }
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // For an unverified account the base handler is skipped. Only a login or token error
        // message clears the stored token and opens the login page with type 2 before this page
        // closes.
        if (auditStatus == -1) {
            if (getText(R.string.login_error).equals(failed.getMsg())
                    || getText(R.string.token_error).equals(failed.getMsg())) {
                Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);

                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 2);
                CommonUtils.startActivity(this, LoginActivity.class, bundle);
                closeSelf();
            }
        } else {
            super.netResultFailed(failed, request);
        }

        // For an upload failure, the slot's busy flag, path and label are reset. For example, a
        // failed code 3 leaves idBackPath empty, so the next submit asks for the ID back photo
        // again.
        String toast = "";
        if (request.getCode() == 1) {
            licenseUploading = false;
            licensePath = "";
            licenseProgressView.setText("");
            toast = "营业执照上传失败";
        } else if (request.getCode() == 2) {
            idFrontUploading = false;
            idFrontPath = "";
            frontProgressView.setText("");
            toast = "身份证正面上传失败";
        } else if (request.getCode() == 3) {
            idBackUploading = false;
            idBackPath = "";
            backProgressView.setText("");
            toast = "身份证反面上传失败";
        } else if (request.getCode() == 4) {
            holdUploading = false;
            holdPhotoPath = "";
            holdProgressView.setText("");
            toast = "证件照上传失败";
        } else {
            // Codes 10 and 11 end here with no upload toast.
            return;
        }
        CommonUtils.showToast(this, toast);
    }

    @Override
    public void netProgress(long progress, long max, NetRequest request) {
        // The progress and max values are not shown; the slot label only switches to the uploading
        // text.
        if (request.getCode() == 1) {
            licenseProgressView.setText("上传中...");
        } else if (request.getCode() == 2) {
            frontProgressView.setText("上传中...");
        } else if (request.getCode() == 3) {
            backProgressView.setText("上传中...");
        } else if (request.getCode() == 4) {
            holdProgressView.setText("上传中...");
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 11) {
            // Stores the token used for the submit and marks the account as pending review (status
            // 0), which the next onCreate will read.
            prefs.saveString(Key.ACCESS_TOKEN, accessToken);
            prefs.saveInt(Key.AUDIT_STATUS, 0);

            if ("RegisterShopActivity".equals(sourceFrom)) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "RegisterShopActivity");
                CommonUtils.startActivity(ZZRZActivity.this, JSZHActivity.class, bundle);
            } else {
                if ("LoginAdminFragment".equals(sourceFrom)) {    // 提示等待审核，确定后进入主界面
                    CommonUtils.startActivity(this, RZTSActivity.class);
                } else {
                    // Statuses 0, 2 and 4 are resubmissions and just get a toast. Any other value,
                    // such as -1 for a first submission, sends the user to log in again with type
                    // 0.
                    if (auditStatus == 0
                            || auditStatus == 2
                            || auditStatus == 4) {
                        CommonUtils.showToast(this, "认证资料提交成功");
                    } else {    // 未认证的首次提交认证资料
                        // 账号重新登录
                        Bundle bundle = new Bundle();
                        bundle.putInt(Key.TYPE, 0);
                        CommonUtils.startActivity(this, LoginActivity.class, bundle);
                    }
                }
            }
            // Closes this page after whichever screen or toast was chosen above.
            closeSelf();
        } else if (request.getCode() == 10) {   // 加载营业执照信息
            LicenseInfo data = (LicenseInfo) result;
            // Checking a radio fires the group listener, which shows the matching number section.
            if (data.getId_type() == 0) {
                idCardRadio.setChecked(true);
                idCardNumber = data.getId_number();
                idCardEdit.setText(idCardNumber);
            } else {
                otherCertRadio.setChecked(true);
                otherIdNumber = data.getId_number();
                otherIdEdit.setText(otherIdNumber);
            }
            // Updated before showAuditStatus so the server's status, not the stored one, decides
            // locking and visibility.
            auditStatus = data.getAudit_status();
            licenseNo = data.getLic_no();
            licenseNoEdit.setText(licenseNo);
            showAuditStatus();

            // Saving the server's status lets the next onCreate lay out the page correctly before
            // its own load returns.
            prefs.saveInt(Key.AUDIT_STATUS, auditStatus);

            // Server image paths replace any local ones. They then satisfy the submit path checks
            // and are kept by onSaveInstanceState without a new upload.
            licensePath = data.getImg_tpye_1(); // 营业执照
            ImageLoader.loadRounded(this, licensePath, licenseImage, R.drawable.img_yezz);
            idFrontPath = data.getImg_tpye_2(); // 身份证正面
            ImageLoader.loadRounded(this, idFrontPath, idFrontImage, R.drawable.img_sfzzm);
            idBackPath = data.getImg_tpye_3();    // 身份证反面
            ImageLoader.loadRounded(this, idBackPath, idBackImage, R.drawable.img_sfzfm);
            holdPhotoPath = data.getImg_tpye_4();    // 证件照
            ImageLoader.loadRounded(this, holdPhotoPath, holdImage, R.drawable.img_hz);
        } else {
            // Upload success for slots 1–4. Each branch clears the busy flag and label and picks
            // the stored path, image view and placeholder for that slot.
            String toast;
            String licensePath1;
            ImageView imageView;
            int placeholder;
            if (request.getCode() == 1) {
                licenseUploading = false;
                toast = "营业执照上传成功";
                licenseProgressView.setText("");
                licensePath1 = licensePath;
                imageView = licenseImage;
                placeholder = R.drawable.img_yezz;
            } else if (request.getCode() == 2) {
                idFrontUploading = false;
                toast = "身份证正面上传成功";
                frontProgressView.setText("");
                licensePath1 = idFrontPath;
                imageView = idFrontImage;
                placeholder = R.drawable.img_sfzzm;
            } else if (request.getCode() == 3) {
                idBackUploading = false;
                toast = "身份证反面上传成功";
                backProgressView.setText("");
                licensePath1 = idBackPath;
                imageView = idBackImage;
                placeholder = R.drawable.img_sfzfm;
            } else if (request.getCode() == 4) {
                holdUploading = false;
                toast = "证件照上传成功";
                holdProgressView.setText("");
                licensePath1 = holdPhotoPath;
                imageView = holdImage;
                placeholder = R.drawable.img_hz;
            } else {
                return;
            }
            CommonUtils.showToast(this, toast);
            // Reloads the thumbnail from the local path stored in uploadImage, with the slot's
            // placeholder image.
            ImageLoader.loadRounded(this, licensePath1, imageView, placeholder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves the slot's flags and path as they were.
        if (resultCode == RESULT_OK) {
            CompressTask compressTask;
            switch (requestCode) {
                case 2:    // 从相册选取
                    if (data != null) {
                        // The album result carries the chosen image's Uri, which replaces
                        // photoUri.
                        photoUri = data.getData();
                        compressTask = new CompressTask(photoKind, this);
                    } else {
                        return;
                    }
                    break;
                case 1:    // 拍照
                    // The camera result is read from photoUri, set in takePhoto or restored from
                    // saved state, so no Intent data is needed.
                    if (CommonUtils.isSdCardMounted()) {
                        compressTask = new CompressTask(photoKind, this);
                    } else {
                        CommonUtils.showToast(ZZRZActivity.this, "未找到存储卡，" +
                                "无法存储照片！");
                        return;
                    }
                    break;
                default:
                    return;
            }
            // UriUtils.getPath turns the Uri into a file path for CompressTask. 1024 * 1024L is
            // 1,048,576, computed as a long. The result comes back through onCompressStart and
            // onComplete with the slot's photoKind.
            compressTask.startCompress(
                    UriUtils.getPath(this, photoUri),
                    1024 * 1024L);
        }
    }
}
