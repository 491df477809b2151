/*
 * Edits the bank account stored in the hosting JSZHActivity's bankInfo, and every picker result,
 * accepted keystroke and finished photo writes straight into it. Each selectable field opens
 * ChooseInfoActivity with a request code, and onActivityResult maps that code back to the field.
 * The card number and branch name are read on every keystroke by updateSaveState, which also gates
 * the save button. A bank card photo comes from the camera or the gallery, is compressed through
 * CompressTask, and its path is stored once compression completes. Save runs checkAndSubmit, which
 * validates the picked fields and then calls the activity's updateBankInfo.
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
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.CompressTask;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;

import java.io.File;

public class AccountEditFragment extends BaseNetFragment implements TextWatcher, CompressTask.CompressCallback {

    private TextView accountTypeView, bankNameView, ownerNameView;
    private EditText accountEditText, subBankEditText;
    /**
     * Last trimmed values read by updateSaveState. accountNumber has its spaces removed once both
     * fields are non-empty.
     */
    private String accountNumber, subBankName;
    private TextView provinceView, cityView;
    private JSZHActivity activity;
    private Button saveButton;
    private ImageView bankCardImageView;
    /**
     * Set while an image is being compressed, and it blocks reopening the photo popup until
     * onComplete clears it.
     */
    private boolean uploading = false;

    private PhotoPopup photoPopup;
    /**
     * Where the camera writes its photo, or the image picked from the gallery. onActivityResult
     * reads it back for request codes 10 and 11.
     */
    private Uri imageUri;
    Intent chooseIntent;

    public static AccountEditFragment newInstance() {
        AccountEditFragment fragment = new AccountEditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (JSZHActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_edit_one, container, false);

        accountTypeView = (TextView) view.findViewById(R.id.tv_type);
        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        provinceView = (TextView) view.findViewById(R.id.tv_province);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        ownerNameView = (TextView) view.findViewById(R.id.tv_open_name);
        accountEditText = (EditText) view.findViewById(R.id.et_account);
        // The grouping watcher also calls updateSaveState on every change, so the card number
        // field needs no second listener.
        addCardNumberFormatting(accountEditText);
        subBankEditText = (EditText) view.findViewById(R.id.et_sub_bank);
        // The fragment itself watches the branch field, and its onTextChanged re-evaluates the
        // save button.
        subBankEditText.addTextChangedListener(this);
        saveButton = (Button) view.findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);

        view.findViewById(R.id.re_open_bank).setOnClickListener(this);
        view.findViewById(R.id.re_province).setOnClickListener(this);
        view.findViewById(R.id.re_city).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        bankCardImageView = (ImageView) view.findViewById(R.id.iv_bank_card);
        view.findViewById(R.id.rela_bank_card).setOnClickListener(this);

        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void lazyLoad(boolean refresh) {
        if (refresh && mHasLoadedOnce) {
            return;
        }
        if (isPrepared && !isVisible) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The popup sends its camera, gallery and cancel buttons to this fragment's
        // onNoDoubleClick.
        photoPopup = new PhotoPopup(getActivity());
        photoPopup.setButtonListener(this);
        uploading = false;

        if (activity.bankInfo != null) {
            if (activity.bankInfo.getAccount_type() != -1) {
                // -1 means no type is set and keeps the layout text. 0 shows the first label, and
                // any other value shows the second.
                accountTypeView.setText(activity.bankInfo.getAccount_type() == 0 ? "个体工商户" : "对公账户");
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getAccount())) {
                // Setting the text runs the card formatting watcher, so a stored number longer
                // than three characters is shown grouped in fours.
                accountEditText.setText(activity.bankInfo.getAccount());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getBank_name())) {
                bankNameView.setText(activity.bankInfo.getBank_name());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getProv())) {
                provinceView.setText(activity.bankInfo.getProv());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getCity())) {
                cityView.setText(activity.bankInfo.getCity());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getSub_bank())) {
                subBankEditText.setText(activity.bankInfo.getSub_bank());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getUser_name())) {
                ownerNameView.setText(activity.bankInfo.getUser_name());
            }

            if (!TextUtils.isEmpty(activity.bankInfo.getBank_card_img())) {
                ImageLoader.loadRoundedSized(this, activity.bankInfo.getBank_card_img(), bankCardImageView, R.drawable.bk_dashed, 20);
            }
        }


        // Sets the button state even when no field was pre-filled and so no watcher fired.
        updateSaveState();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.handleBack();
                break;
            case R.id.bt_save:
                checkAndSubmit();
                break;
            case R.id.re_open_bank:
                // Request codes match the chooser type: 1 for bank, 0 for account type, 2 for
                // province and 3 for city. onActivityResult switches on the same numbers.
                chooseIntent = new Intent(getActivity(), ChooseInfoActivity.class);
                chooseIntent.putExtra(Key.TYPE, 1);
                startActivityForResult(chooseIntent, 1);
                break;
            case R.id.re_name:
                chooseIntent = new Intent(getActivity(), ChooseInfoActivity.class);
                chooseIntent.putExtra(Key.TYPE, 0);
                startActivityForResult(chooseIntent, 0);
                break;
            case R.id.re_province:
                chooseIntent = new Intent(getActivity(), ChooseInfoActivity.class);
                chooseIntent.putExtra(Key.TYPE, 2);
                startActivityForResult(chooseIntent, 2);
                break;
            case R.id.re_city:
                chooseIntent = new Intent(getActivity(), ChooseInfoActivity.class);
                chooseIntent.putExtra(Key.TYPE, 3);
                // The city list depends on the province id stored by the province result, and
                // bankInfo must be non-null here.
                chooseIntent.putExtra("province_id", activity.bankInfo.getProv_id());
                startActivityForResult(chooseIntent, 3);
                break;
            case R.id.rela_bank_card:
                if (uploading) {
                    return;
                }
                photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
        }
    }

    private void checkAndSubmit() {
        // Checks run in this order and stop at the first missing value with a toast. The account
        // number and branch are not checked here, because the save button is enabled only after
        // updateSaveState has accepted and stored them.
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
        if (TextUtils.isEmpty(activity.bankInfo.getBank_card_img())) {
            CommonUtils.showToast(getActivity(), "请上传银行卡相片");
            return;
        }

        // Every field is already written into bankInfo, so the activity submits from that shared
        // object.
        activity.updateBankInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateSaveState() {
        accountNumber = accountEditText.getText().toString().trim();
        subBankName = subBankEditText.getText().toString().trim();
        // Disabled first so that every early return below leaves it off.
        saveButton.setEnabled(false);
        if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(subBankName)) {
            return;
        }
        // The spaces come from the display grouping, and the 1–30 limit counts only the remaining
        // characters: "1234 5678" counts as 8.
        accountNumber = accountNumber.replace(" ", "");
        int numLength = accountNumber.length();
        if (numLength < 1 || numLength > 30) {
            return;
        }
        // Only accepted values reach the shared bankInfo. Rejected input leaves the previous
        // values there.
        activity.bankInfo.setAccount(accountNumber);
        activity.bankInfo.setSub_bank(subBankName);
        saveButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or capture changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: // account type
                // Chooser results arrive as a CityInfo parcel under Key.DATA. Its id is parsed
                // into the numeric account type.
                CityInfo info = data.getParcelableExtra(Key.DATA);
                accountTypeView.setText(info.getName());
                activity.bankInfo.setAccount_type(CommonUtils.parseInt(info.getId()));
                break;
            case 1: //bankName
                CityInfo bankNameInfo = data.getParcelableExtra(Key.DATA);
                bankNameView.setText(bankNameInfo.getName());
                activity.bankInfo.setBank_name(bankNameInfo.getName());
                break;
            case 2: //province
                CityInfo infoProvince = data.getParcelableExtra(Key.DATA);
                // Picking the same province again keeps the city. A different province clears the
                // city, because cities are chosen per province id.
                if (!infoProvince.getName().equals(provinceView.getText().toString())) {
                    provinceView.setText(infoProvince.getName());
                    activity.bankInfo.setProv(infoProvince.getName());
                    activity.bankInfo.setProv_id(infoProvince.getId());

                    cityView.setText("");
                    activity.bankInfo.setCity("");
                }
                break;
            case 3: // city
                CityInfo info1 = data.getParcelableExtra(Key.DATA);
                cityView.setText(info1.getName());
                activity.bankInfo.setCity(info1.getName());
                break;
            case 10: //from camera
                // openCamera set imageUri only when storage was mounted, so the same check comes
                // before reading it here.
                if (CommonUtils.isSdCardMounted()) {
                    // The id 0 comes back as page in the callbacks. The size argument is 1024 *
                    // 1024 * 5 = 5,242,880.
                    new CompressTask(0, this).startCompress(UriUtils.getPath(getActivity(), imageUri), 1024 * 1024 * 5);
                } else {
                    CommonUtils.showToast(getActivity(), "未找到存储卡，无法存储照片！");
                }
                break;
            case 11: //from gallery
                // A gallery pick can come back with no intent, and then nothing changes.
                if (null == data) {
                    return;
                }
                imageUri = data.getData();
                new CompressTask(0, this).startCompress(UriUtils.getPath(getActivity(), imageUri), 1024 * 1024 * 5);
                break;
            default:
                break;

        }
    }

    // from camera
    public void openCamera() {
        if (CommonUtils.isSdCardMounted()) {
            // The file name is fixed, so each capture replaces the previous photo.
            File file_img = new File(CommonUtils.getImageDir(getActivity()), "bank_2.jpg");
            imageUri = Uri.fromFile(file_img);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 1);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Starting the activity fails when no app handles the capture intent, and a toast is shown
        // instead.
        try {
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            CommonUtils.showToast(getActivity(), "不支持该功能");
        }
    }

    //from gallery
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            CommonUtils.showToast(getActivity(), "请安装图片浏览器");
        }
    }

    @Override
    public void onCompressStart(int page) {

        // Posted through runOnUiThread so the flag and the loading views change on the UI thread,
        // whichever thread calls back. Setting uploading blocks the photo popup.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploading = true;
                activity.showLoadingMessage("正在处理图片，请稍等...");
                activity.showLoading();
            }
        });
    }

    @Override
    public void onComplete(String compressedPath, int page) {
        // An empty path keeps the old image and stored path, and the loading view is dismissed
        // either way.
        uploading = false;
        if (!TextUtils.isEmpty(compressedPath)) {
            ImageLoader.loadRoundedSized(this, compressedPath, bankCardImageView, R.drawable.bk_dashed, 20);
            activity.bankInfo.setBank_card_img(compressedPath);
        }

        activity.dismissLoading();
    }

    public void addCardNumberFormatting(EditText cardEditText) {
        // Keeps the card number grouped as four characters and a space, so "123456789" becomes
        // "1234 5678 9", and moves the cursor past any new spaces.
        cardEditText.addTextChangedListener(new TextWatcher() {
            int cursor_pos = 0;
            int lastLength = 0;
            private char[] tempDigits;
            int currentLength = 0;
            // Alternates so that the setText in afterTextChanged, which re-enters this watcher,
            // does not reformat again. In the nested pass the flag is still true, so onTextChanged
            // flips it to false and the nested afterTextChanged skips.
            boolean isMatch = false;
            // Spaces in the text before the edit. They are compared with the spaces after
            // regrouping to shift the cursor.
            int space_count = 0;
            // Cleared in beforeTextChanged and refilled in onTextChanged with the new full text,
            // so it holds one copy of the current text.
            private StringBuffer digits = new StringBuffer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                digits.append(s.toString());
                // Reformats only when the length changed and exceeds three characters.
                if (currentLength != lastLength && currentLength > 3 && !isMatch) {
                    isMatch = true;
                } else {
                    isMatch = false;
                }
                updateSaveState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastLength = s.length();


                if (digits.length() > 0) {
                    digits.delete(0, digits.length());
                }
                space_count = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        space_count += 1;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isMatch) {
                    cursor_pos = cardEditText.getSelectionEnd();
                    int i = 0;
                    // Strips every space first, so regrouping starts from bare characters.
                    while (i < digits.length()) {
                        if (' ' == digits.charAt(i)) {
                            digits.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int newSpaceCount = 0;
                    for (int j = 0; j < digits.length(); j++) {
                        // Each insert shifts the later characters, so a space lands at every fifth
                        // position: 4, 9, 14, and so on up to 34.
                        if (4 == j || 9 == j || 14 == j || 19 == j || 24 == j || 29 == j || 34 == j) {
                            digits.insert(j, ' ');
                            newSpaceCount += 1;
                        }
                    }
                    // Typing a fifth digit after "1234" adds one space, so the cursor moves from 5
                    // to 6, after "1234 5".
                    if (newSpaceCount > space_count) {
                        cursor_pos += (newSpaceCount - space_count);
                    }
                    tempDigits = new char[digits.length()];
                    digits.getChars(0, digits.length(), tempDigits, 0);
                    String str = digits.toString();

                    // Clamped to the length of the new text, which can be shorter once spaces are
                    // removed.
                    if (cursor_pos > str.length()) {
                        cursor_pos = str.length();
                    } else if (cursor_pos < 0) {
                        cursor_pos = 0;
                    }
                    cardEditText.setText(str);
                    Editable etable = cardEditText.getText();
                    Selection.setSelection(etable, cursor_pos);
                    isMatch = false;
                }
            }
        });
    }
}
