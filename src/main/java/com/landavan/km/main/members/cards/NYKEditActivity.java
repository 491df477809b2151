/*
 * Edits one existing member card, loading it by the id from the intent and letting the user change
 * name, description, price and dated discounts before saving or deleting it. Text watchers keep
 * cardName, description and price in sync with the inputs and gate the OK button, and submit reads
 * those fields. Discounts are edited in NCKEditSetActivity and the description in
 * ShopEditJSActivity, both returning through onActivityResult. Request code 0 loads the card, 2
 * saves it and 5 deletes it. A successful save or delete sets RESULT_OK and closes, which makes
 * the calling list reload.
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

public class NYKEditActivity extends NetBaseActivity implements TextWatcher,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{

	private EditText nameEdit;
	private EditText descEdit;
	private EditText priceEdit;
	private ListView listView;
	private CheckBox discountCheckBox;
	private LinearLayout discountLayout;
	private TextView titleView;
	private ImageButton addButton;
	private Button okButton;
	private EditText typeEdit;


	/**
	 * Card as loaded from the server. submit reuses it, so fields this screen does not edit are
	 * sent back with their loaded values.
	 */
	private CardInfo cardInfo;
	/**
	 * cardName, description and price mirror the inputs and are refreshed by updateButtonState on
	 * each edit.
	 */
	private String cardName;
	private String description;
	private String price;

	private DiscountAdapter discountAdapter;

	/**优惠列表**/
	private ArrayList<DiscountInfo> discounts = new ArrayList<DiscountInfo>();

	/**
	 * Stays -1 when the intent carries no id; submit overwrites cardInfo.id only when it is set.
	 */
	private int cardId = -1;

	Bundle extras;

	private int cardType = 0;

	/**
	 * 确认弹窗
	 */
	private HintDialog confirmDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nyk_edit);

		cardId = getIntent().getIntExtra(Key.ID, -1);
		cardType = getIntent().getIntExtra(Key.TYPE, 0);

		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.addTextChangedListener(this);
		descEdit = (EditText) findViewById(R.id.et_spjs);
		descEdit.addTextChangedListener(this);
		priceEdit = (EditText) findViewById(R.id.et_dj);

		priceEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				// Keeps at most two digits after the dot: in "12.345" the dot is at 2, and 2 + 3 =
				// 5 is less than 6, so the text becomes "12.34". Writing it back calls this
				// watcher again, but then 5 is not less than 5 and nothing changes.
				if(temp.contains(".")){
					int posDot = temp.indexOf(".");
					if(posDot + 3 < temp.length()){
						// 保留两位小数点
						temp = temp.substring(0, posDot+3);
						priceEdit.setText(temp);
						priceEdit.setSelection(temp.length());
					}
				}

				updateButtonState();
				// Discount totals depend on price, so the list is redrawn on every price edit.
				discountAdapter.notifyDataSetChanged();
			}

		});


		listView = (ListView) findViewById(R.id.listView1);
		discountCheckBox = (CheckBox) findViewById(R.id.checkBox);
		discountCheckBox.setOnCheckedChangeListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		discountLayout = (LinearLayout) findViewById(R.id.lin_sjd);

		addButton = (ImageButton) findViewById(R.id.ib_add);

		okButton = (Button) findViewById(R.id.bt_ok);

		typeEdit = (EditText) findViewById(R.id.et_type);

		confirmDialog = new HintDialog(this);
		// bt_confirm in onNoDoubleClick runs the delete and dismisses this dialog.
		confirmDialog.setConfirmListener(this);

		confirmDialog.setTitle("确定要删除吗?");


		// Other card types keep the title and type text from the layout.
		if (cardType == 0){
			titleView.setText("编辑年卡");
			typeEdit.setText("年卡");

		}else if (cardType == 1){

			titleView.setText("编辑月卡");
			typeEdit.setText("月卡");

		}



		// The adapter has to exist before any price edit, because the price watcher notifies it.
		discountAdapter = new DiscountAdapter(this);
		listView.setAdapter(discountAdapter);
		listView.setOnItemClickListener(this);



		// The card is only fetched on a fresh start. After recreation, the card comes back from the
		// saved state here, and the discount list in onRestoreInstanceState.
		if(savedInstanceState == null){
			loadCard();
		}else{
			cardInfo = new Gson().fromJson(savedInstanceState.getString("card"), CardInfo.class);
		}

		// Sets the initial OK button state from the current inputs.
		updateButtonState();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate. It replaces the discount list with the saved one and brings the
		// checkbox, discount section and add button back in line with it.
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			discounts = savedInstanceState.getParcelableArrayList("list");
			if(discounts != null){
				discountCheckBox.setChecked(discounts.size() > 0);
				discountLayout.setVisibility(discountCheckBox.isChecked() ? View.VISIBLE : View.GONE);
				addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// discounts are stored as parcelables and cardInfo as Gson JSON, matching how onCreate and
		// onRestoreInstanceState read them back.
		outState.putParcelableArrayList("list", discounts);
		if(cardInfo != null){
			outState.putString("card", new Gson().toJson(cardInfo));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		cardInfo = null;
		discounts.clear();
		discounts = null;
		super.onDestroy();
	}

	private void submit(){

		// Without a loaded card a new one is built, and it gets an id only if the intent supplied
		// one.
		if (cardInfo == null){
			cardInfo = new CardInfo();
		}
		if (cardId != -1){
			cardInfo.id = cardId;
		}

		cardInfo.card_name = cardName;
		cardInfo.price = CommonUtils.parseDouble(price);
		cardInfo.discription = description;
		cardInfo.card_type = cardType;

		// Unchecking the discount box sends no discount list, even if entries remain in discounts.
		cardInfo.discount_list = discountCheckBox.isChecked() ? discounts : null;


		// The whole card goes as one JSON string in the data parameter beside the access token.
		// Request code 2 reports back in netResultSuccess.
		String item = new Gson().toJson(cardInfo);

		HashMap<String,String> params = new HashMap<String, String>();
		params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		params.put("data", item);


		RequestFile rf = new RequestFile("/member/EditVipCard");
		rf.setParams(params);
		NetRequest request = new NetRequest(this, rf, 2);
		sendRequest(request);
	}




	private void removeDiscount(int position){
		discounts.remove(position);
		discountAdapter.notifyDataSetChanged();
		// Removing an entry so that fewer than three remain brings the add button back.
		addButton.setVisibility(discounts.size() < 3 ? View.VISIBLE : View.GONE);
	}

	class DiscountAdapter extends BaseAdapter{
		private Context context;
		public DiscountAdapter(Context context) {
			super();
			this.context = context;
		}

		public DiscountInfo getDiscount(int position){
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
			View view = null;
			DiscountViewHolder holder;
			if(convertView == null){
				view = LayoutInflater.from(context).inflate(R.layout.list_item_sjsp_sp_sjd, null);
				holder = new DiscountViewHolder();
				holder.dateView = (TextView) view.findViewById(R.id.tv_data);
				holder.rateView = (TextView) view.findViewById(R.id.tv_zk);
				holder.totalView = (TextView) view.findViewById(R.id.tv_zhj);
				holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_del);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (DiscountViewHolder) view.getTag();
			}

			DiscountInfo discount = getDiscount(position);
			holder.dateView.setText(discount.start_date + "至" + discount.end_date);
			holder.rateView.setText(discount.discount);

			// The total is the discounted price worked out from the current price and this entry's
			// rate, or "0" while no price is entered.
			if(TextUtils.isEmpty(price)){
				holder.totalView.setText("0");
			}else{
				holder.totalView.setText(CommonUtils.calcDiscountPrice(price, discount.discount));
			}

			// A new listener on each bind captures this row's current position, so recycled rows
			// delete the right entry.
			holder.deleteButton.setOnClickListener(new DeleteDiscountListener(position));

			return view;
		}

		class DiscountViewHolder{
			TextView dateView;
			TextView rateView;
			TextView totalView;
			ImageButton deleteButton;
		}
	}

	class DeleteDiscountListener implements View.OnClickListener{
		private int position;

		public DeleteDiscountListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			removeDiscount(position);
		}
	}

	/**
	 * Request code 0. Its success result is the CardInfo handed to showCard.
	 */
	private void loadCard(){
		RequestNCKInfo rsi = new RequestNCKInfo("/member/VipCardInfo",cardId);
		NetRequest request = new NetRequest(rsi).buildUIFrame();
		sendRequest(request);
	}

	private void showCard(){
		if(cardInfo != null){
			// Each setText fires the text watchers, which recompute cardName, description and
			// price and the OK button state.
			cardName = cardInfo.card_name;
			nameEdit.setText(cardName);
			description = cardInfo.discription;
			descEdit.setText(description);
			price = cardInfo.price + "";
			priceEdit.setText(price);
			// A null discount_list becomes an empty list so later additions have a list to go
			// into. The checkbox is ticked only when the loaded list has entries.
			discounts = cardInfo.discount_list;
			if(discounts != null){
				discountCheckBox.setChecked(discounts.size() > 0);
				discountLayout.setVisibility(discountCheckBox.isChecked() ? View.VISIBLE : View.GONE);
				addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
			}else{
				discounts = new ArrayList<DiscountInfo>();
			}
			discountAdapter.notifyDataSetChanged();
		}
	}

	private void updateButtonState(){

		cardName = nameEdit.getText().toString().trim();
		description = descEdit.getText().toString().trim();
		price = priceEdit.getText().toString();

		// Disabled first so every early return leaves OK off.
		okButton.setEnabled(false);
		if(TextUtils.isEmpty(cardName) || TextUtils.isEmpty(description) || TextUtils.isEmpty(price)){
			return;
		}
		if(price.equals(".")){
			return;
		}
		// A price such as 10000.5 disables OK and shows the toast again on every edit while it
		// stays above the limit.
		if (CommonUtils.parseDouble(price) > 10000.0) {
			CommonUtils.showToast(this, "商品单价不能大于10000");
			return;
		}
		okButton.setEnabled(true);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateButtonState();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.checkBox:

				if(isChecked){
					discountLayout.setVisibility(View.VISIBLE);
				}else{
					discountLayout.setVisibility(View.GONE);
				}
				// Unchecking hides the section but keeps the entries. The add button needs the box
				// checked and fewer than three entries.
				addButton.setVisibility(discountCheckBox.isChecked() && discounts.size() < 3 ? View.VISIBLE : View.GONE);
				break;
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);

		// Code 0 shows the loaded card, then returns at the else below without closing.
		if(request.getCode() == 0){

			cardInfo = (CardInfo) result;
			showCard();
		}

		if(request.getCode() == 2){
			CommonUtils.showToast(this, "修改成功");
		}else if(request.getCode() == 5){
			CommonUtils.showToast(this, "删除成功");
		}else{
			return;
		}

		//刷新上一页
		setResult(RESULT_OK);
		closeSelf();


	}



	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {

			// The description editor gets the current text and type 4, and returns the new text
			// under request code 40.
			case R.id.re_js://商品介绍
				extras = new Bundle();
				extras.putString(Key.TEXT_JS,description);
				extras.putInt(Key.TYPE, 4);
				CommonUtils.startActivityForResult(NYKEditActivity.this, ShopEditJSActivity.class, 40, extras);
			break;

			case R.id.ib_add://打开添加优惠
				extras = new Bundle();
				// The current price and discount list go to NCKEditSetActivity. With no position
				// extra, the returned entry is appended.
				extras.putString(Key.DATA, price);
				extras.putParcelableArrayList(Key.INFO, discounts);
				CommonUtils.startActivityForResult(NYKEditActivity.this, NCKEditSetActivity.class, 60,extras);
				break;
			case R.id.bt_ok://提交
				submit();
				break;

			case R.id.iv_back:
			closeSelf();
			break;

			case R.id.ib_del_product:
				// Delete is offered only after the card has loaded, which deleteCard relies on for
				// card_type.
				if (cardInfo == null){
					return;
				}
				confirmDialog.show();

			break;

			case R.id.bt_confirm:
				deleteCard();
				confirmDialog.dismiss();
			break;

			default:
				super.onNoDoubleClick(v);
			break;
		}
	}


	private void deleteCard(){

		RequestSJSPDel rsj = new RequestSJSPDel("/member/DelVipCard");
		// Deletes by the intent's card id, with the type taken from the loaded card; success comes
		// back as code 5.
		rsj.setId(cardId);
		rsj.setType(cardInfo.card_type);
		NetRequest request = new NetRequest(rsj, 5);
		sendRequest(request);

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// data is read only for RESULT_OK.
		if(resultCode == RESULT_OK){
			switch (requestCode) {

				case 60:
					DiscountInfo discount = data.getParcelableExtra(Key.INFO);
					int position = data.getIntExtra("position", -1);
					// -1 means a new entry from the add button. Otherwise the entry at the
					// position passed by onItemClick is replaced in place.
					if(position == -1){
						discounts.add(discount);
					}else{
						discounts.remove(position);
						discounts.add(position, discount);
					}
					discountAdapter.notifyDataSetChanged();
					addButton.setVisibility(discounts.size() < 3 ? View.VISIBLE : View.GONE);
				break;

				case 40://商品介绍
					// setText fires the description watcher, which updates the OK button state.
					description = data.getStringExtra(Key.TEXT_JS);
					descEdit.setText(description);
				break;

			}
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passing the tapped position makes the result replace this entry rather than add a new
		// one.
		extras = new Bundle();
		extras.putString(Key.DATA, price);
		extras.putInt("position", position);
		extras.putParcelableArrayList(Key.INFO, discounts);
		CommonUtils.startActivityForResult(this, NCKEditSetActivity.class, 60, extras);
	}
}
