/*
 * Edits up to five shop photos shown in a grid of boxes. Tapping an empty box offers camera or
 * gallery; the picture goes through a 25:16 crop and is uploaded to that slot. Tapping a filled
 * box offers deletion on the server. Three parallel arrays indexed by slot hold upload state, URL
 * and server id. Request codes tie replies back to slots: 0 to 4 for uploads, slot plus 10 for
 * deletes. On back, the non-empty slots go back to the caller as ImgInfo items.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.ImgInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.DeletePhotoPopup;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户编辑图片
 * 
 */
public class ShopEditImgActivity extends NetBaseActivity {
	/**
	 * All three arrays have one entry per image box, five in all, and share the slot index.
	 */
	private boolean[] uploading; // 记录是否正在上传
	private String[] imageUrls; // 记录每个图片框的实际的图片Url
	private String[] imageIds; // 记录图片Id
	/**
	 * Slot of the box tapped last. The crop result and the delete button act on it, so it is saved
	 * across recreation.
	 */
	private int selectedIndex = 0;
	private int screenWidth;

	private Uri photoUri;
	private File photoFile;
	private PhotoPopup actionSheet; // 从相机或相册获取照片
	private DeletePhotoPopup confirmSheet; // 确认删除照片

	private ArrayList<ImgInfo> imageList;
	private ImageView[] imageViews;

