/*
 * Form for adding or editing a card sent with card_type 2: name, description, price, use count,
 * expiry in months, quantity, and up to three discount periods. Every text change runs
 * updateButtonState, which copies the fields into string members, clamps the count and expiry, and
 * enables confirm only when all checks pass. An intent id of -1 means add mode; otherwise the card
 * is loaded and showCard fills the form. submit serialises a CardInfo to JSON for the add or edit
 * endpoint. netResultSuccess acts on request codes 0, 1, 2 and 5, and discounts are edited in
 * NCKEditSetActivity under request code 60.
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
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.DateTimeActivity;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.DiscountInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.main.shopmanage.shop.ShopEditJSActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestNCKInfo;
import com.landavan.km.net.request.RequestSJSPDel;
import com.landavan.km.util.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑-次卡
 * 
 */
public class NCKEditActivity extends NetBaseActivity implements TextWatcher, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds the row index given at bind time. getView attaches a new listener on every bind, so
	 * the index matches the row's current place in discounts.
	 */
	class DeleteClickListener implements View.OnClickListener {

		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			removeDiscount(position);
		}
	}

	/**
	 * Reads the outer discounts field directly, so when showCard or a result replaces or changes
	 * the list, the change shows after notifyDataSetChanged.
	 */
	class DiscountAdapter extends BaseAdapter {
		private Context context;

		public DiscountAdapter(Context context) {
			this.context = context;
		}

		public DiscountInfo getDiscount(int position) {
			return discounts.get(position);
		}

		@Override
		public int getCount() {
			return discounts.size();
		}

		@Override
		public Object getItem(int position) {
			return getDiscount(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sjsp_sp_sjd, null);

				holder.dateText = (TextView) convertView.findViewById(R.id.tv_data);
				holder.priceText = (TextView) convertView.findViewById(R.id.tv_zhj);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ib_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DiscountInfo item = getDiscount(position);
			holder.dateText.setText(item.start_date + "至" + item.end_date);

			// An empty card price shows "0". Otherwise the row shows the discount's own zhj value
			// if it is set, or else a price computed from the card price and the discount rate.
			if (TextUtils.isEmpty(price))
				holder.priceText.setText("0");
			else
				holder.priceText.setText(TextUtils.isEmpty(item.zhj) ? CommonUtils.calcDiscountPrice(price, item.discount) : item.zhj);

			holder.deleteButton.setOnClickListener(new DeleteClickListener(position));

			return convertView;
		}

		class ViewHolder {
			TextView dateText;
			TextView priceText;
			ImageButton deleteButton;
		}
	}

	/**
	 * Shared by the adapter, the discount editor (passed as Key.INFO) and saved state. The add
	 * button is hidden once it holds 3 entries.
	 */
	private ArrayList<DiscountInfo> discounts = new ArrayList<>();
	private DiscountAdapter adapter;
	private ListView listView;

	private EditText nameEdit;
	private EditText descriptionEdit;
	private EditText priceEdit;

	private EditText timesEdit;
	private EditText expiryEdit;
	
	private EditText quantityEdit;
	private TextView titleView;
	private TextView dateView;
	private String date;
	private CheckBox discountCheckBox;
	private LinearLayout discountLayout;
	private ImageButton addButton;
	private Button confirmButton;
	private ImageButton deleteButton;
	private HintDialog confirmDialog;

	private String cardName;
	private String description;
	private String price;
	private String timesText;
	private String expiryText;
	private String quantityText;

	Bundle extras;
	private CardInfo cardInfo;
	/**
	 * -1 means add mode; any other value is the id of the card being edited.
	 */
	private int cardId = -1;

	/**
	 * Reuses the loaded cardInfo, so server fields that are not assigned here keep their loaded
	 * values. The discount list is sent only while the checkbox is ticked; otherwise it is null.
	 */
	private void submit() {
		if (cardInfo == null)
			cardInfo = new CardInfo();

		if (cardId != -1)
			cardInfo.id = cardId;
		cardInfo.card_name = cardName;
		cardInfo.price = CommonUtils.parseDouble(price);
		cardInfo.discription = description;
		cardInfo.card_type = 2;
		cardInfo.times = CommonUtils.parseInt(timesText);
		cardInfo.expries = CommonUtils.parseInt(expiryText);
		cardInfo.discount_list = discountCheckBox.isChecked() ? discounts : null;

		Gson gson = new Gson();
		String json = gson.toJson(cardInfo);

		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		params.put("data", json);

		RequestFile request = new RequestFile("/member/AddVipCard");
		request.setParams(params);
		NetRequest netRequest = new NetRequest(this, request, 1);

		// Replaces the add request (code 1) with the edit request (code 2) when editing. Both
		// requests use the same params map.
		if (cardId != -1) {
			request = new RequestFile("/member/EditVipCard");
			request.setParams(params);
			netRequest = new NetRequest(this, request, 2);
		}
		sendRequest(netRequest);
	}

	private void removeDiscount(int position) {
		discounts.remove(position);
		adapter.notifyDataSetChanged();
		// Example: removing one of 3 discounts leaves 2, so the add button shows again.
		addButton.setVisibility(discounts.size() < 3 ? View.VISIBLE : View.GONE);
	}

	private void showCard() {
		if (cardInfo == null)
			return;

		// Each setText fires the TextWatchers, and updateButtonState then re-reads every field from the
		// EditTexts.
		cardName = cardInfo.card_name;
		nameEdit.setText(cardName);
		description = cardInfo.discription;
		descriptionEdit.setText(description);
		// Turns the double into text, so 12.5 becomes "12.5" and 12 becomes "12.0".
		price = "" + cardInfo.price;
		priceEdit.setText(price);
		timesText = "" + cardInfo.times;
		timesEdit.setText(timesText);
		expiryText = "" + cardInfo.expries;
		expiryEdit.setText(expiryText);
		discounts = cardInfo.discount_list;

		// A card with no discount list gets an empty list, so the adapter and later adds have a
		// list to work on.
		if (discounts != null) {
			discountCheckBox.setChecked(discounts.size() > 0);
			discountLayout.setVisibility(discountCheckBox.isChecked() ? View.VISIBLE : View.GONE);
			addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
		} else
			discounts = new ArrayList<>();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Turns the button off first, then returns at the first failed check, so it ends enabled only
	 * if every check passes. Price must not be empty or ".", nor above 10000 (which shows a toast
	 * on each keystroke). Name, description, count and expiry must be filled, and quantity must
	 * not be empty or ".".
	 */
	private void updateButtonState() {
		confirmButton.setEnabled(false);

		cardName = nameEdit.getText().toString().trim();
		description = descriptionEdit.getText().toString().trim();
		price = priceEdit.getText().toString();
		timesText = timesEdit.getText().toString();
		expiryText = expiryEdit.getText().toString();
		quantityText = quantityEdit.getText().toString().trim();

		if (TextUtils.isEmpty(price) || price.equals(".")) {
			return;
		}
		
		double pri = CommonUtils.parseDouble(price);
		if (pri > 10000) {
			CommonUtils.showToast(this, "商品单价不能大于10000");
			return;
		}

		if (TextUtils.isEmpty(cardName)) {
			return;
		}

		if (TextUtils.isEmpty(description)) {
			return;
		}
		if (TextUtils.isEmpty(timesText)) {
			return;
		}
		
		int times = CommonUtils.parseInt(timesText);
		// Example: "0" becomes "1" and "250" becomes "100". Moving the cursor to the end keeps
		// further typing after the replaced digits.
		if (times <= 0) {
			// Clamps times into 1..100. The setText re-enters updateButtonState through the watcher, and
			// that nested pass decides the button state.
			timesEdit.setText("1");
			timesEdit.setSelection(timesEdit.length());
			return;
		}
		
		if (times > 100) {
			timesEdit.setText("100");
			timesEdit.setSelection(timesEdit.length());
			return;
		}
		
		if (TextUtils.isEmpty(expiryText)) {
			return;
		}
	
		// Only a minimum of 1 month is enforced here.
		int expiry = CommonUtils.parseInt(expiryText);
		if (expiry <= 0) {
			expiryEdit.setText("1");
			expiryEdit.setSelection(expiryEdit.length());
			return;
		}

		if (TextUtils.isEmpty(quantityText) || quantityText.equals(".")) { 
			return;
		}

		confirmButton.setEnabled(true);
	}

	private void loadCardInfo() {
		RequestNCKInfo request = new RequestNCKInfo("/member/VipCardInfo", cardId);
		// The loaded card arrives in netResultSuccess, where code 0 casts the result to CardInfo
		// and calls showCard.
		NetRequest netRequest = new NetRequest(request).buildUIFrame();
		sendRequest(netRequest);
	}

	private void deleteCard() {
		RequestSJSPDel request = new RequestSJSPDel("/member/DelVipCard");
		request.setId(cardId);
		// Reads card_type from cardInfo, so it depends on the card having been loaded. The
		// ib_del_product branch only shows the dialog when cardInfo is non-null.
		request.setType(cardInfo.card_type);
		NetRequest netRequest = new NetRequest(request, 5);
		sendRequest(netRequest);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void netResultSuccess(Object data, NetRequest netRequest) {
		super.netResultSuccess(data, netRequest);
		if (netRequest.getCode() == 0) {
			cardInfo = (CardInfo) data;
			showCard();
		} else if (netRequest.getCode() == 1) {
			CommonUtils.showToast(this, "添加成功");
			// RESULT_OK lets the caller refresh its list after an add, edit or delete.
			setResult(RESULT_OK);
			closeSelf();
		} else if (netRequest.getCode() == 2) {
			CommonUtils.showToast(this, "修改成功");
			setResult(RESULT_OK);
			closeSelf();
		} else if (netRequest.getCode() == 5) {
			CommonUtils.showToast(this, "删除成功");
			setResult(RESULT_OK);
			closeSelf();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes: 40 is the description editor, 60 the discount editor, 49 the date
			// picker.
			case 40:
				description = data.getStringExtra(Key.TEXT_JS);
				descriptionEdit.setText(description);
				break;

			case 60:
				DiscountInfo item = data.getParcelableExtra(Key.INFO);
				int position = data.getIntExtra("position", -1);
				// Position -1 means a new discount. Otherwise the entry at that index is replaced
				// in place, keeping the list order.
				if (position == -1)
					discounts.add(item);
				else {
					discounts.remove(position);
					discounts.add(position, item);
				}
				adapter.notifyDataSetChanged();
				addButton.setVisibility(discounts.size() < 3 ? View.VISIBLE : View.GONE);
				break;

			case 49:
				date = data.getStringExtra(Key.DATE);
				dateView.setText(date);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBox:
			if (isChecked) {
				discountLayout.setVisibility(View.VISIBLE);
			} else {
				discountLayout.setVisibility(View.GONE);
			}

			// The add button needs both a ticked checkbox and fewer than 3 discounts.
			addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nck_edit);

		cardId = getIntent().getIntExtra(Key.ID, -1);
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.addTextChangedListener(this);

		descriptionEdit = (EditText) findViewById(R.id.et_spjs);
		descriptionEdit.addTextChangedListener(this);

		quantityEdit = (EditText) findViewById(R.id.et_sl);
		quantityEdit.addTextChangedListener(this);
		
		priceEdit = (EditText) findViewById(R.id.et_dj);
		priceEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// keep at most two decimal places
				String string = s.toString();
				if(string.contains(".")){
					// i is the length that keeps two decimal places. Example: "12.345" has its dot
					// at index 2, so i = 5 < 6 and the text is cut to "12.34". The setText
					// re-enters this watcher, which then finds nothing to cut. The list is
					// refreshed so that computed discount prices follow the new price.
					int i = string.indexOf(".")+3;
					if(i<string.length()){
						String s2 = string.substring(0, i);
						priceEdit.setText(s2);
						priceEdit.setSelection(s2.length());
					}
				}
				updateButtonState();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		listView = (ListView) findViewById(R.id.listView1);

		discountCheckBox = (CheckBox) findViewById(R.id.checkBox);
		discountCheckBox.setOnCheckedChangeListener(this);

		titleView = (TextView) findViewById(R.id.tv_title);
		dateView = (TextView) findViewById(R.id.tv_sj);
		date = null;
		discountLayout = (LinearLayout) findViewById(R.id.lin_sjd);
		addButton = (ImageButton) findViewById(R.id.ib_add);
		deleteButton = (ImageButton) findViewById(R.id.ib_del_product);
		confirmButton = (Button) findViewById(R.id.bt_ok);

		timesEdit = (EditText) findViewById(R.id.et_xfcs);
		timesEdit.addTextChangedListener(this);
		expiryEdit = (EditText) findViewById(R.id.et_yxq);
		expiryEdit.addTextChangedListener(this);

		confirmDialog = new HintDialog(this);
		confirmDialog.setConfirmListener(this);
		confirmDialog.setTitle("确定要删除吗?");

		if (cardId == -1)
			titleView.setText("添加次卡");
		else {
			deleteButton.setVisibility(View.VISIBLE);
			titleView.setText("编辑次卡");
			confirmButton.setText(R.string.save_edit);
			// In edit mode the name and use count are fixed.
			nameEdit.setEnabled(false);
			timesEdit.setEnabled(false);
		}

		adapter = new DiscountAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// On recreation the saved card, the saved discount list and restored EditTexts are used
		// instead of reloading.
		if (savedInstanceState == null && cardId != -1)
			loadCardInfo();
		else if (savedInstanceState != null)
			cardInfo = new Gson().fromJson(savedInstanceState.getString("card"), CardInfo.class);

		// The first pass disables confirm until the form is valid.
		updateButtonState();
	}

	@Override
	protected void onDestroy() {
		cardInfo = null;
		discounts.clear();
		discounts = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The discount editor receives the card price as Key.DATA, so no editor is opened without
		// a price.
		if (TextUtils.isEmpty(price)) {
			CommonUtils.showToast(this, "请填写销售单价");
			return;
		}
		extras = new Bundle();
		extras.putString(Key.DATA, price);
		extras.putInt("position", position);
		// The position is sent along so the returned discount replaces this entry and is not
		// appended.
		extras.putParcelableArrayList(Key.INFO, discounts);
		CommonUtils.startActivityForResult(this, NCKEditSetActivity.class, 60, extras);
	}

	@Override
	public void onNoDoubleClick(View v) {
		Class<?> targetClass;

		switch (v.getId()) {
		case R.id.ib_add:
			if (TextUtils.isEmpty(price)) {
				CommonUtils.showToast(this, "请填写销售单价");
				return;
			}
			extras = new Bundle();
			extras.putString(Key.DATA, price);
			extras.putParcelableArrayList(Key.INFO, discounts);
			CommonUtils.startActivityForResult(this, NCKEditSetActivity.class, 60, extras);
			break;
		case R.id.ib_del_product:
			if (cardInfo == null)
				return;
			
			confirmDialog.show();
			break;
		case R.id.bt_ok:
			// The upper limit is checked here, since updateButtonState only enforces a minimum of 1.
			if (CommonUtils.parseInt(expiryText) > 36) {
				CommonUtils.showToast(this, "有效期不能大于36个月");
				return;
			}
			submit();
			break;
		case R.id.iv_back:
			closeSelf();
			break;
		// The confirm button of the delete HintDialog, whose listener is this activity.
		case R.id.bt_confirm:
			deleteCard();
			confirmDialog.dismiss();
			break;
		case R.id.re_js:
			extras = new Bundle();
			extras.putString(Key.TEXT_JS, description);
			extras.putInt(Key.TYPE, 4);
			targetClass = ShopEditJSActivity.class;
			CommonUtils.startActivityForResult(this, targetClass, 40, extras);
			break;
		case R.id.tv_sj:
			extras = new Bundle();
			if (!TextUtils.isEmpty(date)) {
				extras.putString(Key.DATE, date);
			}
			extras.putBoolean(Key.TYPE, true);
			targetClass = DateTimeActivity.class;
			CommonUtils.startActivityForResult(this, targetClass, 49, extras);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Runs after onCreate and swaps in the saved discount list, then restores the checkbox
			// and button state from its size.
			discounts = savedInstanceState.getParcelableArrayList("list");
			if (discounts != null) {
				discountCheckBox.setChecked(discounts.size() > 0);
				discountLayout.setVisibility(discountCheckBox.isChecked() ? View.VISIBLE : View.GONE);
				addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("list", discounts);
		if (cardInfo != null)
			outState.putString("card", new Gson().toJson(cardInfo));
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shared watcher for name, description, quantity, use count and expiry. The price field has
	 * its own watcher.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateButtonState();
	}
}
