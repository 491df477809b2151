/*
 * Main cashier menu screen. onCreate loads the user from the launch intent or from prefs, turns
 * the user's auth code into permission flags that enable menu views, and sets view visibility from
 * stored flags. It also starts push work and, if a Bluetooth MAC is saved, starts PrintService and
 * registers as its callback. Clicks go through onNoDoubleClick, which checks the permission flags
 * and starts the target activity with extras built from prefs or userInfo. Back press, dialog
 * confirm, a new intent and a password-change result can each end in logout(), which stops the
 * print service if this activity started it, releases speech and opens the login screen.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.landavan.km.R;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.activity.LoginActivity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.util.SpeechHelper;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.canyin.push.PushProxyService;
import com.landavan.km.onlinemoney.canyin.ui.euqipment.EquipmentActivity;
import com.landavan.km.onlinemoney.canyin.ui.invoice.InvoiceMsgActivity;
import com.landavan.km.onlinemoney.canyin.ui.invoice.InvoiceSettingActivity;
import com.landavan.km.onlinemoney.canyin.ui.order.AllTableListActivity;
import com.landavan.km.onlinemoney.canyin.ui.order.CleanTableActivity;
import com.landavan.km.onlinemoney.canyin.ui.print.TemplateActivity;
import com.landavan.km.onlinemoney.canyin.ui.transaction.StreamActivity;
import com.landavan.km.onlinemoney.print.PrintService;
import com.landavan.km.onlinemoney.print.SearchPrintActivity;
import com.landavan.km.onlinemoney.print.PrintCallback;

public class ZXSYActivity extends ZxsyNotifyActivity implements PrintCallback {

    /**
     * Launch mode read from the Key.TYPE extra. 0 toggles the exit dialog on back, 1 finishes, any
     * other value logs out, and 10 logs out at once in onCreate.
     */
    private int type = 0;
    private HintDialog exitDialog;
    /**
     * Non-null only when a Bluetooth MAC was saved at creation. logout() and onDestroy() use it to
     * decide whether to unregister from PrintService and stop it.
     */
    private Intent printServiceIntent = null;
    private FloatImageView floatView;
    /**
     * Taken from the intent extra, or else from prefs, and may stay null. When it is null,
     * authCode also stays null and every permission flag stays false.
     */
    private UserInfo userInfo;
    private ImageView soundButton;
    Bundle params;
    LinearLayout equipmentLayout;
    /**
     * Index i is true when position i of authCode is '1'.
     */
    private boolean[] permissions = new boolean[6];
    private String authCode;
    private DrawerLayout drawerLayout;

    /**
     * Static, so it is shared by every instance. It is set true near the end of onCreate and false
     * in onDestroy. The type-10 early return never sets it true.
     */
    public static boolean isRunning = false;
    /**
     * Opens or closes the start-edge drawer, depending on whether it is open now.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
    /**
     * Does not clear stored credentials. Callers that need that (bt_confirm, request 99) clear
     * PASSWORD and the access token first. The callback is removed before stopService.
     * SpeechHelper failures are caught, so the login screen still opens.
     */
    private void logout() {
        dismissLoading();
        if (printServiceIntent != null) {
            PrintService.removeCallback(this);
            stopService(printServiceIntent);
        }
        try {
            SpeechHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtils.startActivity(this, LoginActivity.class);
    }
    /**
     * Type 1 hides the equipment layout and type 2 shows it. Any other value, including the
     * default 0, leaves the visibility it was inflated with.
     */
    private void updateEquipmentVisibility() {
        int soft_ware_type = prefs.getInt(Key.SOFTWARE_TYPE, 0);
        if (soft_ware_type == 1) {
            equipmentLayout.setVisibility(View.GONE);
        } else if (soft_ware_type == 2) {
            equipmentLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Grants only and never revokes. A call after onActivityResult keeps earlier grants.
     * Characters other than '1', and positions above 5, are ignored. Example: "110001"
     * enables positions 0, 1 and 5. A null or empty authCode leaves every permission false.
     */
    private void applyPermissions(){
        if(!TextUtils.isEmpty(authCode)){
            for (int i = 0; i < authCode.length(); i++) {
                char charAt = authCode.charAt(i);
                if(charAt=='1'){
                    switch (i){
                        case 0:
                            // Position 0 restores full opacity on two views rather than enabling
                            // one. The click handler still gates lin_xf on permissions[0].
                            findViewById(R.id.lin_xf).setAlpha(1);
                            findViewById(R.id.rela).setAlpha(1);
                            permissions[i] = true;
                            break;
                        case 1:
                            ImageView iv_dh = ((ImageView) findViewById(R.id.iv_dh));
                            iv_dh.setEnabled(true);
                            permissions[i] = true;
                            break;
                        case 2:
                            ImageView iv_cz = ((ImageView) findViewById(R.id.iv_cz));
                            iv_cz.setEnabled(true);
                            permissions[i] = true;
                            break;
                        case 3:
                            ImageView iv_nckyz = ((ImageView) findViewById(R.id.iv_nckyz));
                            iv_nckyz.setEnabled(true);
                            permissions[i] = true;
                            break;
                        case 4:
                            findViewById(R.id.iv_nckkk).setEnabled(true);
                            permissions[i] = true;
                            break;
                        case 5:
                            ImageView iv_tk = ((ImageView) findViewById(R.id.iv_tk));
                            iv_tk.setEnabled(true);
                            permissions[i] = true;
                            break;
                    }
                }
            }
        }
    }
    @Override
    public void onConnectionState(int type) {
        // Codes 291 and 293 put the float view in state 0. Codes 292, 294, 313 and 320 put it in
        // state 2. Any other code leaves the current state.
        if (type == 293 || type == 291) {
            floatView.setState(0);
        } else if (type == 292 || type == 294 || type == 313 || type == 320) {
            floatView.setState(2);
        }
    }
    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        // The parent handles the message first, then the NEW_MSG flag is logged.
        super.onTcpResult(info);
        logNewMsgFlag();
    }
    @Override
    public void onPrintState(int status) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request code 1 re-applies the authCode read in onCreate. The field is
        // not reloaded here.
        if (RESULT_OK==resultCode&&1== requestCode){
            applyPermissions();
        }
        // Request 99 is the ChangePasswordActivity launch from iv_other. Result 100 clears the
        // saved password and token and then logs out. This check runs separately from the one
        // above.
        if (requestCode == 99 && resultCode == 100) {
            prefs.saveString(Key.PASSWORD, null);
            prefs.saveString(Key.ZXSY_ACCESS_TOKEN,null);
            logout();
        }
    }
    @Override
    public void onBackPressed() {
        // Stores "push" as true on every back press, even one that only toggles the dialog.
        // onCreate stores false.
        prefs.saveBoolean("push",true);
        if (type == 0) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            } else {
                exitDialog.show();
            }
        } else if (type == 1) {
            finish();
        } else {
            logout();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy);
        // The intent extra takes priority over the copy saved in prefs.
        userInfo = (UserInfo) getIntent().getSerializableExtra(Key.INFO);
        if (userInfo != null) {
            authCode = userInfo.getAuth();
        } else {
            userInfo = (UserInfo) prefs.getObject(Key.USER_INFO);
            if (userInfo != null) {
                authCode = userInfo.getAuth();
            }
        }
        type = getIntent().getIntExtra(Key.TYPE, 0);

        // Type 10 logs out before any view fields are bound, before the dialog is built and before
        // isRunning is set.
        if (type == 10) {
            logout();
            return;
        }
        equipmentLayout = ((LinearLayout) findViewById(R.id.ln_euqipment));
        floatView = (FloatImageView) findViewById(R.id.floatView);
        soundButton = (ImageView) findViewById(R.id.iv_isbobao);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_menu);

        ((TextView) findViewById(R.id.tv_store_name)).setText( prefs.getString(Key.EMPLEE_NAME));
        ((TextView) findViewById(R.id.tv_store_phone)).setText(prefs.getString(Key.PHONE_NUM));
        // Hides the iv_other entry, which opens ChangePasswordActivity, along with the v_line
        // view.
        int is_admin = prefs.getInt(Key.IS_ADMIN, 0);
        if (is_admin == 1) {//1管理员，0普通用户
            findViewById(R.id.v_line).setVisibility(View.GONE);
            findViewById(R.id.iv_other).setVisibility(View.GONE);
        }
        // Both calls come after setContentView because they look up views.
        // updateEquipmentVisibility also needs equipmentLayout, which is bound above.
        applyPermissions();
        updateEquipmentVisibility();

        // The dialog's listener is this activity. The bt_confirm case in onNoDoubleClick clears
        // credentials, logs out and dismisses this dialog.
        exitDialog = new HintDialog(this);
        exitDialog.setConfirmListener(this);
        exitDialog.setTitle("是否退出示例收银?");

        isRunning = true;
        prefs.saveBoolean("push",false);
        // Starts the Baidu push service with the "api_key" value read from the app's metadata.
        PushManager.startWork(getApplicationContext(), 0, CommonUtils.getMetaValue(this, "api_key"));

        // A non-empty MAC starts PrintService, registers this activity for its callbacks and shows
        // the float view that onConnectionState updates. Otherwise the float view is hidden and
        // printServiceIntent stays null.
        String mac = Prefs.getInstance().getString(Key.BLUETOOTH_MAC);
        if (!TextUtils.isEmpty(mac)) {
            printServiceIntent = new Intent(this, PrintService.class);
            startService(printServiceIntent);
            PrintService.addCallback(this);
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.GONE);
        }
        boolean is_sound_open = prefs.getBoolean(Key.SOUND_OPEN,false);
        // The icon reflects SOUND_OPEN. The iv_isbobao click flips the same key.
        soundButton.setImageResource(is_sound_open?R.drawable.icon_k:R.drawable.icon_g);

        // The default is -1, so a missing pref also hides pre-authorization. INVISIBLE keeps the
        // view's space in the layout.
        int is_display_bank_pay = prefs.getInt(Key.IS_DISPLAY_BANK_PAY, -1);
        if (is_display_bank_pay != 1) {
            findViewById(R.id.iv_ysq).setVisibility(View.INVISIBLE);//不能使用预授权
        }
        // Reads SOFTWARE_TYPE again, this time with default -1. Only value 2 reveals these two
        // views, and nothing here hides them for other values.
        int software_type = prefs.getInt(Key.SOFTWARE_TYPE, -1);
        if (software_type == 2) {
            findViewById(R.id.ll_point_of_single).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_Kiyomidai).setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Clears the reconnection password and stops PrintService only if it was started. It also
        // stops the push proxy singleton, which happens on every destroy.
        prefs.saveString(Key.RECONNECTION_PSW, null);
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
        if (printServiceIntent != null) {
            PrintService.removeCallback(this);
            stopService(printServiceIntent);
        }
        PushProxyService.getPushProxyService().stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default is 10 here, unlike 0 in onCreate, so a new intent without a TYPE extra also
        // logs out. The local variable shadows the field, and the field keeps its value.
        int type = intent.getIntExtra(Key.TYPE, 10);
        if (type == 10) {
            logout();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        String shopId =prefs.getString(Key.SHOP_ID);
        String access_token = prefs.getString(Key.ZXSY_ACCESS_TOKEN);
        String merchantId = prefs.getString(Key.MERCHANT_ID);
        String emplee_id = prefs.getString(Key.EMPLEE_ID);
        String emplee_name = prefs.getString(Key.EMPLEE_NAME);
        Bundle b = new Bundle();
        Class cls = null;
        switch (v.getId()) {
            default:
                return;
            case R.id.ib_exit:
                // In type 0, the drawer is toggled and onBackPressed then toggles the exit dialog.
                // In other types, onBackPressed finishes or logs out directly.
                if (type == 0) {
                    toggleDrawer();
                }
                onBackPressed();
                return;
            case R.id.ib_open_menu:
                toggleDrawer();
                return;
            case R.id.lin_xf:
                // Each check uses the same index that applyPermissions sets for this view: 0
                // consume, 1 iv_dh, 2 iv_cz, 5 iv_tk, 3 iv_nckyz, 4 iv_nckkk.
                if (!permissions[0]) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                cls = XFActivity.class;
                break;
            case R.id.iv_dh:
                if (!permissions[1]) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                // The params field is replaced on every click that uses it. ScanModeActivity
                // receives TYPE 2 here, 3 for iv_tk and 4 for iv_nckyz.
                params=new Bundle();
                params.putInt(Key.TYPE, 2);
                CommonUtils.startActivity(this, ScanModeActivity.class, params);
                return;
            case R.id.iv_cz:
                if(!permissions[2]){
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                params=new Bundle();
                // Passes the user's limit amount as "maxAmount" and the user's shop id.
                params.putInt("maxAmount",userInfo.getLimit_amount());
                params.putString(Key.SHOP_ID,userInfo.getShop_id());
                CommonUtils.startActivity(this, CZActivity.class, params);
                return;
            case R.id.iv_tk:
                if (!permissions[5]) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                params=new Bundle();
                params.putInt(Key.TYPE, 3);
                CommonUtils.startActivity(this, ScanModeActivity.class, params);
                return;
            case R.id.iv_nckyz:
                if (!permissions[3]) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                params=new Bundle();
                params.putInt(Key.TYPE, 4);
                CommonUtils.startActivity(this, ScanModeActivity.class, params);
                return;
            case R.id.iv_nckkk://年次卡开卡
                if (!permissions[4]) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                cls = NCKListActivity.class;
                break;
            case R.id.iv_tjjj:
                cls = AddIntegralActivity.class;
                break;
            case R.id.iv_msg:
                cls = InvoiceMsgActivity.class;
                break;
            case R.id.iv_order:
                cls = StreamActivity.class;
                break;
            case R.id.iv_ticket:
                cls = TemplateActivity.class;
                break;
            case R.id.iv_other:
                // Request code 99 is the one matched in onActivityResult. A result of 100 there
                // logs out.
                CommonUtils.startActivityForResult(this, ChangePasswordActivity.class, 99);
                return;
            case R.id.iv_isbobao:
                // Flips the stored SOUND_OPEN value and swaps the icon to match: icon_k when on,
                // icon_g when off.
                boolean flag = prefs.getBoolean(Key.SOUND_OPEN,false);
                if (flag) {
                    prefs.saveBoolean(Key.SOUND_OPEN, false);
                    soundButton.setImageResource(R.drawable.icon_g);
                } else {
                    prefs.saveBoolean(Key.SOUND_OPEN, true);
                    soundButton.setImageResource(R.drawable.icon_k);
                }
                return;
            case R.id.floatView:
                cls = SearchPrintActivity.class;
                break;
            case R.id.iv_jbbb:
                // With no user info there is no employee or shop id to pass, so the same
                // no-permission toast is shown.
                if (userInfo == null) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                params=new Bundle();
                params.putString(Key.EMPLEE_ID, userInfo.getEmplee_id());
                params.putString(Key.SHOP_ID, userInfo.getShop_id());
                CommonUtils.startActivity(this,ZXSYJBBBActivity.class,params);
                return;
            case R.id.iv_jyjl:
                if (userInfo == null) {
                    CommonUtils.showToast(this, "无权限操作，请联系管理员设置权限。");
                    return;
                }
                params=new Bundle();
                params.putString("emp_id", userInfo.getEmplee_id());
                params.putString("shop_id",userInfo.getShop_id());
                params.putInt("is_cancel_deal",userInfo.getIs_cancel_deal());
                CommonUtils.startActivity(this, ZXSYRecordActivity.class,params);
                return;
            case R.id.iv_ysq:
                cls = PreAuthorizationActivity.class;
                break;
            case R.id.bt_confirm:
                // Credentials are cleared before logout() because logout() itself does not clear
                // them.
                prefs.saveString(Key.PASSWORD, null);
                prefs.saveString(Key.ZXSY_ACCESS_TOKEN,null);
                logout();
                exitDialog.dismiss();
                return;
            case R.id.iv_clean:
                // The clean-table and equipment screens get the same five keys.
                // AllTableListActivity instead uses "shopId", "token" and "cashierName".
                b.putString("clean_shopId",shopId);
                b.putString("clean_token",access_token);
                b.putString("merchantId",merchantId);
                b.putString("staffId",emplee_id);
                b.putString("clean_cashierName", emplee_name);
                CommonUtils.startActivity(this, CleanTableActivity.class, b);
                return;
            case R.id.iv_invoice:
                cls = InvoiceSettingActivity.class;
                break;
            case R.id.iv_sybz:
                params=new Bundle();
                params.putInt(Key.TYPE, 20);
                CommonUtils.startActivity(this, WebAppActivity.class, params);
                return;
            case R.id.iv_equitment:
                b.putString("clean_shopId", shopId);
                b.putString("clean_token", access_token);
                b.putString("merchantId", merchantId);
                b.putString("staffId", emplee_id);
                b.putString("clean_cashierName", emplee_name);
                CommonUtils.startActivity(this, EquipmentActivity.class, b);
                return;
            case R.id.ll_point_of_single:
                b.putString("shopId",shopId);
                b.putString("token",access_token);
                b.putString("merchantId", merchantId);
                b.putString("staffId",emplee_id);
                b.putString("cashierName",emplee_name);
                CommonUtils.startActivity(this, AllTableListActivity.class,b);
                return;

        }
        // Reached only through a break. Every case that breaks has set cls first.
        CommonUtils.startActivity(this, cls);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects TCP on every resume, then logs the NEW_MSG flag.
        connectTcpDefault();
        logNewMsgFlag();
    }
    /**
     * Logs the stored NEW_MSG value, or false if it was never saved.
     */
    public void logNewMsgFlag(){
        CommonUtils.log((Object) ("updateMsg:"+prefs.getBoolean(Key.NEW_MSG, false)));
    }

}
