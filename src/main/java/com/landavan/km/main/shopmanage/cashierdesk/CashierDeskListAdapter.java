/*
 * Lists cashier desks; each row shows the shop and desk names, the shop logo loaded with Glide
 * from the logo URL saved in Prefs, and a QR code that ImageLoader renders from the desk's
 * qr_code_url. Each row's edit area and code area get a new ItemClickListener bound to that row's
 * desk. Edit opens CashierDeskEditActivity with request code 11. Tapping the code stores the desk
 * id and the tapped view in adapter fields and opens one shared SavePopup. The popup's buttons go
 * to a listener built with a null desk, and its save action reads those stored fields to write the
 * stored view as a PNG into the loader's cache folder.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.CashierDeskInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.dialog.SavePopup;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class CashierDeskListAdapter extends BaseAdapter {
	private CashierDeskListActivity activity;
	private ArrayList<CashierDeskInfo> items;
	
	private SavePopup popupHelper;//保存图片弹窗
	/**
	 * Set by the last tap on a row's code area and read later when the popup's save button is
	 * pressed, so the save always uses the row tapped most recently.
	 */
	private int selectedId;//保存图片选择
    private View selectedView;//点击二维码背景View
    
    private int qrSize;//二维码尺寸
    private String shopName;
    private String shopId;
    private ImageLoader imageLoader;
	
	public CashierDeskListAdapter(CashierDeskListActivity activity, ArrayList<CashierDeskInfo> items
			, String shopName, String shopId) {
		this.activity = activity;
		this.items = items;
		this.shopName = shopName;
		this.shopId = shopId;
		
		// 214 dp converted to pixels once; every QR code is rendered as a square with this side
		// length.
		qrSize = CommonUtils.dp2px(activity, 214);
		// One loader per adapter, so its in-memory bitmap cache lasts as long as the adapter does.
		imageLoader = new ImageLoader(KMApp.cacheDir);
		
		popupHelper = new SavePopup(activity);
        // Built with a null desk because this listener only receives the popup's cancel and save
        // clicks, and those branches never read info.
        popupHelper.setButtonListener(new ItemClickListener(null));
	}
	
	public CashierDeskInfo getDesk(int position) {
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDesk(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is returned as the id, not the desk's own id field.
		return position;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row runs findViewById; a recycled row gets its holder back from
		// the view tag.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(activity).inflate(R.layout.list_item_cashierdesk, null);
        	holder.editLayout = (RelativeLayout) v.findViewById(R.id.re_edit);
			holder.codeLayout = (LinearLayout) v.findViewById(R.id.lin_code);
			holder.shopNameView = (TextView) v.findViewById(R.id.tv_shop_name);
			holder.codeNameView = (TextView) v.findViewById(R.id.tv_code_name);
			holder.qrCodeView = (ImageView) v.findViewById(R.id.iv_code);
			holder.logoView = (ImageView) v.findViewById(R.id.iv_logo);
			holder.deskNameView = (TextView) v.findViewById(R.id.tv_desk_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		final CashierDeskInfo info = getDesk(position);
		// The top title joins shop name and desk name with a dash, e.g. shop "Main" and desk "2"
		// give "Main-2".
		String devName = shopName + '-' + info.desk_name;
		holder.shopNameView.setText(devName);
		holder.codeNameView.setText(shopName);
		holder.deskNameView.setText(info.desk_name);
		
		// The same stored logo URL, empty by default, is shown on every row, and
		// R.drawable.img_tup is shown when the load fails.
		String url = Prefs.getInstance().getString(Key.SHOP_LOGO, "");
		Log.e("shoplogo", "shoplogo=="+url);
		// 图片加载
		Glide.with(activity)
		.load(url)
		.transform(new BitmapTransformation[]{
	            new CenterCrop(activity),
	            new com.landavan.km.util.RoundedCornersTransformation(activity, 4)}).error(R.drawable.img_tup)
	            .crossFade()
	            .into(holder.logoView);
		// Looks in memory, then on disk, then generates the code in the background; null is passed
		// as the logo bitmap.
		imageLoader.display(holder.qrCodeView, info.qr_code_url, qrSize, null);
		
		// New listeners are made on every bind, so a recycled row's clicks act on the desk it now
		// shows rather than the one it showed before.
		holder.editLayout.setOnClickListener(new ItemClickListener(info));
		holder.codeLayout.setOnClickListener(new ItemClickListener(info));
		return v;
	}
    
	class ViewHolder {
		RelativeLayout editLayout;
		LinearLayout codeLayout;
		TextView shopNameView;
		TextView codeNameView;
		ImageView qrCodeView;
		TextView deskNameView;
		ImageView logoView;
	}


	class ItemClickListener implements View.OnClickListener {
		CashierDeskInfo info;
		
		public ItemClickListener(CashierDeskInfo d) {
			info = d;
		}
		
		@Override 
		public void onClick(View v) {
			// One listener class handles four view ids: the two row areas and the popup's cancel
			// and save buttons.
			switch (v.getId()) {
			case R.id.re_edit: {
				Bundle bundle = new Bundle();
		        bundle.putParcelable(Key.INFO, info);
		        CommonUtils.startActivityForResult(activity, CashierDeskEditActivity.class
						, 11, bundle);
				break;
			}
			case R.id.lin_code: {
				// Stored in adapter fields because the later save click comes through the popup
				// listener, whose info is null.
				selectedId = info.id;
				selectedView = v;
                // The name shown in the popup uses the display path (storage root replaced by a
                // label) plus shopId and desk id, e.g. shop 7 and desk 3 give .../收款码_7-3.png.
                popupHelper.setFileName(imageLoader.getDisplayPath() + "/收款码_"
                		+ shopId + '-' + selectedId + ".png");
                popupHelper.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			}
			case R.id.bt_cancel:
				popupHelper.dismiss();
				break;
			case R.id.re_save:
				popupHelper.dismiss();
				Log.d("savePNG", "saveUtil.getSavePath()=="+imageLoader.getCachePath()+"    shop_id=="+shopId);
				// The real save path uses the full cache path with the same file name that the
				// popup showed.
				String savePath = imageLoader.getCachePath() + "/收款码_"
                		+ shopId + '-' + selectedId + ".png";
				// The stored code view from the row is drawn into the PNG, not the popup.
				imageLoader.saveViewAsPng(activity, selectedView, savePath);
				break;
			}
		}
	}

}
