/*
 * A form to add, edit or delete one point-exchange goods item. If the intent carries GOODS_INFO,
 * the form runs in edit mode: fields are prefilled, the delete button shows, and submit posts to
 * EditGoods with the item id. Otherwise it posts to AddGoods, and an image is required. Images
 * come from the camera or gallery, pass through CropImage, and end up as a file path in imagePath.
 * Dates come back from DateTimeActivity under request codes 10 and 11. Any successful request
 * returns RESULT_OK and closes the screen.
 */
package com.landavan.km.main.promotion.setpoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.DateTimeActivity;
import com.landavan.km.bean.GoodsInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class JFSCEditActivity extends NetBaseActivity implements TextWatcher {
	
	private TextView titleView;
	private ImageView goodsImage;
	private ImageButton deleteButton;
	private TextView startDateView;
	private TextView endDateView;
	private EditText nameEdit;
	private EditText pointEdit;
	private EditText countEdit;
	private Button submitButton;
	
	private PhotoPopup photoPopup;
	private HintDialog deleteDialog;
	
	/**
	 * Holds the camera target, the gallery pick or the crop output, in turn; it is kept across
	 * instance-state saves.
	 */
	private Uri imageUri;
	Bundle pickerArgs;
	
	private int screenWidth;
	
	private GoodsInfo goods;
	/**
	 * Local file of the chosen image; it is attached as "img" only when non-empty.
	 */
	private String imagePath;
	/**
	 * goodsName, pointText and countText hold trimmed text cached by updateButtonState and read
	 * again in submitGoods.
	 */
	private String goodsName;
	private String pointText;
	private String countText;
	/**
	 * Set from the date picker results or from the edited goods, in the picker's "yyyy-MM-dd
	 * HH:mm" form as parsed by isEndDateAfter.
	 */
	private String startDate;
	private String endDate;
	
	// crops to a 5:2 image no wider than the screen and at most 500 KB
	private void cropImage(Uri uri) {
		// The file name includes the current time, so each crop writes a new file. For a
		// 1080px-wide screen the maximum size is 1080x432.
		CropImage.of(
			uri,
			Uri.fromFile(new File(CommonUtils.getImageDir(this), "cropimg_" + System.currentTimeMillis() + ".jpg"))
		)
		.withAspect(5, 2)
		.withMaxSize(screenWidth, (int) (0.4 * screenWidth))
		.withMaxFileSize(500 * 1024)
		.start(this);
	}
	
	/**
	 * Returns true only when the end is strictly later than the start. Equal times, or text that
	 * fails to parse, return false.
	 */
	public static boolean isEndDateAfter(String startDate, String endDate) {
		boolean isLegal = false;
		SimpleDateFormat formatDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		try {
			Date dt1 = formatDetail.parse(startDate);
			Date dt2 = formatDetail.parse(endDate);
			if (dt2.after(dt1)) {
				isLegal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isLegal;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	/**
	 * Records the path that submitGoods uploads, then previews it.
	 */
	private void showImage(String path) {
		imagePath = path;
		ImageLoader.loadUrl(this, path, goodsImage);
	}

	private void deleteGoods() {
		RequestID reqID = new RequestID("/marketing/DelGoods");
		reqID.setId(goods.getId());
		// Code 2 makes netResultSuccess show the delete toast.
		NetRequest request = new NetRequest(reqID, 2);
		sendRequest(request);
	}
	
	/**
	 * Runs on every text change and once at the end of onCreate. The button is enabled only when
	 * all three fields are non-empty and both numbers are above 0. For example, a point value of
	 * "0" shows a toast and leaves the button disabled.
	 */
	private void updateButtonState() {
		goodsName = nameEdit.getText().toString().trim();
		pointText = pointEdit.getText().toString().trim();
		countText = countEdit.getText().toString().trim();
		
		boolean enable = false;
		
		if (!TextUtils.isEmpty(goodsName) && !TextUtils.isEmpty(pointText)
			&& !TextUtils.isEmpty(countText)) {
			
			if (CommonUtils.parseInt(pointText) <= 0) {
				CommonUtils.showToast(this, "兑换积分必须大于0");
			}else if (CommonUtils.parseInt(countText) <= 0) {
				CommonUtils.showToast(this, "兑换份数必须大于0");
			}else {
				enable = true;
			}
		}
		
		submitButton.setEnabled(enable);
	}
	
	/**
	 * Checks run in this order: upper bounds, dates, then the image requirement in add mode. Each
	 * failure shows a toast and stops.
	 */
	private void submitGoods() {
		
		// 100000 is allowed and 100001 is rejected. The button stays disabled until the next text
		// change runs updateButtonState again.
		if(CommonUtils.parseInt(pointText) > 100000) {
			CommonUtils.showToast(this, "兑换积分不能大于100000");
			submitButton.setEnabled(false);
			return;
		}
		
		if(CommonUtils.parseInt(countText) > 100000) {
			CommonUtils.showToast(this, "兑换份数不能大于100000");
			submitButton.setEnabled(false);
			return;
		}
		
		if (TextUtils.isEmpty(startDate)) {
			CommonUtils.showToast(this, "请设置起始日期");
			return;
		}else if (TextUtils.isEmpty(endDate)) {
			CommonUtils.showToast(this, "请设置结束日期");
			return;
		}else if (!CommonUtils.isDateNotPast(startDate)) {
			CommonUtils.showToast(this, "起始日期必须大于当前日期");
			return;
		}else if (!isEndDateAfter(startDate, endDate)) {
			CommonUtils.showToast(this, "结束日期必须大于起始日期");
			return;
		}
		
		// Reads the fields again so the params match the current text.
		goodsName = nameEdit.getText().toString().trim();
		pointText = pointEdit.getText().toString().trim();
		countText = countEdit.getText().toString().trim();
		
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		params.put("goods_name", goodsName);
		params.put("point", pointText);
		params.put("total_num", countText);
		params.put("start_date", startDate);
		params.put("end_date", endDate);
		try {
			// In edit mode the id is sent and a new image is optional. In add mode, submitting
			// without an image stops here.
			if (goods != null) {
				params.put("id", goods.getId());
				if (!TextUtils.isEmpty(imagePath)) {
					File file = new File(imagePath);
					params.put("img", file);
				}
			}else {
				if (TextUtils.isEmpty(imagePath)) {
					CommonUtils.showToast(this, "请添加商品图片");
					return;
				}else {
					File file = new File(imagePath);
					params.put("img", file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An AddGoods request with code 0 is built first, then replaced by EditGoods with code 1
		// when editing.
		RequestFile reqFile = new RequestFile("/marketing/AddGoods");
		reqFile.setParams(params);
		NetRequest request = new NetRequest(this, reqFile, 0);
		if (goods != null) {
			reqFile = new RequestFile("/marketing/EditGoods");
			reqFile.setParams(params);
			request = new NetRequest(this, reqFile, 1);
		}
		sendRequest(request.setMethod(NetRequest.METHOD.POST));
	}
	
	private void takePhoto() {
		// The camera always writes to the same shopsp.jpg, so each new photo overwrites the last.
		if (CommonUtils.isSdCardMounted()) {
			File dir = CommonUtils.getImageDir(this);
			File photo = new File(dir, "shopsp.jpg");
			imageUri = Uri.fromFile(photo);
		}
		openCamera(imageUri);
	}
	
	@Override
	public void netResultSuccess(Object object, NetRequest request) {
		super.netResultSuccess(object, request);
		if (request.getCode() == 0) {
			CommonUtils.showToast(this, "添加成功");
		}else if (request.getCode() == 1) {
			CommonUtils.showToast(this, "修改成功");
		}else if (request.getCode() == 2) {
			CommonUtils.showToast(this, "删除成功");
		}
		
		// All three codes return RESULT_OK, which makes JFSCActivity reload its first page.
		setResult(RESULT_OK);
		closeSelf();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on the result code first and on the request code inside RESULT_OK.
		switch (resultCode) {
		
		case RESULT_OK:
			switch (requestCode) {
			// camera
			case 1:
				if (CommonUtils.isSdCardMounted()) {
					// imageUri was set in takePhoto before the camera opened, so the crop reads
					// that file.
					cropImage(imageUri);
				} else {
					CommonUtils.showToast(this, "未找到存储卡，无法存储照片！");
				}
				break;
				
			// gallery
			case 2:
				if (data != null) {
					imageUri = data.getData();
					cropImage(imageUri);
				}
				break;
			
			// crop finished
			case 6709:
				imageUri = CropImage.getOutput(data);
				showImage(UriUtils.getPath(this, imageUri));
				break;
				
			// Code 3 shows the picked image without cropping.
			case 3:
				imageUri = data.getData();
				showImage(UriUtils.getPath(this, imageUri));
				break;
			// Codes 10 and 11 match the start and end picker launches in onNoDoubleClick.
			case 10:
				startDate = data.getStringExtra(Key.DATE);
				startDateView.setText(startDate);
				break;
				
			case 11:
				endDate = data.getStringExtra(Key.DATE);
				endDateView.setText(endDate);
				break;
			}
			break;
		// crop failed
		case 404:
			Throwable error = CropImage.getError(data);
			CommonUtils.showToast(this, error.getMessage());
			break;
		case RESULT_CANCELED:
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfsc_edit);
		
		// A null goods means add mode; later branches and submitGoods check this.
		goods = getIntent().getParcelableExtra(Key.GOODS_INFO);
		
		titleView = (TextView) findViewById(R.id.tv_title);
		goodsImage = (ImageView) findViewById(R.id.iv_logo);
		deleteButton = (ImageButton) findViewById(R.id.ib_del_goodes);
		
		nameEdit = (EditText) findViewById(R.id.et_spmc);
		nameEdit.addTextChangedListener(this);
		
		pointEdit = (EditText) findViewById(R.id.et_dhjf);
		pointEdit.addTextChangedListener(this);
		
		countEdit = (EditText) findViewById(R.id.et_dhfs);
		countEdit.addTextChangedListener(this);
		
		startDateView = (TextView) findViewById(R.id.tv_sdate);
		endDateView = (TextView) findViewById(R.id.tv_edate);
		submitButton = (Button) findViewById(R.id.bt_ok);
		
		if(goods != null){
			titleView.setText("编辑兑换商品");
			submitButton.setText("保存编辑");
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		if(goods != null) {
			nameEdit.setText(goods.getGoods_name());
			nameEdit.setSelection(nameEdit.length());
			
			pointEdit.setText(goods.getPoint() + "");
			// In edit mode the count field starts from the remaining quantity, and submitGoods
			// sends that field as total_num.
			countEdit.setText(goods.getRemain() + "");
			ImageLoader.loadDefault(this, goods.getImg_url(), goodsImage);
			
			startDate = goods.getStart_date();
			startDateView.setText(startDate);
			endDate = goods.getEnd_date();
			endDateView.setText(endDate);
		}
		
		photoPopup = new PhotoPopup(this);
		// The popup and dialog send their buttons (bt_cancel, bt_camear, bt_photo, bt_confirm) to
		// onNoDoubleClick.
		photoPopup.setButtonListener(this);
		deleteDialog = new HintDialog(this);
		deleteDialog.setConfirmListener(this);
		deleteDialog.setTitle("确定要删除该商品吗?");
		
		// Set here, before any crop result can arrive, because cropImage sizes its output from it.
		screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
		
		// Sets the initial button state: disabled for an empty add form, validated from the
		// prefilled values in edit mode.
		updateButtonState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.lin_sdate:
			pickerArgs = new Bundle();
			pickerArgs.putString(Key.DATE, startDate);
			pickerArgs.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, DateTimeActivity.class, 10, pickerArgs);
			break;
		case R.id.lin_edate:
			pickerArgs = new Bundle();
			pickerArgs.putString(Key.DATE, endDate);
			pickerArgs.putBoolean(Key.TYPE, true);
			CommonUtils.startActivityForResult(this, DateTimeActivity.class, 11, pickerArgs);
			break;
		case R.id.ib_del_goodes:
			deleteDialog.show();
			break;
		case R.id.bt_confirm:
			// On success, netResultSuccess closes the screen with RESULT_OK.
			deleteGoods();
			deleteDialog.dismiss();
			break;
		case R.id.rela_img:
			photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_ok:
			submitGoods();
			break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		// Restores the image preview and both dates under the keys written by onSaveInstanceState;
		// the image path is derived again from the Uri.
		if (outState != null) {
			imageUri = outState.getParcelable("uri");
			if (imageUri != null) {
				imagePath = UriUtils.getPath(this, imageUri);
				ImageLoader.loadUrl(this, imagePath, goodsImage);
			}
			startDate = outState.getString("sdate");
			endDate = outState.getString("edate");
			if (!TextUtils.isEmpty(startDate)) {
				startDateView.setText(startDate);
			}
			if (!TextUtils.isEmpty(endDate)) {
				endDateView.setText(endDate);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only non-empty values are stored, so keys that are absent come back as null on restore.
		if (imageUri != null) {
			outState.putParcelable("uri", imageUri);
		}
		if (!TextUtils.isEmpty(startDate)) {
			outState.putString("sdate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			outState.putString("edate", endDate);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke in the name, point or count field runs the validation again.
		updateButtonState();
	}
}
