/*
 * Collects the first page of a bank account setup form and writes each choice into the host
 * activity's shared bankInfo object. The account type, bank, province and city rows open
 * ChooseInfoActivity for a result, and each answer comes back through onActivityResult. The
 * account, branch and holder-name fields reach bankInfo through updateNextButton as the user
 * types. Photos for three slots are taken or picked through a popup, compressed by a CompressTask
 * tagged with the slot index, and shown when onComplete reports the file. The next button checks
 * bankInfo and then calls the host's showStepOne.
 */
package com.landavan.km.main.shopmanage.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.CompressTask;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;

import java.io.File;

/**
 * Acts as its own TextWatcher for the branch and holder-name fields, and as the callback that
 * CompressTask reports photo progress to.
 */
public class AccountSetOneFragment extends BaseNetFragment implements TextWatcher, CompressTask.CompressCallback {

    private TextView typeText, bankNameText, provinceText, cityText;
    private EditText accountEdit, subBankEdit, openNameEdit;
    private RelativeLayout licenseLayout, bankCardLayout;
    private ImageView licenseImage, orgImage, bankCardImage;
    private Button nextButton;
    Intent intent;
    /**
     * Trimmed field values cached by updateNextButton; account also has its spaces removed there.
     */
    private String account, subBank, userName;
    /**
     * Camera output target or gallery result for the photo in progress; saved across state loss
     * and cleared when compression completes.
     */
    private Uri imageUri;
    /**
     * One busy flag per photo slot, indexed like imageIndex; allocated in onActivityCreated, so it
     * exists before any tap can reach showPopup.
     */
    boolean[] imageBusy;
    /**
     * Host activity, cast in onCreate; its bankInfo holds every value this page reads and writes.
     */
    private JSZHActivity activity;
    /**
     * Selected photo slot: 0 licence, 1 org image, 2 bank card, matching the branches in
     * onComplete.
     */
    int imageIndex = 0;
    private PhotoPopup photoPopup;