	private void showPhotoMenu(View view, int index) {

		if (uploading[index]) {
			// 正在上传,不用处理点击事件
			return;
		}

		if (TextUtils.isEmpty(imageUrls[index])) {
			// 照片不存在，点击之后，调用camera或gallery获取新照片
			actionSheet.showAtLocation(view, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// 照片存在，点击之后，显示确认删除按钮
			confirmSheet.showAtLocation(view, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Crops to 25:16, the same 0.64 ratio as the boxes, capped at screen width. Example: a 1080 px
	 * wide screen gives at most 1080 by 691 px and a file of up to 102400 bytes.
	 */
	private void cropImage(Uri origUri) {
		// 裁切后保存到文件中
		Uri destUri = Uri.fromFile(new File(CommonUtils
				.getImageDir(ShopEditImgActivity.this), createImageFileName()));
		int crop_width = this.screenWidth;
		int crop_height = (int) (crop_width * 0.64);
		CropImage.of(origUri, destUri).withAspect(25, 16)
				.withMaxSize(crop_width, crop_height).withMaxFileSize(100 * 1024L)
				.start(ShopEditImgActivity.this);
	}

	/**
	 * The code selectedIndex + 10 marks a delete, so slot 3 sends 13. The reply handlers subtract
	 * 10 to find the slot.
	 */
	private void deleteImage(String id) {
		RequestID data = new RequestID("/merchant/DelshopImg");
		data.setId(id);
		NetRequest req = new NetRequest(data, selectedIndex + 10)
				.setMethod(NetRequest.METHOD.POST);
		sendRequest(req);
	}

	private void initViews() {
		// 找到控件，设置事件监听
		imageViews = new ImageView[5];
		uploading = new boolean[imageViews.length];
		imageUrls = new String[imageViews.length];
		imageIds = new String[imageViews.length];
		imageViews[0] = (ImageView) this.findViewById(R.id.imageView1);
		imageViews[1] = (ImageView) this.findViewById(R.id.imageView2);
		imageViews[2] = (ImageView) this.findViewById(R.id.imageView3);
		imageViews[3] = (ImageView) this.findViewById(R.id.imageView4);
		imageViews[4] = (ImageView) this.findViewById(R.id.imageView5);

		// Two boxes per row with three 20 dp gaps. Example: if 20 dp is 60 px on a 1080 px screen,
		// each box is (1080 - 180) / 2 = 450 px wide and 288 px high.
		int width = (this.screenWidth - CommonUtils.dp2px(this.getResources(),
				20) * 3) / 2;
		for (int i = 0; i < imageViews.length; i++) {
			ViewGroup.LayoutParams params = imageViews[i]
					.getLayoutParams();
			params.width = width;
			params.height = (int) (width * 0.64);
			imageViews[i].setLayoutParams(params);
			uploading[i] = false;
		}

		// Each existing image goes to the slot given by its no, which must be 0 to 4 or the array
		// access throws.
		for (int i = 0; i < imageList.size(); i++) {
			imageUrls[imageList.get(i).getNo()] = imageList.get(i)
					.getUrl();
			imageIds[imageList.get(i).getNo()] = imageList.get(i).getId();
			ImageLoader.loadPreview(ShopEditImgActivity.this,
					imageUrls[imageList.get(i).getNo()],
					imageViews[imageList.get(i).getNo()]);
		}
	}

	private void takePhoto() {
		// The file and URI are created only when storage is mounted; otherwise photoUri keeps its
		// previous value.
		if (CommonUtils.isSdCardMounted()) {
			photoFile = new File(CommonUtils
					.getImageDir(ShopEditImgActivity.this), createImageFileName());
			photoUri = Uri.fromFile(photoFile);
		}
		openCamera(photoUri);
	}

	/**
	 * 创建一个文件名，文件名使用时间来区别
	 */
	private String createImageFileName() {
		// Resolution is one second, so two files created within the same second get the same name.
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		SimpleDateFormat formator = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return formator.format(date) + ".jpg";
	}

	/**
	 * Posts the token, the slot number and the file. The request code is the slot, so the reply
	 * can find it again.
	 */
	protected void uploadImage(String path, int index) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token",
				Prefs.getInstance().getString(Key.ACCESS_TOKEN, ""));
		params.put("no", index);
		try {
			// new File throws on a null path. This catch turns that into a toast and returns
			// before any slot state changes.
			params.put("img", new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showToast(this, "上传图片异常，请重新选择图片");
			return;
		}
		RequestFile data = new RequestFile("/merchant/UploadshopImg");
		data.setParams(params);
		NetRequest req = new NetRequest(ShopEditImgActivity.this,
						data, index).setMethod(NetRequest.METHOD.POST);
		sendRequest(req.buildUIDefault());
		// Set after sending: the slot is locked and holds its local path until the reply replaces
		// it with the server URL or clears it.
		uploading[index] = true;
		imageUrls[index] = path;
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest req) {
		super.netResultFailed(failed, req);
		String failedTip;
		// Codes 10 and up are deletes, which leave the slot unchanged. Upload failures unlock and
		// empty the slot.
		if (req.getCode() >= 10) {
			failedTip = "删除失败";
		} else {
			failedTip = "上传失败";
			int index = req.getCode();
			uploading[index] = false;
			imageUrls[index] = "";
		}
		CommonUtils.showToast(ShopEditImgActivity.this, failedTip);
	}

	@Override
	public void netResultSuccess(Object result, NetRequest req) {
		super.netResultSuccess(result, req);
		if (req.getCode() >= 10) {
			int index = req.getCode() - 10;
			String successTip = "删除成功";
			CommonUtils.showToast(ShopEditImgActivity.this, successTip);
			imageUrls[index] = "";
			imageIds[index] = "";
			ImageLoader.loadPreview(ShopEditImgActivity.this,
					imageUrls[index], imageViews[index]);
		} else {
			// 上传成功
			int index = req.getCode();
			uploading[index] = false;
			String successTip = "上传成功";
			CommonUtils.showToast(ShopEditImgActivity.this, successTip);
			// The preview loads from the local path first. The server URL and id parsed below then
			// replace it, so later saves and deletes use the server values.
			ImageLoader.loadPreview(ShopEditImgActivity.this,
					imageUrls[index], imageViews[index]);
			try {
				// Expects the reply text to be JSON with a data object holding url and id.
				// optString gives an empty string for a missing field.
				JSONObject obj_data = new JSONObject(result.toString())
						.optJSONObject(Key.DATA);
				String img_url = obj_data.optString("url");
				String img_id = obj_data.optString("id");
				imageUrls[index] = img_url;
				imageIds[index] = img_id;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the slot stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 相机
				if (CommonUtils.isSdCardMounted()) {
					cropImage(photoUri);
				} else {
					CommonUtils.showToast(ShopEditImgActivity.this,
							"未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				// 相册
				if (data != null) {
					photoUri = data.getData();
					cropImage(photoUri);
				}
				break;
			case 3:
				// 裁切返回
				Uri cropedUri = data.getData();
				photoUri = cropedUri;
				uploadImage(UriUtils.getPath(ShopEditImgActivity.this, photoUri),
						selectedIndex);
				break;
			case 6709:
				// 裁切返回
				photoUri = CropImage.getOutput(data);
				uploadImage(UriUtils.getPath(ShopEditImgActivity.this, photoUri),
						selectedIndex);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Rebuilds the list from the slots so the caller gets the current state, with the slot
		// index as each image's number. A slot that is still uploading holds its local path and is
		// returned too.
		imageList.clear();
		for (int i = 0; i < imageUrls.length; i++) {
			if (!TextUtils.isEmpty(imageUrls[i])) {
				imageList.add(new ImgInfo(imageIds[i], i, imageUrls[i]));
			}
		}
		Intent intent = new Intent();
		intent.putExtra(Key.DATA, imageList);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_tpzs);

		imageList = getIntent().getParcelableArrayListExtra(Key.DATA);
		// No list is passed when the caller has no images. An empty list keeps initViews and
		// onBackPressed working.
		if (imageList == null) {
			imageList = new ArrayList<ImgInfo>();
		}
		screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
		initViews();

		actionSheet = new PhotoPopup(ShopEditImgActivity.this);
		// Buttons in the camera-or-gallery sheet call back into this activity and are handled in
		// onNoDoubleClick.
		actionSheet.setButtonListener(this);
		confirmSheet = new DeletePhotoPopup(ShopEditImgActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open sheet so its window does not outlive the activity.
		if (actionSheet.isShowing()) {
			actionSheet.dismiss();
		}
		if (confirmSheet.isShowing()) {
			confirmSheet.dismiss();
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 点击返回，返回上一页
			this.onBackPressed();
			break;
		case R.id.bt_camear:
			// 点击照相按钮
			actionSheet.dismiss();
			takePhoto();
			break;
		case R.id.bt_photo:
			// 点击照片按钮
			actionSheet.dismiss();
			openGallery();
			break;
		case R.id.bt_cancel:
			// 点击取消选择图片
			actionSheet.dismiss();
			break;
		case R.id.bt_del_photo:
			// 点击确认删除图片
			if (!TextUtils.isEmpty(imageIds[selectedIndex])) {
				deleteImage(imageIds[selectedIndex]);
			}
			confirmSheet.dismiss();
			break;
		case R.id.bt_del_cancel:
			// 点击取消删除图片
			confirmSheet.dismiss();
			break;
		case R.id.imageView1:
			// 点击图片框，如果当前没有照片，则显示拍照选项。
			selectedIndex = 0;
			showPhotoMenu(v, selectedIndex);
			break;
		case R.id.imageView2:
			selectedIndex = 1;
			showPhotoMenu(v, selectedIndex);
			break;
		case R.id.imageView3:
			selectedIndex = 2;
			showPhotoMenu(v, selectedIndex);
			break;
		case R.id.imageView4:
			selectedIndex = 3;
			showPhotoMenu(v, selectedIndex);
			break;
		case R.id.imageView5:
			selectedIndex = 4;
			showPhotoMenu(v, selectedIndex);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the slot arrays saved below and reloads their previews. Upload flags are not
		// saved, so they stay false as initViews set them.
		if (savedInstanceState != null) {
			photoUri = (Uri) savedInstanceState.getParcelable("uri");
			selectedIndex = savedInstanceState.getInt("index");

			imageUrls = savedInstanceState.getStringArray("urls");
			if (imageUrls != null) {
				for (int i = 0; i < imageUrls.length; i++) {
					if (!TextUtils.isEmpty(imageUrls[i])) {
						ImageLoader.loadPreview(ShopEditImgActivity.this,
								imageUrls[i], imageViews[i]);
					}
				}
			}
			imageIds = savedInstanceState.getStringArray("ids");
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Keys must match those read in onRestoreInstanceState. photoUri is kept so a camera
		// result that arrives after recreation can still be cropped.
		if (this.photoUri != null) {
			outState.putParcelable("uri", this.photoUri);
		}
		if (this.imageUrls != null) {
			outState.putStringArray("urls", this.imageUrls);
		}
		if (this.imageIds != null) {
			outState.putStringArray("ids", this.imageIds);
		}
		outState.putInt("index", this.selectedIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
