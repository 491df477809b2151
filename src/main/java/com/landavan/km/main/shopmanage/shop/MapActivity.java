/*
 * Lets the user pick a location on an AMap map and returns it to the calling screen. The map's
 * location layer calls activate, which starts a single high-accuracy fix. A fix, a map tap, a
 * marker drag or a list tap moves the single red marker through showLocation and replaces location
 * and the address text; all but the list tap then run a POI search of 20 per page within 3000 m of
 * lastPoint. Taps and drags are first reverse-geocoded (searchAddress, then onRegeocodeSearched).
 * keyword, city, lastPoint and pageIndex are shared by the first search and later pull-to-refresh
 * pages, so they must be set before searchPoisNearLocation runs.
 */
package com.landavan.km.main.shopmanage.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MyLocation;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends NetBaseActivity implements TextWatcher, AdapterView.OnItemClickListener, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerDragListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * The point handed back on save; it stays null until a successful fix or a showLocation call,
     * and while null, save returns no result.
     */
    private MyLocation location = null;
    private LocationSource.OnLocationChangedListener locationListener;
    private GeocodeSearch geocodeSearch;
    private MarkerOptions markerOptions;
    /**
     * Address passed in by the caller; it is only shown in addressText until a fix or a selection
     * overwrites it.
     */
    private String shopAddress;
    private EditText addressEdit;
    private TextView addressText;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * Query text for POI searches; it is set from the search box, the fix's POI name or a geocode
     * result, and cleared after reverse geocoding.
     */
    private String keyword;
    private PullToRefreshListView listView;
    private PoiAddressAdapter adapter;
    private ProgressDialog progressDialog = null;
    /**
     * Centre of the 3000 m search bound; null means the POI query has no bound.
     */
    private LatLonPoint lastPoint;
    /**
     * Zero-based page of the POI query; page 0 replaces the list, and later pages append to it.
     */
    private int pageIndex = 0;
    private String city = "";

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The guard keeps listeners and camera setup to one pass, but the marker template,
        // geocoder and dialog below are rebuilt on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setOnMapClickListener(this);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerDragListener(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认的定位按钮
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
            // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationEnabled(true);
            // 设置定位的类型为定位模式：
            // 定位(AMap.LOCATION_TYPE_LOCATE)、
            // 跟随(AMap.LOCATION_TYPE_MAP_FOLLOW)
            // 地图根据面向方向旋转(AMap.LOCATION_TYPE_MAP_ROTATE)
            aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);

            // Starts at zoom 18; onMapLoaded later animates to 16.
            aMap.animateCamera(CameraUpdateFactory.zoomTo(18));

        }
        // A single options object is reused for every marker, so showLocation only changes its
        // title and position.
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        markerOptions.draggable(true);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        progressDialog = new ProgressDialog(this);
    }

    // 显示目标位置
    private void showLocation(LatLng target, String name) {
        // 清除已有的Mark
        aMap.clear();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 18));
        markerOptions.title(name);
        markerOptions.position(target);
        aMap.addMarker(markerOptions).showInfoWindow();
        // Each selection builds a new MyLocation rather than editing the old one, so the saved
        // value always matches the marker now on the map.
        location = new MyLocation();
        location.setLatitude(target.latitude);
        location.setLongitude(target.longitude);
        location.setAddress(name);
        addressText.setText(name);
    }

    /**
     * Text box whose changes request input tips and whose search key runs a POI search.
     */
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_map);
        shopAddress = getIntent().getStringExtra(Key.SHOP_ADDRESS);
        addressEdit = (EditText) findViewById(R.id.et_address);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    // Passing null clears lastPoint, so this query and the pages that follow it
                    // are not limited to a radius, only to keyword and city.
                    searchPoisAt(null);
                }
                // Returning false lets the default IME handling of the action still run.
                return false;
            }
        });
        addressText = (TextView) findViewById(R.id.tv_address);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This list is given to the adapter here, and onPoiSearched fills it in place rather than
        // replacing it.
        poiItems = new ArrayList<PoiItem>();
        adapter = new PoiAddressAdapter(this, poiItems);
        listView.setAdapter(adapter);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(state);
        if (!TextUtils.isEmpty(shopAddress)) {
            addressText.setText(shopAddress);
        }
        // initMap needs mapView from the line above, and listView and addressText must exist
        // before it runs, since location callbacks write to them.
        initMap();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location client so no fix arrives after the activity is
        // destroyed.
        deactivate();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this once the location layer is enabled in initMap; the stored listener
        // draws the blue dot in onLocationChanged.
        locationListener = listener;
        startLocating();
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes any late fix return early in onLocationChanged.
        locationListener = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Resetting to null lets startLocating build a fresh client on the next call.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null == locationListener || null == amapLocation) {
            return;
        }
        // An error code of 0 means success; the null check repeats the guard above, so the else
        // branch only handles nonzero codes.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            aMap.clear();
            locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            location = new MyLocation();
            // The address joins province, city, district and street with no separators.
            location.setAddress(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet());
            location.setLongitude(amapLocation.getLongitude());
            location.setLatitude(amapLocation.getLatitude());
            addressText.setText(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet());
            city = amapLocation.getCity();
            // The fix's POI name becomes the keyword, and the search below is bounded to 3000 m
            // around the fix.
            keyword = amapLocation.getPoiName();
            lastPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
            searchPoisAt(lastPoint);
        } else {
            String errText = "定位失败,";
            // Codes without a case leave only the prefix, for example code 10 shows just "定位失败,".
            switch (amapLocation.getErrorCode()) {
                case 2:
                    errText += "请重新尝试。";
                    break;
                case 3:
                case 5:
                case 4:
                    errText += "网络连接异常，请检查。";
                    break;
                case 6:
                    errText += "请重新尝试。";
                    break;
                case 7:
                case 8:
                    errText += "请联系星辰客服。";
                    break;
                case 9:
                    errText += "请重新尝试。";
                    break;
                case 11:
                    errText += "请检查是否安装SIM卡。";
                    break;
                case 12:
                    errText += "请在设备的设置中开启app的定位权限。";
                    break;
            }
            CommonUtils.showToast(this, errText);
            CommonUtils.log(getClass(), errText);
            // The error is also reported to Umeng analytics with the code and the SDK's detail
            // text.
            MobclickAgent.reportError(this, "定位失败: code=" + amapLocation.getErrorCode() + ", 原因：" + amapLocation.getLocationDetail());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text sends no request; any other change sends an async tip
        // query with an empty city, whose answer comes back in onGetInputtips.
        String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, "");
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        hideProgress();
        String errText;
        // 1000 is the only code treated as success; only the first geocoded address is used.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = address.getLatLonPoint();
                selectedLatLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // The building name becomes the keyword, but no POI search is started from here.
                keyword = address.getBuilding();
                showLocation(selectedLatLng, address.getFormatAddress());
                return;
            } else {
                errText = "经纬度查询无结果";
            }
        } else if (rCode == 27) {
            errText = "经纬度查询网络异常";
        } else if (rCode == 32) {
            errText = "KEY 无效";
        } else {
            errText = "其他异常";
        }
        CommonUtils.showToast(this, errText);
    }

    /**
     * Last point picked by tap, drag, list item or geocode; searchAddress reads it, so it must be
     * set first.
     */
    private LatLng selectedLatLng;

    public void startLocating() {
        // The client is built once and reused, so pressing the reset button just starts another
        // single fix with the same options.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 使用高精度定位模式
            locationOption.setNeedAddress(true);// 地址信息
            // One fix per start; a new fix needs another startLocating call.
            locationOption.setOnceLocation(true);// 单次定位
            locationOption.setMockEnable(false);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
        }
        locationClient.startLocation();

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        hideProgress();
        // Ends the pull-to-refresh animation even when the result is empty or failed.
        listView.onRefreshComplete();
        // 搜索失败时没有结果
        if (result == null || result.getPois() == null) {
            return;
        }
        List<PoiItem> tempItems = result.getPois();
        // A short page means no more pages, so pulling up is disabled; for example, 20 items on
        // page 0 enable BOTH, and a pull-up then asks for page 1.
        listView.setMode(tempItems.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        if (tempItems.size() > 0) {
            // An empty page leaves the current list untouched, even on page 0.
            if (pageIndex == 0) poiItems.clear();
            poiItems.addAll(tempItems);
            // The adapter gets the keyword the list was searched with.
            adapter.setKeyword(keyword);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        hideProgress();
        // Other codes show nothing, though the dialog is already hidden. The keyword is cleared so
        // the follow-up search lists every POI within the bound around lastPoint, which searchAddress
        // set from the same selectedLatLng.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress ad = result.getRegeocodeAddress();
                String address = ad.getFormatAddress();
                keyword = "";
                // The city from the geocoded address scopes the POI query that follows.
                city = ad.getCity();
                showLocation(selectedLatLng, address);
                searchPoisAt(lastPoint);
            } else {
                CommonUtils.showToast(this, "无结果");
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap stores the point first, because searchAddress builds its query from
        // selectedLatLng.
        selectedLatLng = latLng;
        searchAddress();
    }

    @Override
    public void onMapLoaded() {
        // Runs after initMap's zoom to 18 and replaces it with 16.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The marker's final position is reverse-geocoded like a tap.
        selectedLatLng = marker.getPosition();
        searchAddress();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }


    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loca_reset:
                startLocating();
                break;
            case R.id.iv_save:
                // Without a location nothing is set as the result, but the screen still closes.
                if (location != null) {
                    // The typed detail is appended with no separator, e.g. "…Street" plus "Room 3"
                    // gives "…StreetRoom 3".
                    location.setAddress(location.getAddress() + addressEdit.getText().toString());
                    Intent data = new Intent();
                    data.putExtra("location", location);
                    // Result code 100 with the chosen point under the "location" extra.
                    setResult(100, data);
                }
                onBackPressed();
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    public void searchAddress() {
        showProgress("正在获取地址");
        // lastPoint is set here so onRegeocodeSearched can bound its follow-up POI search around
        // the same point.
        lastPoint = new LatLonPoint(selectedLatLng.latitude, selectedLatLng.longitude);
        // Looks up addresses within 100 m of the point, using AMAP coordinates.
        RegeocodeQuery query = new RegeocodeQuery(lastPoint, 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    public void showProgress(String message) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the dialog before the callback hides it.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        // Callbacks call this even when no dialog was shown, so it acts only while one is visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The reported position is shifted by one before indexing the adapter, so position 1 reads
        // item 0.
        PoiItem item = adapter.getPoiItem(position - 1);
        LatLonPoint latLonPoint = item.getLatLonPoint();
        selectedLatLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        showLocation(selectedLatLng, item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
    }

    /**
     * Results shared with the adapter; it is cleared for page 0 and appended to for later pages.
     */
    private ArrayList<PoiItem> poiItems;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 0 with the keyword, city and bound from the last search.
        pageIndex = 0;
        searchPoisNearLocation();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page of the same query; onPoiSearched appends it.
        pageIndex++;
        searchPoisNearLocation();
    }

    protected void searchPoisNearLocation() {
        // Same query as searchPoisAt but without the progress dialog, keyboard hiding or page
        // reset, so it continues the current search.
        poiQuery = new PoiSearch.Query(keyword, "", city);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageIndex);
        poiSearch = new PoiSearch(this, poiQuery);
        // Without lastPoint the search is limited only by keyword and city.
        if (lastPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, 3000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    protected void searchPoisAt(LatLonPoint lastPoint) {
        CommonUtils.hideKeyboard(this);
        // Overwrites the field, so a null argument also removes the bound from later pages.
        this.lastPoint = lastPoint;
        // A new search always starts at page 0, so its results replace the list.
        pageIndex = 0;
        showProgress("搜索中...");
        poiQuery = new PoiSearch.Query(keyword, "", city);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageIndex);
        poiSearch = new PoiSearch(this, poiQuery);
        if (lastPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lastPoint, 3000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
}