    public static AccountSetOneFragment newInstance() {
        AccountSetOneFragment fragment = new AccountSetOneFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The popup's buttons report to this fragment, so their ids are handled in onNoDoubleClick
        // next to the page's own clicks.
        photoPopup = new PhotoPopup(getActivity());
        photoPopup.setButtonListener(this);
        imageBusy = new boolean[3];
        // Refills the form from bankInfo; an account type of -1 means none chosen, so the type
        // label keeps its layout text.
        if (activity.bankInfo != null) {
            if (activity.bankInfo.getAccount_type() != -1) {
                typeText.setText(activity.bankInfo.getAccount_type() == 0 ? "个体工商户" : "对公账户");
            }
            // Type 1 hides the bank card photo row, matching validateInput, which asks for that
            // photo only when the type is not 1.
            bankCardLayout.setVisibility(activity.bankInfo.getAccount_type() == 1 ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(activity.bankInfo.getAccount())) {
                accountEdit.setText(activity.bankInfo.getAccount());
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getBank_name())) {
                bankNameText.setText(activity.bankInfo.getBank_name());
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getProv())) {
                provinceText.setText(activity.bankInfo.getProv());
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getCity())) {
                cityText.setText(activity.bankInfo.getCity());
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getSub_bank())) {
                subBankEdit.setText(activity.bankInfo.getSub_bank());
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getUser_name())) {
                openNameEdit.setText(activity.bankInfo.getUser_name());
            }
            setLicenseVisible(activity.bankInfo.getAccount_type());
            if (!TextUtils.isEmpty(activity.bankInfo.getLic_img())) {
                ImageLoader.loadRoundedSized(this, activity.bankInfo.getLic_img(), licenseImage, R.drawable.bk_dashed, 20);
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getOrg_img())) {
                ImageLoader.loadRoundedSized(this, activity.bankInfo.getOrg_img(), orgImage, R.drawable.bk_dashed, 20);
            }
            if (!TextUtils.isEmpty(activity.bankInfo.getBank_card_img())) {
                ImageLoader.loadRoundedSized(this, activity.bankInfo.getBank_card_img(), bankCardImage, R.drawable.bk_dashed, 20);
            }
        }
        // Runs after the fields are filled so the button reflects restored values; the setText
        // calls above also fire the text watchers.
        updateNextButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a JSZHActivity or this cast throws; every later callback relies on this
        // field.
        activity = (JSZHActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_set_one, container, false);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        bankNameText = (TextView) view.findViewById(R.id.tv_bank_name);
        provinceText = (TextView) view.findViewById(R.id.tv_province);
        cityText = (TextView) view.findViewById(R.id.tv_city);
        accountEdit = (EditText) view.findViewById(R.id.et_account);
        // The account field gets the grouping watcher instead of the fragment's own, so spaces are
        // inserted as the user types.
        addBankCardFormatter(accountEdit);
        subBankEdit = (EditText) view.findViewById(R.id.et_sub_bank);
        subBankEdit.addTextChangedListener(this);
        openNameEdit = (EditText) view.findViewById(R.id.et_open_name);
        openNameEdit.addTextChangedListener(this);
        licenseLayout = (RelativeLayout) view.findViewById(R.id.rela_lic_img);
        bankCardLayout = (RelativeLayout) view.findViewById(R.id.rela_bank_img);
        licenseImage = (ImageView) view.findViewById(R.id.iv_card);
        nextButton = (Button) view.findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.re_type).setOnClickListener(this);
        view.findViewById(R.id.re_open_bank).setOnClickListener(this);
        view.findViewById(R.id.re_province).setOnClickListener(this);
        view.findViewById(R.id.re_city).setOnClickListener(this);
        view.findViewById(R.id.rela_img).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_yhsm).setOnClickListener(this);
        view.findViewById(R.id.rela_bank_card).setOnClickListener(this);
        orgImage = (ImageView) view.findViewById(R.id.iv_card1);
        bankCardImage = (ImageView) view.findViewById(R.id.iv_bank_card);
        view.findViewById(R.id.rela_org_img).setOnClickListener(this);
        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void lazyLoad(boolean isForceRefresh) {
        if (!!isForceRefresh && mHasLoadedOnce) {
            return;
        }

        if (isPrepared && !isVisible) {
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // With EXTRA_OUTPUT set, the camera result intent may carry no data, so the URI is kept
        // here with the slot index for use after the fragment is recreated.
        if (imageUri != null) {
            outState.putParcelable("uri", imageUri);
        }
        outState.putInt("index", imageIndex);
        super.onSaveState(outState);
    }

    @Override
    protected void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);
        if (inState != null) {
            imageIndex = inState.getInt("index");
            imageUri = inState.getParcelable("uri");
            // If the process was recreated while a photo was pending, compression restarts here
            // from the saved URI once its file exists.
            if (imageUri != null) {
                String path = UriUtils.getPath(getActivity(), imageUri);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    CompressTask compressTask = new CompressTask(imageIndex, this);
                    compressTask.startCompress(path, 5242880L);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 to 3 match the picker types sent in onNoDoubleClick; 10 is the camera
        // and 11 the gallery. Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            CompressTask compressTask;
            CityInfo cityInfo;
            switch (requestCode) {
                case 0:
                    cityInfo = data.getParcelableExtra(Key.DATA);
                    typeText.setText(cityInfo.getName());
                    // The picked id is the account type; for example, id "1" gives type 1, which
                    // shows the licence row and hides the bank card row.
                    activity.bankInfo.setAccount_type(CommonUtils.parseInt(cityInfo.getId()));
                    setLicenseVisible(CommonUtils.parseInt(cityInfo.getId()));
                    bankCardLayout.setVisibility(CommonUtils.parseInt(cityInfo.getId()) == 1 ? View.GONE : View.VISIBLE);
                    break;
                case 1:
                    cityInfo = data.getParcelableExtra(Key.DATA);
                    bankNameText.setText(cityInfo.getName());
                    activity.bankInfo.setBank_name(cityInfo.getName());
                    break;
                case 2:
                    cityInfo = data.getParcelableExtra(Key.DATA);
                    // Only a different province resets the city, because the city picker is
                    // filtered by the stored prov_id and an old city could belong to another
                    // province.
                    if (!cityInfo.getName().equals(provinceText.getText().toString())) {
                        provinceText.setText(cityInfo.getName());
                        activity.bankInfo.setProv(cityInfo.getName());
                        activity.bankInfo.setProv_id(cityInfo.getId());
                        cityText.setText("");
                        activity.bankInfo.setCity("");

                    }
                    break;
                case 3:
                    cityInfo = data.getParcelableExtra(Key.DATA);
                    cityText.setText(cityInfo.getName());
                    activity.bankInfo.setCity(cityInfo.getName());
                    break;
                case 10:
                    // The camera result reads the file from the imageUri set in takePhoto, not
                    // from data.
                    if (CommonUtils.isSdCardMounted()) {
                        compressTask = new CompressTask(imageIndex, this);
                    } else {
                        CommonUtils.showToast(getActivity(), "未找到存储卡，无法存储照片！");
                        return;
                    }
                    compressTask.startCompress(UriUtils.getPath(getActivity(), imageUri), 5242880L);
                    break;

                case 11:
                    if (data == null) {
                        return;
                    }
                    // The gallery returns the chosen image's URI in data. The current slot index
                    // goes into the CompressTask so that onComplete knows which image to fill.
                    imageUri = data.getData();
                    compressTask = new CompressTask(imageIndex, this);
                    compressTask.startCompress(UriUtils.getPath(getActivity(), imageUri), 5242880L);
                    break;
            }
        }

    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                activity.handleBack();
                break;
            case R.id.iv_yhsm:
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 19);
                CommonUtils.startActivity(getActivity(), WebAppActivity.class, bundle);
                break;
            case R.id.re_type:
                intent = new Intent(getActivity(), ChooseInfoActivity.class);
                intent.putExtra(Key.TYPE, 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.re_open_bank:
                intent = new Intent(getActivity(), ChooseInfoActivity.class);
                intent.putExtra(Key.TYPE, 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.re_province:
                intent = new Intent(getActivity(), ChooseInfoActivity.class);
                intent.putExtra(Key.TYPE, 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.re_city:
                intent = new Intent(getActivity(), ChooseInfoActivity.class);
                intent.putExtra(Key.TYPE, 3);
                // The city list is requested for the province chosen earlier, using the id stored
                // with it in onActivityResult.
                intent.putExtra("province_id", activity.bankInfo.getProv_id());
                startActivityForResult(intent, 3);
                break;
            case R.id.rela_img:
                // Each photo row records its slot before the popup opens; the camera and gallery
                // buttons then act on that slot.
                imageIndex = 0;
                showPopup(view, imageIndex);
                break;
            case R.id.rela_org_img:
                imageIndex = 1;
                showPopup(view, imageIndex);
                break;
            case R.id.rela_bank_card:
                imageIndex = 2;
                showPopup(view, imageIndex);
                break;
            case R.id.bt_cancel:
                photoPopup.dismiss();
                break;
            case R.id.bt_camear:
                photoPopup.dismiss();
                takePhoto();
                break;
            case R.id.bt_photo:
                photoPopup.dismiss();
                openGallery();
                break;
            case R.id.bt_next:
                // The text fields are not checked here because the button only becomes enabled
                // once updateNextButton accepts them.
                validateInput();
                break;
        }
    }

    public void takePhoto() {
        if (CommonUtils.isSdCardMounted()) {
            // One file per slot; for example, slot 2 writes bank_2.jpg, so retaking a photo
            // overwrites that slot's previous capture.
            imageUri = Uri.fromFile(new File(CommonUtils.getImageDir(getActivity()),
                    "bank_" + imageIndex + ".jpg"));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 1);
        intent.putExtra("autofocus", true);//自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//指定照片保存路径（SD卡）
        // startActivityForResult throws when no app can handle the intent; that case is reported
        // by a toast.
        try {
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            CommonUtils.showToast(getActivity(), "不支持该功能");
        }
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            CommonUtils.showToast(getActivity(), "请安装图片浏览器");
        }
    }


    private void showPopup(View view, int index) {
        // A slot whose compression is still running ignores taps, so a second image cannot start
        // for it until onComplete clears the flag.
        if (imageBusy[index]) {
            return;
        }
        photoPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCompressStart(final int index) {
        // Posted to the UI thread because the flag and the loading dialog are touched there; the
        // slot is marked busy before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageBusy[index] = true;
                activity.showLoadingMessage("正在处理图片，请稍等...");
                activity.showLoading();
            }
        });
    }

    @Override
    public void onComplete(String filePath, int index) {
        // Clears the slot and the pending URI even when filePath is empty; in that case the
        // previous image and bankInfo value stay as they were. Clearing imageUri also stops a
        // later restore from compressing the same photo again.
        imageBusy[index] = false;
        imageUri = null;
        if (!TextUtils.isEmpty(filePath)) {
            if (index == 0) {
                ImageLoader.loadRoundedSized(this, filePath, licenseImage, R.drawable.bk_dashed, 20);
                activity.bankInfo.setLic_img(filePath);
            } else if (index == 1) {
                ImageLoader.loadRoundedSized(this, filePath, orgImage, R.drawable.bk_dashed, 20);
                activity.bankInfo.setOrg_img(filePath);
            } else {
                ImageLoader.loadRoundedSized(this, filePath, bankCardImage, R.drawable.bk_dashed, 20);
                activity.bankInfo.setBank_card_img(filePath);
            }
        }
        activity.dismissLoading();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Branch and holder-name edits re-run the enable check on every keystroke.
        updateNextButton();
    }

    private void setLicenseVisible(int accountType) {
        // -1 is the unchosen state and 0 the first type; both hide the licence row, and any other
        // type shows it.
        licenseLayout.setVisibility(accountType == 0 || accountType == -1 ? View.GONE : View.VISIBLE);
    }

    private void validateInput() {

        // Checks run in form order and stop at the first failure, so only one toast shows at a
        // time.
        if (activity.bankInfo.getAccount_type() == -1) {
            CommonUtils.showToast(getActivity(), "请选择账户类型");
            return;
        }
        if (TextUtils.isEmpty(activity.bankInfo.getBank_name())) {
            CommonUtils.showToast(getActivity(), "请选择开户银行");
            return;
        }
        if (TextUtils.isEmpty(activity.bankInfo.getProv())) {
            CommonUtils.showToast(getActivity(), "请选择省份");
            return;
        }
        if (TextUtils.isEmpty(activity.bankInfo.getCity())) {
            CommonUtils.showToast(getActivity(), "请选择城市");
            return;
        }
        // Photo rules split by type: type 1 needs licence and org images, and any other type needs
        // the bank card image.
        if (activity.bankInfo.getAccount_type() != 1) {
            if (TextUtils.isEmpty(activity.bankInfo.getBank_card_img())) {
                CommonUtils.showToast(getActivity(), "请上传银行卡相片");
                return;
            }
        }

        if (activity.bankInfo.getAccount_type() == 1) {
            if (TextUtils.isEmpty(activity.bankInfo.getLic_img())) {
                CommonUtils.showToast(getActivity(), "请上传开户许可证");
                return;
            }
        }
        if (activity.bankInfo.getAccount_type() == 1) {
            if (TextUtils.isEmpty(activity.bankInfo.getOrg_img())) {
                CommonUtils.showToast(getActivity(), "请上传组织机构代码证");
                return;
            }
        }



        activity.showStepOne();

    }

    public void addBankCardFormatter(EditText editText) {
        // Rebuilds the text with a space after every fourth digit whenever its length changes, and
        // keeps the cursor after the character just typed.
        editText.addTextChangedListener(new TextWatcher() {
            int lastLength = 0, currentLength = 0;
            // Set when onTextChanged decides to reformat. The setText in afterTextChanged fires
            // this watcher again; the nested onTextChanged sees the flag set and clears it instead
            // of reformatting, so the rewrite does not repeat itself.
            boolean formatting = false;
            // Holds the full text captured in onTextChanged; it is emptied in beforeTextChanged.
            private StringBuffer digitsOnly = new StringBuffer();
            private char digits[];
            // spaceCount is the number of spaces before the edit; it is used to shift the cursor
            // when new spaces appear.
            int cursorPos = 0, spaceCount = 0;


            @Override
            public void afterTextChanged(Editable s) {

                if (formatting) {
                    cursorPos = editText.getSelectionEnd();

                    // Strips every space; i steps back after a delete so the shifted character is
                    // also checked.
                    for (int i = 0; i < digitsOnly.length(); i++) {
                        if (digitsOnly.charAt(i) == ' ') {
                            digitsOnly.deleteCharAt(i);
                            i--;
                        }
                    }

                    int addedSpaces = 0;
                    // Each insert shifts the later text, so positions 4, 9 and 14 fall after each
                    // group of four digits. For example, "123456789" becomes "1234 56789" at i=4
                    // and "1234 5678 9" at i=9. The loop stops at the end, so no trailing space is
                    // added.
                    for (int i = 0; i < digitsOnly.length(); i++) {
                        //每4位加个空格
                        if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == 29 || i == 34) {
                            digitsOnly.insert(i, ' ');
                            addedSpaces++;
                        }
                    }

                    //添加空格后的位置的处理
                    if (addedSpaces > spaceCount) {
                        // For example, typing a fifth digit into "1234" goes from 0 spaces to 1,
                        // so the cursor moves from 5 to 6, past the new space.
                        cursorPos += (addedSpaces - spaceCount);
                    }

                    digits = new char[digitsOnly.length()];
                    digitsOnly.getChars(0, digitsOnly.length(), digits, 0);

                    String withSpaces = digitsOnly.toString();
                    // The clamp keeps setSelection inside the new text, for example after
                    // deletions that removed spaces.
                    if (cursorPos > withSpaces.length()) {
                        cursorPos = withSpaces.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }

                    editText.setText(withSpaces);

                    // setText resets the cursor, so it is placed again after formatting.
                    Selection.setSelection(editText.getText(), cursorPos);

                    formatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();

                if (digitsOnly.length() > 0) {
                    digitsOnly.delete(0, digitsOnly.length());
                }

                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                digitsOnly.append(s.toString());

                // Reformats only when the length changed and is above three; shorter text never
                // needs a space.
                if (currentLength != lastLength && currentLength > 3 && !formatting) {
                    formatting = true;
                    // The account field reaches updateNextButton only in this watcher, not through the
                    // fragment's own watcher. It sees the unformatted text, which is fine because
                    // spaces are removed there.
                    updateNextButton();
                } else {
                    formatting = false;
                    updateNextButton();
                }
            }
        });
    }

    private void updateNextButton() {
        account = accountEdit.getText().toString().trim();
        subBank = subBankEdit.getText().toString().trim();
        userName = openNameEdit.getText().toString().trim();

        // Disables the button first, so any failed check below leaves it off.
        nextButton.setEnabled(false);
        if (TextUtils.isEmpty(account)) return;
        if (TextUtils.isEmpty(subBank)) return;
        if (TextUtils.isEmpty(userName)) return;
        // Spaces from the formatter are removed before the length rule; for example, "6222 0200
        // 1234" counts as 12 characters and passes the 1 to 30 range.
        account = account.replace(" ", "");
        if (account.length() < 1 || account.length() > 30) return;

        // bankInfo gets the three text values only when all checks pass, so validateInput and
        // later steps see the last accepted values.
        activity.bankInfo.setAccount(account);
        activity.bankInfo.setUser_name(userName);
        activity.bankInfo.setSub_bank(subBank);

        nextButton.setEnabled(true);
    }


}
