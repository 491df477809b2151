/*
 * Collects the fields for a new membership card and posts them to the server: name, description,
 * unit price, count, a year-or-month type, an effective date and up to three optional discount
 * periods. Every text change runs checkInput, which keeps the OK button enabled only while the
 * required fields are valid. Discount periods live in discountList, which DiscountAdapter renders
 * directly and NCKEditSetActivity edits through request code 60. The description editor and the
 * date picker return through codes 40 and 49. submitCard serialises a CardInfo with Gson and sends
 * it as request 1, and its success closes the screen with RESULT_OK.
 */
package com.landavan.km.main.members.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.DateTimeActivity;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.DiscountInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.shopmanage.shop.ShopEditJSActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class NYKAddActivity extends NetBaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText etName;
    private EditText etDescription;
    private EditText etPrice;
    private EditText etCount;
    private CheckBox discountCheckBox;
    private RadioButton rbYearCard;
    private RadioButton rbMonthCard;
    private LinearLayout discountLayout;
    private TextView tvCardType;
    private TextView tvEffectiveDate;
    private ImageButton addDiscountButton;
    private Button btnOk;
    private String selectedDate;
    private String cardName;

    private String description;
    private String price;
    private String count;
    /**
     * Shared by the adapter, the editor launches and submitCard. Hiding the add button caps it at
     * three entries, and onDestroy sets it to null.
     */
    private ArrayList<DiscountInfo> discountList = new ArrayList<>();
    private ListView discountListView;
    private DiscountAdapter discountAdapter;
    /**
     * Built lazily in submitCard and reused if the submission is sent again.
     */
    private CardInfo cardInfo;

    /**
     * Binds a row's delete button to the index the row had when it was last drawn. getView makes a
     * fresh listener on each bind, so recycled rows never keep a stale index.
     */
    class RemoveClickListener implements View.OnClickListener {

        private int position;

        public RemoveClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            removeDiscount(position);
        }
    }

    Bundle extras;

    /**
     * Removal shifts later entries down, which is why the list is redrawn at once. Dropping below
     * three entries brings back the add button.
     */
    private void removeDiscount(int position) {
        discountList.remove(position);
        discountAdapter.notifyDataSetChanged();
        addDiscountButton.setVisibility(discountList.size() < 3 ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Disables the OK button first. It re-enables it only when price is non-empty, not a lone dot
     * and at most 10000, and name, description and count are filled with count not a lone dot. A
     * price such as 10000.5 shows a toast and leaves the button off, and because this runs on
     * every edit of any field, the toast repeats while that price stays.
     */
    private void checkInput() {
        cardName = etName.getText().toString().trim();
        description = etDescription.getText().toString().trim();
        // Price is not trimmed, unlike the other fields.
        price = etPrice.getText().toString();
        count = etCount.getText().toString().trim();
        btnOk.setEnabled(false);
        if (!TextUtils.isEmpty(price) && !price.equals(".")) {
            if (Double.parseDouble(price) > 10000.0) {
                CommonUtils.showToast(NYKAddActivity.this, "商品单价不能大于10000");
                return;
            }
            if (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(description)
                    && !TextUtils.isEmpty(count) && !count.equals(".")) {
                btnOk.setEnabled(true);
            }
        }
    }

    private void submitCard() {
        if (cardInfo == null)
            cardInfo = new CardInfo();
        cardInfo.card_name = cardName;
        // Reached only through the OK button, which checkInput enables only for a price that
        // parseDouble has already accepted.
        cardInfo.price = Double.parseDouble(price);
        cardInfo.discription = description;
        // 0 marks a year card and 1 a month card, read from the first radio button alone.
        cardInfo.card_type = rbYearCard.isChecked() ? 0 : 1;
        cardInfo.end_date = selectedDate;
        // With the checkbox off, the periods stay in memory but are sent as null.
        cardInfo.discount_list = discountCheckBox.isChecked() ? discountList
                : null;
        Gson gson = new Gson();
        String data = gson.toJson(cardInfo);
        HashMap<String, String> params = new HashMap<>();
        // The token and the JSON travel as two form parameters, with the token read from the base
        // activity's prefs.
        params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
        params.put("data", data);
        RequestFile request = new RequestFile("/member/AddVipCard");
        request.setParams(params);
        // netResultSuccess matches code 1 to tell this request apart.
        sendRequest(new NetRequest(this, request, 1));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 1) {
            CommonUtils.showToast(this, "添加成功");
            setResult(RESULT_OK);
            closeSelf();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 40:
                    description = data.getStringExtra(Key.TEXT_JS);
                    etDescription.setText(description);
                    break;
                case 49:
                    selectedDate = data.getStringExtra(Key.DATE);
                    tvEffectiveDate.setText(selectedDate);
                    break;
                case 60:
                    // Result of NCKEditSetActivity: a position of -1 means a new period to append,
                    // and any other value replaces that entry in place.
                    DiscountInfo info = data.getParcelableExtra(Key.INFO);
                    int position = data.getIntExtra("position", -1);
                    if (position == -1) {
                        discountList.add(info);
                    } else {
                        discountList.remove(position);
                        discountList.add(position, info);
                    }
                    discountAdapter.notifyDataSetChanged();
                    addDiscountButton.setVisibility(discountList.size() < 3 ? View.VISIBLE
                            : View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyk_add);
        etName = (EditText) findViewById(R.id.et_name);
        etName.addTextChangedListener(this);
        etDescription = (EditText) findViewById(R.id.et_spjs);
        etDescription.addTextChangedListener(this);
        etCount = (EditText) findViewById(R.id.et_sl);
        etCount.addTextChangedListener(this);
        etPrice = (EditText) findViewById(R.id.et_dj);
        etPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                // 刷新后的内容，最多保留两位小数
                if (content.contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at 2, end is 5 and the
                    // text is cut to "12.34". setText fires this watcher again, and on that pass
                    // end equals the length, so the recursion stops.
                    int end = content.indexOf(".") + 3;
                    if (end < content.length()) {
                        String str = content.substring(0, end);
                        etPrice.setText(str);
                        etPrice.setSelection(str.length());
                    }
                }
                checkInput();
                // Rows without a stored discounted price derive it from this price, so they are
                // redrawn whenever it changes.
                discountAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        discountListView = (ListView) findViewById(R.id.listView1);
        discountCheckBox = ((CheckBox) findViewById(R.id.checkBox));
        discountCheckBox.setOnCheckedChangeListener(this);
        discountLayout = (LinearLayout) findViewById(R.id.lin_sjd);
        addDiscountButton = (ImageButton) findViewById(R.id.ib_add);
        btnOk = (Button) findViewById(R.id.bt_ok);
        rbYearCard = ((RadioButton) findViewById(R.id.rb1));
        rbYearCard.setOnCheckedChangeListener(this);
        rbMonthCard = (RadioButton) findViewById(R.id.rb2);
        rbMonthCard.setOnCheckedChangeListener(this);
        tvCardType = (TextView) findViewById(R.id.tv_type);
        discountAdapter = new DiscountAdapter(this);
        discountListView.setAdapter(discountAdapter);
        discountListView.setOnItemClickListener(this);
        tvEffectiveDate = (TextView) findViewById(R.id.tv_sj);

        // Starts with no date and runs checkInput once, so the OK button begins disabled on an
        // empty form.
        selectedDate = null;
        checkInput();
    }

    @Override
    protected void onDestroy() {
        cardInfo = null;
        discountList.clear();
        discountList = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The editor compares its discounted price with this price, so a period cannot be opened
        // until a price is entered.
        if (TextUtils.isEmpty(price)) {
            CommonUtils.showToast(NYKAddActivity.this, "请填写销售单价");
            return;
        }
        extras = new Bundle();
        extras.putString(Key.DATA, price);
        // Passing the row's position makes the editor prefill from that entry and leave it out of
        // the overlap check. The editor then returns the same index so the entry is replaced.
        extras.putInt("position", position);
        extras.putParcelableArrayList(Key.INFO, discountList);
        CommonUtils.startActivityForResult(this, NCKEditSetActivity.class, 60, extras);

    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add:
                if (TextUtils.isEmpty(price)) {
                    CommonUtils.showToast(NYKAddActivity.this, "请填写销售单价");
                    return;
                }
                extras = new Bundle();
                extras.putString(Key.DATA, price);
                // No position is sent here, so the editor reads -1 and the result is appended.
                extras.putParcelableArrayList(Key.INFO, discountList);
                CommonUtils.startActivityForResult(this, NCKEditSetActivity.class, 60, extras);
                break;
            case R.id.re1:
                rbYearCard.setChecked(true);
                break;
            case R.id.re2:
                rbMonthCard.setChecked(true);
                break;
            case R.id.re_js:
                extras = new Bundle();
                extras.putString(Key.TEXT_JS, description);
                extras.putInt(Key.TYPE, 4);
                // The edited description returns through request code 40 and overwrites the field.
                CommonUtils.startActivityForResult(this, ShopEditJSActivity.class, 40, extras);
                break;
            case R.id.tv_sj:
                extras = new Bundle();
                // The picker receives the current date only when one was already chosen.
                if (!TextUtils.isEmpty(selectedDate))
                    extras.putString(Key.DATE, selectedDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, DateTimeActivity.class, 49, extras);
                break;
            case R.id.bt_ok:
                submitCard();
                break;
            case R.id.iv_back:
                closeSelf();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkInput();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the list object. The adapter reads the outer field, so it sees the restored
            // entries. The checkbox is ticked exactly when some period was saved, and setChecked
            // also runs onCheckedChanged.
            discountList = savedInstanceState.getParcelableArrayList("list");
            if (discountList != null) {
                discountCheckBox.setChecked(discountList.size() > 0);
                discountLayout.setVisibility(discountCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                addDiscountButton
                        .setVisibility(discountCheckBox.isChecked() && discountList.size() < 3 ? View.VISIBLE
                                : View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved even when the checkbox is off, so hidden periods also survive recreation.
        outState.putParcelableArrayList("list", discountList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand: checking one unchecks the other, whose
        // own callback then does nothing because isChecked is false. The type label follows the
        // checked button.
        switch (buttonView.getId()) {
            case R.id.rb1:
                if (isChecked) {
                    rbMonthCard.setChecked(false);
                    tvCardType.setText("年卡");
                }
                break;
            case R.id.rb2:
                if (isChecked) {
                    rbYearCard.setChecked(false);
                    tvCardType.setText("月卡");
                }
                break;
            case R.id.checkBox:
                if (isChecked) {
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                // The add button shows only while discounts are enabled and fewer than three
                // periods exist.
                addDiscountButton
                        .setVisibility(discountCheckBox.isChecked() && discountList.size() < 3 ? View.VISIBLE
                                : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Renders discountList straight from the enclosing activity, one row per period, and must be
     * notified after each change to that list.
     */
    class DiscountAdapter extends BaseAdapter {

        private Context context;

        public DiscountAdapter(Context context) {
            this.context = context;
        }

        public DiscountInfo getDiscountAt(int position) {
            return discountList.get(position);
        }

        @Override
        public int getCount() {
            return discountList.size();
        }

        @Override
        public Object getItem(int position) {
            return getDiscountAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when an earlier entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Inflates a row only when no recycled view is offered, caching its child views in a
            // ViewHolder set as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.list_item_sjsp_sp_sjd, null);
                viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_data);
                viewHolder.tvDiscount = (TextView) view
                        .findViewById(R.id.tv_zhj);
                viewHolder.btnDelete = (ImageButton) view
                        .findViewById(R.id.ib_del);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            DiscountInfo info = getDiscountAt(position);
            viewHolder.tvDate.setText(info.start_date + "至" + info.end_date);
            // The discounted-price cell shows "0" when there is no unit price. Otherwise it shows
            // the stored zhj when present, or else a price derived from the unit price and the
            // period's rate.
            if (TextUtils.isEmpty(price)) {
                viewHolder.tvDiscount.setText("0");
            } else {
                if (TextUtils.isEmpty(info.zhj))
                    viewHolder.tvDiscount.setText(CommonUtils.calcDiscountPrice(price,
                            info.discount));
                else
                    viewHolder.tvDiscount.setText(info.zhj);
            }
            viewHolder.btnDelete.setOnClickListener(new RemoveClickListener(
                    position));
            return view;
        }

        class ViewHolder {

            private TextView tvDate;
            // 折后价
            private TextView tvDiscount;
            private ImageButton btnDelete;

        }
    }
}
