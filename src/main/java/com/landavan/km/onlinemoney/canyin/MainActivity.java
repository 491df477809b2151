/*
 * Shows the restaurant main screen. onCreate sets the layout, then calls initView, initAction and
 * initData in that order. Click listeners are attached to the buttons before initData writes a
 * shop id, a merchant id and an access token string into the shared Prefs store under Key
 * constants.
 */
package com.landavan.km.onlinemoney.canyin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.bean.Prefs;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	 private Button bt_point,bt_clean,bt_test;
	 private TextView tvs;
	 private Button btn;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_canyin_main);
		 
		  initView();
		  initAction();
		  initData();
	 }

	 private void initView() {
	 }

	 private void initAction() {
		  bt_point.setOnClickListener(this);
		  bt_clean.setOnClickListener(this);
	 }


	 /**
	  * This runs on every onCreate, so the three saves repeat each time the activity is created,
	  * including when a configuration change recreates it.
	  */
	 private void initData() {
		   Prefs.getInstance().saveInt(Key.SHOP_ID,12256);//商户ID
		   Prefs.getInstance().saveInt(Key.MERCHANT_ID,10796);//总部ID
		  Prefs.getInstance().saveString(Key.ACCESS_TOKEN,"YOUR_ACCESS_TOKEN");

	 }

	 @Override
	 public void onClick(View v) {
		  switch (v.getId()) {
		  }
	 }


}
