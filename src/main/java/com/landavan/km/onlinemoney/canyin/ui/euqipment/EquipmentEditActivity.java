/*
 * Adds a new printing device or edits or deletes an existing one. onCreate wires the views, then
 * initData picks the flow from an intent flag: queryAdd fetches an empty EquipDataDetail, and
 * downloadEquipDetail fetches the stored one. Either callback posts message 0 to the handler,
 * which runs initBaseDataView to fill the form and the two category grids. Submitting runs check,
 * which validates the inputs and writes them into the shared mEquipDataDetail; addEquip,
 * updateEquip or deleteEquip then send it. In the add flow, leaving the number field looks up
 * whether the device is a tag printer, and isTagEquip then switches the form between its tag and
 * normal layouts.
 */
package com.landavan.km.onlinemoney.canyin.ui.euqipment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.EquipData;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetailChild;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.PrintCategorie;
import com.landavan.km.onlinemoney.canyin.bean.PrintCategorieChild;
import com.landavan.km.onlinemoney.canyin.bean.PrintTemplate;
import com.landavan.km.onlinemoney.canyin.bean.ReceiptOutput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.TakeOutCategorie;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDetailAdd;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDetailDelete;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDetailDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDetailQuery;
import com.landavan.km.onlinemoney.canyin.msg.RequestEquipDetailUp;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetEquipInfo;
import com.landavan.km.onlinemoney.canyin.msg.RequestQueueTickekInfo;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.ui.view.FlowTagLayout;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.GridViewForScrollView;
import com.landavan.km.view.KeyboardWatcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as three listeners at once: focus and editor-action callbacks for et_number, and
 * checked-change callbacks for the four tag method radio buttons (rd_one to rd_four).
 */
