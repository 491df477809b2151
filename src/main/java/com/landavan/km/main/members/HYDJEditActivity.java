/*
 * Creates, edits or deletes one member level (name, threshold amount and discount) and posts it to
 * the server. onCreate takes the level rule from the TYPE extra or from the saved preference, and
 * derives the amount cap from it. initViews then wires text watchers that keep okButton's enabled
 * state and the fields levelName, totalConsume and discount in step with the inputs. On tap,
 * onNoDoubleClick applies the store recharge cap and a nonzero discount check before submitLevel
 * sends those fields. A request code of 0, 1 or 2 tells netResultSuccess whether an add, an edit
 * or a delete finished.
 */
package com.landavan.km.main.members;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.HYDJInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.ConfirmDialog;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.net.request.RequestVIPEdit;
import com.landavan.km.util.CommonUtils;

public class HYDJEditActivity extends NetBaseActivity implements TextWatcher {
    private EditText etName, etTotalConsume, etDiscount;
    private Button okButton;
    private String levelName, totalConsume, discount;
    /**
     * type keeps the raw TYPE extra, which is -1 when absent, so netResultSuccess can tell how the
     * screen was opened. levelType is the effective rule, 1 or 2 as set by the rule screen, and
     * maxAmount is the threshold ceiling for that rule.
     */
    private int type = -1, levelType, maxAmount;
    private HYDJInfo info;
    private HintDialog confirmDialog;
    private ConfirmDialog warningDialog;

    //初始化布局
    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvType = (TextView) findViewById(R.id.tv_type);
        // Rule 2 compares against a single recharge, so the amount field's label is changed to
        // match.
        if (levelType == 2)
            tvType.setText("单笔充值满");

        etName = (EditText) findViewById(R.id.et_name);
        etName.addTextChangedListener(this);

        etTotalConsume = (EditText) findViewById(R.id.et_ljxfm);
        etTotalConsume.addTextChangedListener(this);

        etDiscount = (EditText) findViewById(R.id.et_zk);
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //限制只能输入一位小数 1.x
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Forces the form digit-dot-digit. Each setText below re-enters this watcher with
                // the new text: typing 8 gives "8.", and the second pass sees a dot at index 1 and
                // leaves it. count is 0 when a character was deleted, so backspacing from "8." to
                // "8" does not refill the dot.
                if (value.length() == 1) {
                    if (value.equals(".")) {
                        etDiscount.setText("");
                    } else if (count != 0) {
                        etDiscount.setText(value + ".");
                        etDiscount.setSelection(etDiscount.length());
                    }
                } else if (value.length() == 2) {
                    if (value.startsWith(".")) {
                        etDiscount.setText("");
                    } else if (!value.substring(1, value.length()).equals(".")) {
                        etDiscount.setText(value.substring(0, 1) + ".");
                        etDiscount.setSelection(etDiscount.length());
                    }
                } else if (value.length() == 3) {
                    // Three characters such as "8.5" are checked against the 9.9 ceiling and
                    // clamped to "9.9" above it.
                    float f = CommonUtils.parseFloat(value);
                    if (f > (float) 9.9) {
                        etDiscount.setText(9.9f + "");
                        etDiscount.setSelection(etDiscount.length());
                    }
                }
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        okButton = (Button) findViewById(R.id.bt_ok);

        // These setText calls fire the watchers, which call updateButtonState and use okButton. okButton
        // must be assigned before this point.
        if (info != null) {
            findViewById(R.id.ib_del_vip).setVisibility(View.VISIBLE);
            tvTitle.setText("编辑会员等级");
            okButton.setText("保存编辑");
            etName.setText(info.getLevel_name());
            etName.setSelection(etName.length());
            etTotalConsume.setText(info.getTotal_consume() + "");
            etDiscount.setText(info.getDiscount() + "");
        }

        confirmDialog = new HintDialog(this);
        confirmDialog.setConfirmListener(this);
        confirmDialog.setTitle("确定要删除吗?");

        warningDialog = new ConfirmDialog(this);
        warningDialog.setConfirmListener(this);

