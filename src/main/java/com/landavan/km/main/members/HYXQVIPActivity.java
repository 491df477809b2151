/*
 * Shows one member's cards and lets the operator replace the member's photo. On creation, the user
 * id from the intent drives a card-list request with code 0. Pull-down reloads with code 1 and
 * pull-up with code 2, and netResultSuccess merges the rows into the cards list that CardAdapter
 * reads directly. A new photo comes from the popup buttons, through the camera or gallery into
 * onActivityResult, then the crop screen, then uploadPhoto, which posts the file with code 3.
 * photoUri is kept in the saved instance state, so a camera result can still be cropped after the
 * activity is recreated.
 */
package com.landavan.km.main.members;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.HYXQVipList;
import com.landavan.km.bean.Key;
import com.landavan.km.corpimg.CropImage;
import com.landavan.km.dialog.PhotoPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.net.request.RequestHYXQVIP;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.util.UriUtils;
import com.landavan.km.view.swipe.SwipeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HYXQVIPActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Popup offering camera, gallery and cancel; this activity is its button listener, so those
	 * clicks arrive in onNoDoubleClick.
	 */
	private PhotoPopup photoPopup;

	private String userId;
	/**
	 * Local path of the last picked or cropped image; netResultSuccess for code 3 draws it as the
	 * new avatar, so it must be set before the upload reply arrives.
	 */
	private String photoPath;
	/**
	 * Uri of the pending image: the camera target file, the gallery pick, or the crop output,
	 * depending on the last step taken.
	 */
	private Uri photoUri;
	private ImageView avatarView;
	private PullToRefreshListView pullRefreshList;

	/**
	 * Shared with CardAdapter, which reads it directly; it is changed in place by clear and
	 * addAll, never reassigned after initViews.
	 */
	private ArrayList<CardInfo> cards;
	private CardAdapter cardAdapter;

	/**
	 * Codes 1 and 2 send the reply through the refresh branches of netResultSuccess and
	 * netResultFailed; unlike loadData, this adds buildUIDefault.
	 */
	private void loadCards(int requestCode) {
		RequestHYXQVIP request = new RequestHYXQVIP("/member/MemberVipCardList");
		request.setUser_id(userId);
		sendRequest(new NetRequest(request, requestCode).buildUIDefault());
	}

	/**
	 * Each crop writes to a new timestamped file in the image dir so outputs do not overwrite each
	 * other; aspect 1:1 gives a square avatar.
	 */
	private void cropPhoto(Uri uri) {
		Uri to = Uri.fromFile(new File(CommonUtils.getImageDir(this), "cropimg_" + System.currentTimeMillis() + ".jpg"));
		CropImage.of(uri, to).withAspect(1, 1).start(this);
	}

	/**
	 * Keeps the path so that a successful upload can show the same image afterwards.
	 */
	private void onPhotoPicked(String photoPath) {
		this.photoPath = photoPath;
		uploadPhoto(photoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxq_nck);
		userId = getIntent().getStringExtra(Key.USER_ID);
		initViews();
		photoPopup = new PhotoPopup(this);
		photoPopup.setButtonListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoPopup.isShowing()) {
			photoPopup.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: the image was written to the file Uri chosen in takePhoto, which
			// photoUri still holds, restored from saved state if the activity was recreated.
			case 1:
				if (CommonUtils.isSdCardMounted()) {
					cropPhoto(photoUri);
				} else {
					CommonUtils.showToast(this, "未找到存储卡，无法存储照片！");
				}
				break;
			// Gallery result: the picked content Uri is cropped; a null intent skips cropping.
			case 2:
				if (data != null) {
					photoUri = data.getData();
					cropPhoto(photoUri);
				}
				break;
			case 6709:
				// result of the crop screen
				photoUri = CropImage.getOutput(data);
				onPhotoPicked(UriUtils.getPath(this, photoUri));
				break;
			// Code 3 takes the returned image straight to upload without cropping.
			case 3:
				photoUri = data.getData();
				onPhotoPicked(UriUtils.getPath(this, photoUri));
				break;
			}
		} else if (resultCode == 404) {
			// cropping failed
			Throwable e = CropImage.getError(data);
			CommonUtils.showToast(this, e.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null Uri is saved; on restore, a missing key reads back as null and nothing
		// is drawn.
		if (photoUri != null) {
			outState.putParcelable("uri", photoUri);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so avatarView already exists and the restored image can be
		// drawn at once.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("uri");
			if (photoUri != null) {
				photoPath = UriUtils.getPath(this, photoUri);
				ImageLoader.loadRoundedThumb(this, photoPath, avatarView);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCards(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCards(2);
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest request) {
		// Only refresh codes 1 and 2 have a pull gesture to stop; the initial load (0) and the
		// upload (3) do not.
		if (request.getCode() == 1 || request.getCode() == 2) {
			pullRefreshList.onRefreshComplete();
		}
		// The base failure handling runs only when handleEmptyState returns false.
		if (!handleEmptyState(failed.getCode(), cards.size(), pullRefreshList)) {
			super.netResultFailed(failed, request);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// The upload reply is not a card list, so the method returns before the cast below.
		if (request.getCode() == 3) {
			ImageLoader.loadRoundedThumb(this, photoPath, avatarView);
			CommonUtils.showToast(this, "更新成功");
			return;
		}
		HYXQVipList response = (HYXQVipList) result;
		// Every list reply also redraws the avatar from the photo sent by the server.
		ImageLoader.loadRoundedThumb(this, response.getPhoto(), avatarView);
		ArrayList<CardInfo> cards = response.getRows();
		// Codes 0 and 1 replace the list, while code 2 appends rows to what is shown; codes 1 and
		// 2 also stop the pull indicator.
		if (request.getCode() == 0) {
			this.cards.clear();
		} else if (request.getCode() == 1) {
			pullRefreshList.onRefreshComplete();
			this.cards.clear();
		} else {
			pullRefreshList.onRefreshComplete();
		}
		this.cards.addAll(cards);
		// Passing 0 as the code makes the empty view follow the new list size.
		handleEmptyState(0, this.cards.size(), pullRefreshList);
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.ib_photo:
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
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.iv_logo);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullRefreshList.setOnRefreshListener(this);
		cards = new ArrayList<CardInfo>();
		cardAdapter = new CardAdapter(this);
		pullRefreshList.setAdapter(cardAdapter);
		// Only pull-down is enabled, so the list offers refresh but no pull-up gesture.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadData();
	}

	/**
	 * The first load uses code 0 and, unlike loadCards, no buildUIDefault.
	 */
	private void loadData() {
		RequestHYXQVIP request = new RequestHYXQVIP("/member/MemberVipCardList");
		request.setUser_id(userId);
		sendRequest(new NetRequest(request, 0));
	}

	/**
	 * Without a mounted card, photoUri keeps its previous value, which may be null, and that value
	 * is still passed to openCamera.
	 */
	private void takePhoto() {
		if (CommonUtils.isSdCardMounted()) {
			File externalCacheDir = CommonUtils.getImageDir(this);
			// A fixed file name, so each capture overwrites the previous one.
			photoUri = Uri.fromFile(new File(externalCacheDir, "kamotx.jpg"));
		}
		openCamera(photoUri);
	}

	/**
	 * Sends the token, user id and file as parameters of a POST with code 3; the reply is handled
	 * in netResultSuccess.
	 */
	protected void uploadPhoto(String photoPath) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		map.put("user_id", userId);
		try {
			// If photoPath is null, the File constructor throws. No request is sent then.
			map.put("photo", new File(photoPath));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		RequestFile request = new RequestFile("/member/UpdateMemberPhoto");
		request.setParams(map);
		sendRequest(new NetRequest(this, request, 3).setMethod(NetRequest.METHOD.POST));
	}

	/**
	 * Adapter over the outer cards list, so its count and rows follow that list whenever the list
	 * view asks.
	 */
	class CardAdapter extends SwipeAdapter {
		private Context context;

		public CardAdapter(Context context) {
			this.context = context;
		}

		public CardInfo getCard(int position) {
			return cards.get(position);
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return getCard(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			if (convertView == null) {
				holder = new CardViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hyxq_nck, null);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}
			CardInfo card = getCard(position);
			holder.nameView.setText(card.card_name);
			// Type 2 cards show remaining uses, e.g. times 5 gives 剩余5次; every other type shows
			// its end date after 有效期至.
			if (card.card_type == 2) {
				holder.typeView.setText("剩余" + card.times + "次");
			} else {
				holder.typeView.setText("有效期至" + card.end_date);
			}
			return convertView;
		}

		class CardViewHolder {
			TextView typeView;
			TextView nameView;
		}
	}
}