public class EquipmentEditActivity extends BaseNetActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private EditText et_number;
    private EditText et_code;
    private EditText et_name;
    private RadioButton rd_noramal;
    private RadioButton rd_stop;
    private Button bt_add;
    private LinearLayout rl_add_name;
    private LinearLayout ln_add;
    private LinearLayout ln_edit;
    private TextView tv_title;
    private CheckBox cb_cashier;
    private CheckBox cb_kitchen;
    private CheckBox cb_reminder;
    private CheckBox cb_list;
    private GridViewForScrollView type_data;
    private LinearLayout printer_type_layout;
    private CheckBox cb_take_out;
    private CheckBox cb_line_up;
    private CheckBox cb_refund;
    private CheckBox cb_refund_dishes;
    private CheckBox cb_handover;
    /**
     * Holds the selected positions in mPrintCategories. TypeDataAdapter backs both type_data and
     * category_data, so both views share this one selection. It stays null until updataGridView
     * runs.
     */
    private SelectionManager mSelectionManager;
    private TypeDataAdapter mTypeDataAdapter;
    /**
     * Holds the selected positions in mTakeOutCategores, shown through take_out_category. Like
     * mSelectionManager, it is created only in updataGridView.
     */
    private SelectionManager mTakeOutSelectionManager;
    private TakeOutTypeDataAdapter mTakeOutypeDataAdapter;
    private FlowTagLayout category_data;
    private FlowTagLayout take_out_category;

    /**
     * Each addChild call clears and refills this same list instance and hands it to
     * mEquipDataDetailChild, so the child always holds the latest ids.
     */
    private List<PrintCategorieChild> printCategorieChilds;
    private List<PrintCategorie> mPrintCategories;
    private List<TakeOutCategorie> mTakeOutCategores;
    private List<PrintTemplate> mPrintTemplates;
    /**
     * true selects the add flow (queryAdd, add button block, title for adding) and false selects
     * the edit flow. The value comes from the Key.EQUIPMENT_TYPE extra and defaults to true when
     * the extra is absent.
     */
    private boolean is_edit = true;
    /**
     * Message code that makes the handler read et_number and run the tag-printer lookup.
     */
    private static final int MSGCODE = 10001;
    /**
     * Message code that makes the handler re-lay out the template section through handTempate
     * after isTagEquip has changed.
     */
    private static final int TAGCODE = 10002;
    /**
     * Device state sent to the server: 1 when rd_noramal is checked, otherwise 2. getPintType
     * recomputes it during check, so the onClick assignments are overwritten before any submit.
     */
    private int state = 0;
    private String remarks = "";
    /**
     * true when the device prints tags. The add flow sets it from the number lookup, and the edit
     * flow sets it when the downloaded printType is 2. It chooses the visible template block,
     * changes the validation and template string in check, and turns off the kitchen/reminder
     * linkage.
     */
    private boolean isTagEquip;
    /**
     * Ticket settings sent as the receipt input DTO. In the add flow startTickInfo fills it; in
     * the edit flow setTagPrintType or getTagType take it from the detail.
     */
    private ReceiptOutput mTicketInfo;
    private LinearLayout tag_template;
    private LinearLayout normal_template;
    private RadioButton equipment_iseatin_rb_yes;
    private RadioButton equipment_iseatin_rb_no;
    private RadioButton equipment_istakeout_rb_yes;
    private RadioButton equipment_istakeout_rb_no;
    private LinearLayout tag_template_radio;
    private RadioGroup equipment_iseatin_rg;
    private RadioGroup equipment_istakeout_rg;
    /**
     * The device passed in the "equip" extra, used only in the edit flow: it is the download
     * request argument, and its equipment type decides whether the delete button is shown.
     */
    private EquipData info;
    private RadioButton rd_one;
    private RadioButton rd_two;
    private RadioButton rd_three;
    private RadioButton rd_four;
    /**
     * Created during construction, so it binds to the Looper of the thread that builds the
     * activity. Network callbacks post here so the form updates run there; message 0 builds the
     * form once the detail is loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSGCODE:
                    // Reads the field at handling time, not when the message was posted, so the
                    // lookup uses the latest text.
                    queryNoString = et_number.getText().toString().trim();
                    queryCommodityByNo(queryNoString);
                    break;
                case TAGCODE:
                    handTempate();
                    break;
                case 0:
                    initBaseDataView();
                    break;
            }
        }
    };
    /**
     * The shared model of the device. It is null until queryAdd or downloadEquipDetail succeeds;
     * check writes the form into it and the add, update and delete requests send it.
     */
    private EquipDataDetail mEquipDataDetail;
    private String id;
    private EquipDataDetailChild mEquipDataDetailChild;
    private String queryNoString;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps the server's template ids to checkboxes: 1 cashier, 2 kitchen, 3 reminder, 4 list, 5
     * take-out, 6 line-up, 8 handover, 14 refund, 19 refund dishes. Other ids are ignored.
     * cb_kitchen and cb_reminder have linked listeners, so setting one also sets the other (unless
     * isTagEquip), and the final state of both follows whichever of ids 2 and 3 comes last in the
     * list.
     */
    private void setChecked() {
        mPrintTemplates = mEquipDataDetail.getPrintTemplates();
        if (mPrintTemplates != null && mPrintTemplates.size() > 0) {
            for (PrintTemplate printTemplate : mPrintTemplates) {
                if (printTemplate.getId() == 1) {
                    if (!printTemplate.isCheck()) {
                        cb_cashier.setChecked(false);
                    } else {
                        cb_cashier.setChecked(true);
                    }
                } else if (printTemplate.getId() == 2) {
                    if (!printTemplate.isCheck()) {
                        cb_kitchen.setChecked(false);
                    } else {
                        cb_kitchen.setChecked(true);
                        // A checked kitchen or reminder template needs the category picker, so the
                        // printer_type_layout block is shown here.
                        showOrHideLayout(true);
                    }
                } else if (printTemplate.getId() == 3) {
                    if (!printTemplate.isCheck()) {
                        cb_reminder.setChecked(false);
                    } else {
                        cb_reminder.setChecked(true);
                        showOrHideLayout(true);
                    }
                } else if (printTemplate.getId() == 4) {
                    if (!printTemplate.isCheck()) {
                        cb_list.setChecked(false);
                    } else {
                        cb_list.setChecked(true);
                    }
                } else if (printTemplate.getId() == 5) {
                    if (!printTemplate.isCheck()) {
                        cb_take_out.setChecked(false);
                    } else {
                        cb_take_out.setChecked(true);
                    }
                } else if (printTemplate.getId() == 6) {
                    if (!printTemplate.isCheck()) {
                        cb_line_up.setChecked(false);
                    } else {
                        cb_line_up.setChecked(true);
                    }
                } else if (printTemplate.getId() == 8) {
                    if (!printTemplate.isCheck()) {
                        cb_handover.setChecked(false);
                    } else {
                        cb_handover.setChecked(true);
                    }
                } else if (printTemplate.getId() == 14) {
                    if (!printTemplate.isCheck()) {
                        cb_refund.setChecked(false);
                    } else {
                        cb_refund.setChecked(true);
                    }
                }

                // This check sits outside the else-if chain, but id 19 matches no earlier branch,
                // so it behaves like one more branch.
                if (printTemplate.getId() == 19) {
                    if (!printTemplate.isCheck()) {
                        cb_refund_dishes.setChecked(false);
                    } else {
                        cb_refund_dishes.setChecked(true);
                    }
                }

            }
        }
    }

    /**
     * The order matters: initView must find the views before initAction attaches listeners to
     * them, and initData starts the network request whose callback fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_edit);
        ButterKnife.bind(this);
        initView();
        initAction();
        initData();
        addListener();
    }


    private void initData() {
        // A missing extra gives true, so the activity falls back to the add flow.
        is_edit = getIntent().getBooleanExtra(Key.EQUIPMENT_TYPE, true);
        if (is_edit) {
            queryAdd();
        } else {
            // The edit flow needs this extra: info is the download argument and initBaseDataView
            // reads it again later.
            info = (EquipData) getIntent().getSerializableExtra("equip");
            downloadEquipDetail(info);
        }
    }

    /**
     * Looks up every view by id and keeps it in a field (bt_add is looked up twice).
     * ButterKnife.bind in onCreate does not replace these lookups.
     */
    private void initView() {
        bt_add = (Button) findViewById(R.id.bt_equipment_add);
        et_number = (EditText) findViewById(R.id.et_equipment_number);
        et_code = (EditText) findViewById(R.id.et_equipment_code);
        et_name = (EditText) findViewById(R.id.et_equipment_name);
        rd_noramal = (RadioButton) findViewById(R.id.rd_normal);
        rd_stop = (RadioButton) findViewById(R.id.rd_stop);
        bt_add = (Button) findViewById(R.id.bt_equipment_add);
        rl_add_name = (LinearLayout) findViewById(R.id.rl_add_equipment_name);
        ln_add = (LinearLayout) findViewById(R.id.ln_equipment_add);
        ln_edit = (LinearLayout) findViewById(R.id.ln_equipment_edit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cb_cashier = (CheckBox) findViewById(R.id.cb_cashier);
        cb_kitchen = (CheckBox) findViewById(R.id.cb_kitchen);
        cb_reminder = (CheckBox) findViewById(R.id.cb_reminder);
        cb_list = (CheckBox) findViewById(R.id.cb_list);
        cb_take_out = (CheckBox) findViewById(R.id.cb_tack_out);
        cb_line_up = (CheckBox) findViewById(R.id.cb_line_up);
        cb_refund = (CheckBox) findViewById(R.id.cb_refund);
        cb_refund_dishes = (CheckBox) findViewById(R.id.cb_refund_dishes);
        cb_handover = (CheckBox) findViewById(R.id.cb_hand_over);
        type_data = (GridViewForScrollView) findViewById(R.id.type_data);
        printer_type_layout = (LinearLayout) findViewById(R.id.printer_type_layout);
        category_data = (FlowTagLayout) findViewById(R.id.category_data);
        take_out_category = (FlowTagLayout) findViewById(R.id.take_out_category);
        tag_template = (LinearLayout) findViewById(R.id.tag_template);
        normal_template = (LinearLayout) findViewById(R.id.normal_template);
        equipment_iseatin_rb_yes = (RadioButton) findViewById(R.id.equipment_iseatin_rb_yes);
        equipment_iseatin_rb_no = (RadioButton) findViewById(R.id.equipment_iseatin_rb_no);
        equipment_istakeout_rb_yes = (RadioButton) findViewById(R.id.equipment_istakeout_rb_yes);
        equipment_istakeout_rb_no = (RadioButton) findViewById(R.id.equipment_istakeout_rb_no);
        tag_template_radio = (LinearLayout) findViewById(R.id.tag_template_radio);
        rd_one = (RadioButton) findViewById(R.id.rd_one_tag);
        rd_two = (RadioButton) findViewById(R.id.rd_two_tag);
        rd_three = (RadioButton) findViewById(R.id.rd_three_tag);
        rd_four = (RadioButton) findViewById(R.id.rd_four_tag);
        // The number field triggers the tag-printer lookup in three ways: the search IME action,
        // loss of focus here, and the keyboard hiding (addListener). One number can therefore be
        // looked up more than once.
        et_number.setOnEditorActionListener(this);
        et_number.setOnFocusChangeListener(this);

    }

    /**
     * Attaches the text watcher on the number field, the toggles for the category grids, the
     * kitchen/reminder linkage, and the mutual exclusion of the four tag radio buttons.
     */
    private void initAction() {
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edit flow disables the number field before filling it, so filling it
                // programmatically returns here and caches nothing.
                if (!et_number.isEnabled()) {
                    return;
                }
                // Only caches the trimmed number. No request starts from typing; the lookup waits
                // for the triggers wired on et_number.
                queryNoString = et_number.getText().toString().trim();
                if (TextUtils.isEmpty(queryNoString)) {
                    return;
                }
            }
        });
        // A tap toggles the selection of that position. The grid and category_data share
        // mSelectionManager, which exists only after updataGridView has run.
        type_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectionManager.setItemtNegation(position);
            }
        });
        category_data.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
            @Override
            public void OnItemClick(FlowTagLayout parent, View view, int position) {
                mSelectionManager.setItemtNegation(position);
            }
        });
        take_out_category.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
            @Override
            public void OnItemClick(FlowTagLayout parent, View view, int position) {
                mTakeOutSelectionManager.setItemtNegation(position);
            }
        });
        // Keeps kitchen and reminder in the same state for normal devices. The nested setChecked
        // calls fire the other listener, but CompoundButton.setChecked notifies only when the
        // state changes, so the recursion stops after one extra round. Example: checking kitchen
        // checks reminder, whose listener re-sets both with no change and runs togePrintCheck, and
        // then togePrintCheck runs again here.
        cb_kitchen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isTagEquip)
                    return;
                if (isChecked) {
                    cb_kitchen.setChecked(true);
                    cb_reminder.setChecked(true);
                } else {
                    cb_kitchen.setChecked(false);
                    cb_reminder.setChecked(false);
                }
                togePrintCheck();

            }
        });
        // Mirror of the kitchen listener, so either box drives the pair. For tag devices both
        // listeners return early, and togePrintCheck is skipped as well.
        cb_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isTagEquip)
                    return;
                if (isChecked) {
                    cb_reminder.setChecked(true);
                    cb_kitchen.setChecked(true);
                } else {
                    cb_reminder.setChecked(false);
                    cb_kitchen.setChecked(false);
                }
                togePrintCheck();
            }
        });


        // All four buttons use the activity's onCheckedChanged, which unchecks the other three
        // when one is checked.
        rd_one.setOnCheckedChangeListener(this);
        rd_two.setOnCheckedChangeListener(this);
        rd_three.setOnCheckedChangeListener(this);
        rd_four.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only the search action posts a lookup. Returning true consumes every editor action,
     * including those that do nothing here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handler.sendEmptyMessage(MSGCODE);
        }
        return true;
    }

    /**
     * Posts the lookup when the number field loses focus, so moving to another field checks the
     * number that was typed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("et_number", "hasFocus==" + hasFocus);
        if (!hasFocus) {
            handler.sendEmptyMessage(MSGCODE);
        }
    }

    /**
     * Copies the validated form into mEquipDataDetail. The print categories are cleared to null
     * here, and updataTydata, which addEquip and updateEquip call first, refills them from the
     * current selections.
     */
    private void setEquipDetail(String name, String number, String code, StringBuffer tagExtend, String templates) {
        mEquipDataDetail.setEquipmentNo(number);
        mEquipDataDetail.setEquipmentName(name);
        mEquipDataDetail.setEqState(state);
        mEquipDataDetail.setTemplates(templates);
        mEquipDataDetail.setCheckCode(code);
        mEquipDataDetail.setPrintCategories(null);
        mEquipDataDetail.setTagExtend(tagExtend.toString());
        mEquipDataDetail.setReceiptInputDto(mTicketInfo);
    }

    /**
     * Validates name, number and check code in that order; the first empty one gets an error and
     * focus, and false is returned. It then builds the template string and tag settings and writes
     * everything into mEquipDataDetail. Callers send a request only when this returns true.
     */
    private boolean check() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            et_name.setError("设备名称不能为空");
            et_name.requestFocus();
            return false;
        }
        String number = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            et_number.setError("设备编号不能为空");
            et_number.requestFocus();
            return false;
        }
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            et_code.setError("校验码不能为空");
            et_code.requestFocus();
            return false;
        }
        // Besides building the id list, getPintType also sets the state field from rd_noramal.
        StringBuilder pintType = getPintType();
        StringBuffer tagExtend = new StringBuffer();
        getTagSetting(tagExtend);
        Log.e("tagextend", "tagextend==" + tagExtend.toString());
        String templates = pintType.toString();
        // An empty template list is rejected only for a normal-state device that is not a tag
        // printer. A stopped device may have no templates.
        if (rd_noramal.isChecked() && TextUtils.isEmpty(templates) && !isTagEquip) {
            Tool.toastShow(mActivity, "打印模板不能为空");
            return false;
        }
        // Only ids after the first carry a leading comma, so a list without the cashier template
        // starts with one. Example: kitchen, reminder and list checked give ",2,3,4", which is
        // trimmed to "2,3,4"; cashier alone stays "1".
        if (!TextUtils.isEmpty(templates)) {
            if (templates.startsWith(",")) {
                templates = templates.substring(1, templates.length());
            }
            if (templates.endsWith(",")) {
                templates = templates.substring(0, templates.length() - 1);
            }
        }
        if (!isTagEquip) {
            // A normal-state device with kitchen or reminder checked needs at least one print
            // category. The linkage usually checks both boxes, so the first branch is the one that
            // usually matches.
            if (rd_noramal.isChecked() && mSelectionManager.getSelectCount() == 0 && cb_kitchen.isChecked()) {
                Tool.toastShow(mActivity, "请选择打印分类");
                return false;
            } else if (rd_noramal.isChecked() && mSelectionManager.getSelectCount() == 0 && cb_reminder.isChecked()) {
                Tool.toastShow(mActivity, "请选择打印分类");
                return false;
            }
            mEquipDataDetail.setPrintType(1);
        } else {
            // For tag devices a category is required whenever the state is normal, whatever the
            // checkboxes show. The checkbox templates are then replaced by the single id "13".
            if (rd_noramal.isChecked() && mSelectionManager.getSelectCount() == 0) {
                Tool.toastShow(mActivity, "请选择打印分类");
                return false;
            }
            mEquipDataDetail.setPrintType(2);
            templates = "13";
            // Writes the chosen method type into mTicketInfo. mTicketInfo is set by startTickInfo
            // when adding or by setTagPrintType when editing, and otherwise taken from the detail.
            getTagType();
        }
        setEquipDetail(name, number, code, tagExtend, templates);
        return true;
    }

    /**
     * Joins the ids of the checked template boxes in a fixed order. Example: cashier, take-out and
     * refund give "1,5,14", and take-out alone gives ",5". It also updates state as a side effect.
     */
    private StringBuilder getPintType() {
        StringBuilder ids = new StringBuilder();
        if (cb_cashier.isChecked()) {
            ids.append("1");
        }
        if (cb_kitchen.isChecked()) {
            ids.append("," + "2");
        }
        if (cb_reminder.isChecked()) {
            ids.append("," + "3");
        }
        if (cb_list.isChecked()) {
            ids.append("," + "4");
        }
        if (cb_take_out.isChecked()) {
            ids.append("," + "5");
        }
        if (cb_line_up.isChecked()) {
            ids.append("," + "6");
        }
        if (cb_handover.isChecked()) {
            ids.append("," + "8");
        }
        if (cb_refund.isChecked()) {
            ids.append("," + "14");
        }
        if (cb_refund_dishes.isChecked()) {
            ids.append("," + "19");
        }
        // 1: 正常状态, 2: 停用状态
        state = rd_noramal.isChecked() ? 1 : 2;
        return ids;
    }

    /**
     * Builds "eatin,takeout" from the two radio pairs, where yes is 1 and no is 0. Example: eat-in
     * yes and take-out no give "1,0". If neither button of a pair is checked, that part is left
     * out, so take-out yes alone gives ",1". When the radio block is hidden the value is "0,0",
     * and for non-tag devices the buffer stays empty.
     */
    private void getTagSetting(StringBuffer tagExtend) {
        if (!isTagEquip)
            return;
        if (tag_template_radio.getVisibility() == View.VISIBLE) {
            if (equipment_iseatin_rb_yes.isChecked())
                tagExtend.append("1");
            if (equipment_iseatin_rb_no.isChecked())
                tagExtend.append("0");
            if (equipment_istakeout_rb_yes.isChecked())
                tagExtend.append(",").append("1");
            if (equipment_istakeout_rb_no.isChecked())
                tagExtend.append(",").append("0");
        } else
            tagExtend.append("0,0");
    }


    /**
     * Shows or hides the block that holds the category pickers.
     */
    private void showOrHideLayout(boolean isVisibity) {
        printer_type_layout.setVisibility(isVisibity ? View.VISIBLE : View.GONE);


    }

    /**
     * Shows the category block when kitchen or reminder is checked, the two templates that need
     * print categories.
     */
    private void updataLayout() {
        showOrHideLayout(cb_kitchen.isChecked() || cb_reminder.isChecked());
    }

    /**
     * When neither kitchen nor reminder is checked, this hides the category block and clears both
     * selections, so hidden categories are not sent later. The null checks are needed because
     * setChecked can change these boxes before updataGridView creates the managers.
     */
    private void togePrintCheck() {
        if (!(cb_reminder.isChecked() || cb_kitchen.isChecked())) {
            printer_type_layout.setVisibility(View.GONE);
            if (mSelectionManager != null) {
                mSelectionManager.setClearAllSelect();
            }
            if (mTakeOutSelectionManager != null) {
                mTakeOutSelectionManager.setClearAllSelect();
            }
        } else {
            printer_type_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adapter over mPrintCategories, shared by type_data and category_data. Each row's check icon
     * reads mSelectionManager. getCount expects mPrintCategories to be non-null, which
     * updataGridView ensures before attaching the adapter.
     */
    private class TypeDataAdapter extends SelectionManager.SelectionBaseAdapter {
        private class ViewHolder {
            private ImageView check_flag;
            private TextView type_name;
        }

        @Override
        public int getCount() {
            return mPrintCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return mPrintCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_equip_type, null);
                holder.check_flag = (ImageView) convertView.findViewById(R.id.check_flag);
                holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The adapter is constructed before its SelectionManager, so the manager can be null
            // while rows are drawn; rows then show as unchecked.
            if (mSelectionManager != null && mSelectionManager.isItemSelect(position)) {
                holder.check_flag.setImageResource(R.drawable.checkbox_check);
            } else {
                holder.check_flag.setImageResource(R.drawable.checkbox_null);
            }
            PrintCategorie categories = mPrintCategories.get(position);
            // A null entry returns the row with only the check icon updated.
            if (categories == null)
                return convertView;
            holder.type_name.setText("" + categories.getCategoryName());
            return convertView;
        }

        /**
         * Left empty: the adapter reads the activity's mSelectionManager field directly.
         */
        @Override
        public void setSelectionManager(SelectionManager mSelectionManager) {

        }
    }

    /**
     * Same row layout and logic as TypeDataAdapter, but over mTakeOutCategores and
     * mTakeOutSelectionManager, for take_out_category.
     */
    private class TakeOutTypeDataAdapter extends SelectionManager.SelectionBaseAdapter {

        private class ViewHolder {
            private ImageView check_flag;
            private TextView type_name;
        }

        @Override
        public int getCount() {
            return mTakeOutCategores.size();
        }

        @Override
        public Object getItem(int position) {
            return mTakeOutCategores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_equip_type, null);
                holder.check_flag = (ImageView) convertView.findViewById(R.id.check_flag);
                holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mTakeOutSelectionManager != null && mTakeOutSelectionManager.isItemSelect(position)) {
                holder.check_flag.setImageResource(R.drawable.checkbox_check);
            } else {
                holder.check_flag.setImageResource(R.drawable.checkbox_null);
            }
            TakeOutCategorie categories = mTakeOutCategores.get(position);
            if (categories == null)
                return convertView;
            holder.type_name.setText("" + categories.getCategoryName());
            return convertView;
        }

        @Override
        public void setSelectionManager(SelectionManager mSelectionManager) {

        }
    }

    /**
     * Sends mEquipDataDetail as a new device after updataTydata has copied the selected categories
     * into it. On state code 1 it shows a toast and closes the screen. Otherwise it shows any
     * error message and passes the message to isNeedLogout. A parse failure or empty body only
     * logs, after the progress dialog has been dismissed.
     */
    private void addEquip() {
        proShow();
        updataTydata();
        Log.e("tagextend", new Gson().toJson(mEquipDataDetail).toString());
        RequestEquipDetailAdd addEquip = new RequestEquipDetailAdd(mEquipDataDetail);
        addEquip.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    Tool.toastShow(mActivity, "添加成功");
                    finish();
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                    isNeedLogout(errorMsg);
                }
                return false;
            }
        });
        addEquip.request();
    }

    /**
     * Sends an update built by addChild. updataTydata must run first, because addChild copies the
     * print categories from mEquipDataDetail. The response is handled the same way as in addEquip.
     */
    private void updateEquip() {
        proShow();
        updataTydata();
        addChild();
        Log.e("tagextend", "addEquip  mEquipDataDetailChild==" + new Gson().toJson(mEquipDataDetailChild).toString());
        RequestEquipDetailUp addEquip = new RequestEquipDetailUp(mEquipDataDetailChild);
        addEquip.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    Tool.toastShow(mActivity, "修改成功");
                    finish();
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                    isNeedLogout(errorMsg);
                }
                return false;
            }
        });
        addEquip.request();
    }

    /**
     * Builds the update payload from mEquipDataDetail. Print categories are reduced to their ids,
     * while the tag settings, receipt DTO and take-out category list are passed through as they
     * are. If mEquipDataDetail is null, the child keeps whatever fields it had from an earlier
     * call, and its category list has just been cleared.
     */
    private void addChild() {
        if (mEquipDataDetailChild == null)
            mEquipDataDetailChild = new EquipDataDetailChild();
        if (printCategorieChilds != null)
            printCategorieChilds.clear();
        else
            printCategorieChilds = new ArrayList<>();
        if (mEquipDataDetail == null)
            return;
        mEquipDataDetailChild.setId(mEquipDataDetail.getId());
        mEquipDataDetailChild.setEquipmentName(mEquipDataDetail.getEquipmentName());
        mEquipDataDetailChild.setTemplates(mEquipDataDetail.getTemplates());
        mEquipDataDetailChild.setEqState(mEquipDataDetail.getEqState());
        if (mEquipDataDetail.getPrintCategories() != null && mEquipDataDetail.getPrintCategories().size() > 0)
            for (PrintCategorie categorie : mEquipDataDetail.getPrintCategories()) {
                PrintCategorieChild categorieChild = new PrintCategorieChild();
                categorieChild.setId(categorie.getId());
                printCategorieChilds.add(categorieChild);
            }
        mEquipDataDetailChild.setPrintCategories(printCategorieChilds);
        mEquipDataDetailChild.setTagExtend(mEquipDataDetail.getTagExtend());
        mEquipDataDetailChild.setReceiptInputDto(mEquipDataDetail.getReceiptInputDto());
        mEquipDataDetailChild.setMeiTuanCategoryList(mEquipDataDetail.getPrintMtCategoryList());
    }

    /**
     * Dispatches clicks by view id. Add and edit run only with a network connection and a passing
     * check. Delete skips check and sends the current detail as it is. rd_normal and rd_stop set
     * state directly.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_equipment_add:
                if (!NetworkUtils.checkNetwork(this))
                    return;
                if (check())
                    addEquip();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rd_normal:
                state = 1;
                break;
            case R.id.rd_stop:
                state = 2;
                break;
            case R.id.bt_equipment_delete:
                if (!NetworkUtils.checkNetwork(this))
                    return;
                deleteEquip();
                break;
            case R.id.bt_equipment_edit:
                if (!NetworkUtils.checkNetwork(this))
                    return;
                if (check()) {
                    updateEquip();
                }
                break;
        }
    }

    /**
     * Sends the whole current mEquipDataDetail to the delete request without validating the form.
     * The response is handled the same way as in addEquip.
     */
    public void deleteEquip() {
        proShow();
        RequestEquipDetailDelete de = new RequestEquipDetailDelete(mEquipDataDetail);
        de.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    Tool.toastShow(mActivity, "删除成功");
                    finish();
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                    isNeedLogout(errorMsg);
                }
                return false;
            }
        });
        de.request();
    }

    /**
     * Turns the selected positions into category objects. Example: with positions {0, 2} selected,
     * the list holds mPrintCategories entries 0 and 2. Both lists in the detail are replaced by
     * new lists, so mPrintCategories still holds every category for the grids.
     */
    private void updataTydata() {
        List<PrintCategorie> list = new ArrayList<>();
        List<TakeOutCategorie> list1 = new ArrayList<>();
        if (mSelectionManager.getSelectCount() > 0) {
            for (Integer entry : mSelectionManager.getSelectSet()) {

                list.add(mPrintCategories.get(entry));
            }
        }
        if (mTakeOutSelectionManager.getSelectCount() > 0) {
            for (Integer entry : mTakeOutSelectionManager.getSelectSet()) {
                list1.add(mTakeOutCategores.get(entry));
            }
        }
        mEquipDataDetail.setPrintMtCategoryList(list1);
        mEquipDataDetail.setPrintCategories(list);
    }

    /**
     * Reads both category lists from the detail (null becomes empty), creates each adapter and its
     * SelectionManager once, preselects the entries marked isCheck, and attaches the adapters.
     * setItemSelect only adds selections, so a second call keeps earlier selections as well.
     */
    private void updataGridView() {
        mPrintCategories = mEquipDataDetail.getPrintCategories();
        mTakeOutCategores = mEquipDataDetail.getPrintMtCategoryList();
        if (mPrintCategories == null)
            mPrintCategories = new ArrayList<>();
        if (mTakeOutCategores == null)
            mTakeOutCategores = new ArrayList<>();
        if (mTypeDataAdapter == null) {
            mTypeDataAdapter = new TypeDataAdapter();
            mSelectionManager = new SelectionManager(mTypeDataAdapter);
            mSelectionManager.startAtionMode();
        }
        if (mPrintCategories != null && mPrintCategories.size() > 0) {
            for (int i = 0; i < mPrintCategories.size(); i++) {
                if (mPrintCategories.get(i).isCheck()) {
                    mSelectionManager.setItemSelect(i);
                }
            }
        }

        type_data.setAdapter(mTypeDataAdapter);
        // The same adapter instance goes into both views, so one selection manager drives both
        // displays.
        category_data.setAdapter(mTypeDataAdapter);
        if (mTakeOutypeDataAdapter == null) {
            mTakeOutypeDataAdapter = new TakeOutTypeDataAdapter();
            mTakeOutSelectionManager = new SelectionManager(mTakeOutypeDataAdapter);
            mTakeOutSelectionManager.startAtionMode();
        }
        if (mTakeOutCategores != null && mTakeOutCategores.size() > 0) {
            for (int i = 0; i < mTakeOutCategores.size(); i++) {
                if (mTakeOutCategores.get(i).isCheck())
                    mTakeOutSelectionManager.setItemSelect(i);
            }
        }
        take_out_category.setAdapter(mTakeOutypeDataAdapter);
    }

    /**
     * Fetches a blank device detail for the add flow. On success, the UI work moves to the handler
     * through message 0. Null data shows a reload toast, and an error toast is followed by
     * isNeedLogout.
     */
    private void queryAdd() {
        proShow();
        RequestEquipDetailQuery qa = new RequestEquipDetailQuery();
        qa.setResponseHandler(new AbsHttpResponseHandler<ResponseData<EquipDataDetail>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<EquipDataDetail>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<EquipDataDetail> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    mEquipDataDetail = body.getData();
                    if (mEquipDataDetail != null) {
                        handler.sendEmptyMessage(0);
                    } else
                        Tool.toastShow(mActivity, "暂无数据请重新加载");
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                    isNeedLogout(errorMsg);
                }
                return false;
            }
        });
        qa.request();
    }

    /**
     * Fetches the stored detail for the given device. isTagEquip is set from printType 2 before
     * message 0 is posted, so initBaseDataView and handTempate already see the right layout mode.
     */
    private void downloadEquipDetail(EquipData info) {
        proShow();
        RequestEquipDetailDownload qa = new RequestEquipDetailDownload(info);
        qa.setResponseHandler(new AbsHttpResponseHandler<ResponseData<EquipDataDetail>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<EquipDataDetail>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<EquipDataDetail> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    mEquipDataDetail = body.getData();
                    if (mEquipDataDetail != null) {
                        isTagEquip = mEquipDataDetail.getPrintType() == 2;
                        handler.sendEmptyMessage(0);
                    } else
                        Tool.toastShow(mActivity, "暂无数据请重新加载");
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                    isNeedLogout(errorMsg);
                }
                return false;
            }
        });
        qa.request();
    }

    /**
     * Hides the soft input for et_name, then watches the keyboard. When it hides while the number
     * field still has focus, the lookup is posted, because closing the keyboard does not remove
     * focus from the field.
     */
    private void addListener() {
        hideSoftInput(et_name);
        KeyboardWatcher.attach(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i("et_number", "keyBoardShow   isFocusable==" + et_number.hasFocus());
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i("et_number", "keyBoardHide    isFocusable==" + et_number.hasFocus());
                if (et_number.hasFocus())
                    handler.sendEmptyMessage(MSGCODE);
            }
        });

    }

    /**
     * Saves the checked templates as a default in Prefs. Only ids 1 to 6 are collected, and
     * leading commas are not trimmed, so kitchen plus list saves ",2,4". The same category rule as
     * check applies. The local state (100 normal, 200 stopped) shadows the field and leaves it
     * unchanged.
     */
    private boolean handDefaultTemplat(String templateName) {
        StringBuilder id = new StringBuilder();
        if (cb_cashier.isChecked()) {
            id.append("1");
        }
        if (cb_kitchen.isChecked()) {
            id.append("," + "2");
        }
        if (cb_reminder.isChecked()) {
            id.append("," + "3");
        }
        if (cb_list.isChecked()) {
            id.append("," + "4");
        }
        if (cb_take_out.isChecked()) {
            id.append("," + "5");
        }
        if (cb_line_up.isChecked()) {
            id.append("," + "6");
        }
        if (TextUtils.isEmpty(id.toString())) {
            Tool.toastShow(mActivity, "打印模板不能为空");
            return false;
        }
        if (rd_noramal.isChecked() && mSelectionManager.getSelectCount() == 0 && cb_kitchen.isChecked()) {
            Tool.toastShow(mActivity, "请选择打印分类");
            return false;
        } else if (rd_noramal.isChecked() && mSelectionManager.getSelectCount() == 0 && cb_reminder.isChecked()) {
            Tool.toastShow(mActivity, "请选择打印分类");
            return false;
        }
        Prefs.getInstance().saveString(Key.DEFAYLE_TEMPLATE, id.toString());
        int state = rd_noramal.isChecked() ? 100 : 200;
        Prefs.getInstance().saveString(Key.DEFAYLE_TEMPLATE_NAME, templateName);
        Prefs.getInstance().saveInt(Key.DEFAYLE_TEMPLATE_STATE, state);
        return true;
    }

    /**
     * Shows the tag block or the normal block according to isTagEquip. When editing tag equipment,
     * this restores the two radio pairs from tagExtend. Any value other than "1" counts as no.
     * A missing second part also counts as no.
     */
    private void handTempate() {
        if (isTagEquip) {
            printer_type_layout.setVisibility(View.VISIBLE);
            tag_template.setVisibility(View.VISIBLE);
            normal_template.setVisibility(View.GONE);
            tag_template_radio.setVisibility(View.VISIBLE);
            // The radio pairs and ticket method are restored only in the edit flow, where a stored
            // value exists. In the add flow they keep their layout defaults.
            if (!is_edit) {
                String tagExtend = mEquipDataDetail.getTagExtend();
                if (!TextUtils.isEmpty(tagExtend)) {
                    // Example: "1,0" checks eat-in yes and take-out no.
                    String[] dw = tagExtend.split(",");
                    if (dw[0].equals("1")) {
                        equipment_iseatin_rb_yes.setChecked(true);
                        equipment_iseatin_rb_no.setChecked(false);
                    } else {
                        equipment_iseatin_rb_yes.setChecked(false);
                        equipment_iseatin_rb_no.setChecked(true);
                    }
                    if (dw.length > 1 && dw[1].equals("1")) {
                        equipment_istakeout_rb_yes.setChecked(true);
                        equipment_istakeout_rb_no.setChecked(false);
                    } else {
                        equipment_istakeout_rb_yes.setChecked(false);
                        equipment_istakeout_rb_no.setChecked(true);
                    }
                    // This runs only when tagExtend is non-empty. Otherwise mTicketInfo stays
                    // unset until getTagType takes it from the detail during check.
                    setTagPrintType();
                }
            }

        } else {
            printer_type_layout.setVisibility(View.VISIBLE);
            tag_template.setVisibility(View.GONE);
            normal_template.setVisibility(View.VISIBLE);
            tag_template_radio.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form once the detail has arrived. The add flow shows the add block, hides the tag
     * radios until a lookup marks the device as a tag printer, builds the grids, and requests
     * ticket info with the argument "9". The edit flow fills and locks the number and check code,
     * sets the state radios, and restores the templates and categories.
     */
    private void initBaseDataView() {
        if (is_edit) {
            tv_title.setText("添加设备");
            ln_add.setVisibility(View.VISIBLE);
            ln_edit.setVisibility(View.GONE);
            tag_template_radio.setVisibility(View.GONE);
            updataGridView();
            startTickInfo(9 + "");
        } else {
            tv_title.setText("编辑设备");
            ln_add.setVisibility(View.GONE);
            ln_edit.setVisibility(View.VISIBLE);
            // Devices whose equipment type is 1 cannot be deleted from this screen, so the delete
            // button is hidden.
            if (info.getEquipmentType() == 1) {
                findViewById(R.id.bt_equipment_delete).setVisibility(View.GONE);
            }
            et_name.setText(mEquipDataDetail.getEquipmentName());
            // The field is disabled before its text is set, so the TextWatcher returns at once and
            // the field cannot take focus to trigger lookups.
            et_number.setEnabled(false);
            et_number.setText(mEquipDataDetail.getEquipmentNo());
            et_code.setText(mEquipDataDetail.getCheckCode() + "");
            et_code.setEnabled(false);
            if (mEquipDataDetail.getEqState() == 1) {
                rd_noramal.setChecked(true);
                rd_stop.setChecked(false);
            } else {
                rd_noramal.setChecked(false);
                rd_stop.setChecked(true);
            }
            // setChecked runs before updataGridView, so any togePrintCheck it triggers sees null
            // selection managers; that function handles the case. updataGridView then preselects
            // the stored categories.
            handTempate();
            setChecked();
            updataGridView();
        }
    }

    /**
     * Asks the server whether the number belongs to a tag printer. The value "001" returns without
     * a request. A non-null Boolean answer sets isTagEquip and posts TAGCODE to switch the layout.
     * Errors only show a toast here, and isNeedLogout is not called.
     */
    private void queryCommodityByNo(String queryNoString) {
        if ("001".equals(queryNoString))
            return;
        proShow();
        RequestGetEquipInfo mRequestQueryComm = new RequestGetEquipInfo(queryNoString);
        mRequestQueryComm.setResponseHandler(new AbsHttpResponseHandler<ResponseData<Boolean>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<Boolean>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<Boolean> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    if (body.getData() != null) {
                        isTagEquip = body.getData();
                        handler.sendEmptyMessage(TAGCODE);
                    }
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                "服务端异常" : errorMsg;
                        Tool.toastShow(EquipmentEditActivity.this, errorMsg);
                    }
                }
                return true;
            }
        });
        mRequestQueryComm.request();
    }

    /**
     * Keeps exactly one of the four method buttons checked. Uncheck events return at once, so the
     * setChecked(false) calls made here do not loop. Example: checking rd_three unchecks rd_one,
     * rd_two and rd_four, and each of those callbacks returns early.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked)
            return;
        switch (buttonView.getId()) {
            case R.id.rd_one_tag:
                rd_one.setChecked(true);
                rd_two.setChecked(false);
                rd_three.setChecked(false);
                rd_four.setChecked(false);
                break;
            case R.id.rd_two_tag:
                rd_one.setChecked(false);
                rd_two.setChecked(true);
                rd_three.setChecked(false);
                rd_four.setChecked(false);
                break;
            case R.id.rd_three_tag:
                rd_one.setChecked(false);
                rd_two.setChecked(false);
                rd_three.setChecked(true);
                rd_four.setChecked(false);
                break;
            case R.id.rd_four_tag:
                rd_one.setChecked(false);
                rd_two.setChecked(false);
                rd_three.setChecked(false);
                rd_four.setChecked(true);
                break;
        }
    }

    /**
     * Takes the ticket info from the detail and checks the button matching its method type 1 to 4.
     * Any other value leaves all four unchecked. The detail must carry a non-null receipt DTO.
     */
    private void setTagPrintType() {
        mTicketInfo = mEquipDataDetail.getReceiptInputDto();
        rd_one.setChecked(mTicketInfo.getMethodType() == 1);
        rd_two.setChecked(mTicketInfo.getMethodType() == 2);
        rd_three.setChecked(mTicketInfo.getMethodType() == 3);
        rd_four.setChecked(mTicketInfo.getMethodType() == 4);
    }

    /**
     * Writes the checked button's number, 1 to 4, into mTicketInfo, taking the object from the
     * detail if none is held yet. If no button is checked, the method type keeps its previous
     * value.
     */
    private void getTagType() {
        if (mTicketInfo == null)
            mTicketInfo = mEquipDataDetail.getReceiptInputDto();
        if (rd_one.isChecked()) {
            mTicketInfo.setMethodType(1);
        } else if (rd_two.isChecked()) {
            mTicketInfo.setMethodType(2);
        } else if (rd_three.isChecked()) {
            mTicketInfo.setMethodType(3);
        } else if (rd_four.isChecked()) {
            mTicketInfo.setMethodType(4);
        }
    }

    /**
     * Requests the ticket settings for the given printer argument. On success mTicketInfo is
     * stored at once, which is what check later sends through setEquipDetail. A message with what
     * 10086 and mTicketInfo as obj is also posted after 1500 ms. Errors only show a toast.
     */
    public void startTickInfo(String printer) {
        proShow();
        RequestQueueTickekInfo rgti = new RequestQueueTickekInfo(printer);
        rgti.setResponseHandler(new AbsHttpResponseHandler<ResponseData<ReceiptOutput>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<ReceiptOutput>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<ReceiptOutput> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    mTicketInfo = body.getData();
                    Message msg = handler.obtainMessage();
                    msg.obj = mTicketInfo;
                    msg.what = 10086;
                    handler.sendMessageDelayed(msg, 1500);
                } else {
                    // 操作失败
                    String errorMsg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = errorMsg.length() > Integer.MAX_VALUE ?
                                mActivity.getString(R.string.server_error) : errorMsg;
                        Tool.toastShow(mActivity, errorMsg);
                    }
                }
                return true;
            }
        });
        rgti.request();
    }
}