        updateButtonState();
    }

    /**
     * Runs on every keystroke in any of the three fields, so the range toasts can appear while
     * typing. It also refreshes the three string fields, which submitLevel sends as they stand.
     * Empty fields disable the button without a message. An amount of 0, or one above maxAmount
     * such as 2000000 against the 1000000 cap, disables it with a toast.
     */
    private void updateButtonState() {
        okButton.setEnabled(false);
        levelName = etName.getText().toString().trim();
        totalConsume = etTotalConsume.getText().toString().trim();
        discount = etDiscount.getText().toString().trim();
        if (TextUtils.isEmpty(levelName) || TextUtils.isEmpty(totalConsume) || TextUtils.isEmpty(discount)) {
            return;
        }
        if (CommonUtils.parseInt(totalConsume) <= 0) {
            CommonUtils.showToast(this, "金额必须大于0");
            return;
        }
        if (CommonUtils.parseInt(totalConsume) > maxAmount) {
            CommonUtils.showToast(this, "金额不能大于" + maxAmount);
            return;
        }
        okButton.setEnabled(true);
    }

    private void deleteLevel() {
        RequestID request = new RequestID("/member/DelMemberLevel");
        // Request code 2 makes netResultSuccess report a deletion. info must be set here, and
        // initViews reveals the delete button only when it is.
        request.setId(info.getId() + "");
        sendRequest(new NetRequest(request, 2));
    }

    private void submitLevel() {
        // Normalizes the discount text through a float, so "8." is sent as "8.0".
        discount = Float.parseFloat(discount) + "";
        RequestVIPEdit request = new RequestVIPEdit("/member/AddMemberLevel");
        NetRequest netRequest = new NetRequest(request, 0);
        request.setLevel_name(levelName);
        request.setTotal_consume(totalConsume);
        request.setDiscount(discount);
        // For an existing level, the same request goes to the edit endpoint with the level's id
        // and request code 1.
        if (info != null) {
            request.setId(info.getId());
            request.setActionURL("/member/EditMemberLevel");
            netRequest.setCode(1);
        }
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        String message;
        if (request.getCode() == 0) {
            message = "添加成功";
        } else if (request.getCode() == 1) {
            message = "修改成功";
        } else {
            message = "删除成功";
        }
        CommonUtils.showToast(this, message);
        // Without a TYPE extra, the caller just gets RESULT_OK. When the screen was opened from
        // rule setup with a type, the chosen rule is stored in preferences so that later opens
        // without a type read it in onCreate, and then the level list is started.
        if (type == -1) {
            setResult(RESULT_OK);
        } else {
            prefs.saveInt(Key.MEMBER_LEVEL_TYPE, levelType);
            CommonUtils.startActivity(this, HYDJActivity.class);
        }
        closeSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydj_edit);
        type = getIntent().getIntExtra(Key.TYPE, -1);
        info = getIntent().getParcelableExtra(Key.INFO);
        levelType = type;
        if (levelType == -1) {
            levelType = prefs.getInt(Key.MEMBER_LEVEL_TYPE, 1);
        }
        // Single-recharge thresholds are capped by getRechargeLimit, and cumulative-spending
        // thresholds by 1000000.
        maxAmount = levelType == 2 ? getRechargeLimit() : 1000000;

        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ib_del_vip:
                confirmDialog.show();
                break;
            case R.id.bt_confirm:
                // bt_confirm comes from confirmDialog, whose listener is this activity.
                deleteLevel();
                confirmDialog.dismiss();
                break;
            case R.id.bt_ok:
                // Re-reads the amount because this check runs on tap, apart from
                // updateButtonState. For rule 2, a store level above 50 allows 5000 per recharge
                // and any other level allows 1000. Over the cap, the warning dialog is shown and
                // nothing is sent.
                totalConsume = etTotalConsume.getText().toString().trim();
                if (levelType == 2) {        // 需要满足的单笔充值金额，根据门店级别决定,所以商家填的单笔充值金额不能超过门店级别最大的充值金额
                    if (prefs.getInt(Key.LEVEL, 0) > 50) {
                        if (CommonUtils.parseInt(totalConsume) > 5000) {
                            warningDialog.setMessage("已超出门店单笔充值5000元上限，请联系云泰运营申请增加上限。");
                            warningDialog.show();
                            return;
                        }
                    } else {
                        if (CommonUtils.parseInt(totalConsume) > 1000) {
                            warningDialog.setMessage("已超出门店单笔充值1000元上限，请联系云泰运营申请增加上限。");
                            warningDialog.show();
                            return;
                        }
                    }
                }
                discount = etDiscount.getText().toString().trim();
                // A discount of "0." or "0.0" parses to zero and is refused.
                if (Double.parseDouble(discount) == 0) {
                    CommonUtils.showToast(this, "价格折扣必须大于0");
                    return;
                }
                submitLevel();
                break;
            case R.id.bt_qr:
                // bt_qr is the warning dialog's button.
                warningDialog.dismiss();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
