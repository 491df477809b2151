/*
 * Extends BaseActivity for network screens: a shared HTTP client, a progress dialog built in
 * onCreate and toggled by proShow and proDismiss, and a request list whose entries are cancelled
 * in onDestroy. isNeedLogout calls exitSystem when a server message equals ERROR_MSG; exitSystem
 * clears the stored token and shop id, posts a FinishEvent, and opens the login screen.
 * getResources is overridden so resources are read under a default configuration.
 */
package com.landavan.km.onlinemoney.canyin.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.activity.LoginActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.VerInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.onlinemoney.canyin.dialog.ProDialog;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.FinishEvent;
import com.landavan.km.bean.Prefs;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.LoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class BaseNetActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
     * tell the results apart.
     */
    public static final int CHECKVERSION = 100;
    public static String ERROR_MSG = "\u767B\u5F55\u5DF2\u5931\u6548,\u8BF7\u91CD\u65B0\u767B\u5F55";
    public static final int FILE_SELECT_CODE = 4;
    public static final int PHOTO_REQUEST_CUT = 3;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * Two fixed decimals, no grouping: 3.5 becomes "3.50" and 1234.567 becomes "1234.57".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###0.00");
    public TextView tvNoMsg;
    public ImageView imgRefresh;
    public LoadingView loadingView;
    protected com.loopj.android.http.AsyncHttpClient asyncHttpClient;
    public long area_id;
    public long genre_id;
    public Prefs prefs;
    private ArrayList<NetRequest> mRequestList;
    private NetRequest mRequestFrameTemp;
    private ProDialog mProDialog;
    private VerInfo verInfo;
    public View viewContent;

    public BaseNetActivity() {
        asyncHttpClient = new com.loopj.android.http.AsyncHttpClient();
        area_id = -1L;
        genre_id = -1L;
        mRequestList = new ArrayList();
    }

    public void exitSystem() {
        Log.e("LoginAct", "exitSystem");
        Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
        Prefs.getInstance().saveInt(Key.SHOP_ID, 0);
        // Posted before the login screen starts, so listeners on the ActivityChange bus are told
        // first.
        EventBusManager.getEventBusManager().getEventBus(com.landavan.km.onlinemoney.canyin.event.EventBusManager.EventBusModule.ActivityChange).post(new FinishEvent());
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, 2);
        CommonUtils.startActivity(this, com.landavan.km.activity.LoginActivity.class, bundle);
        finish();
    }

    public String getAgent() {
        return "管理员";
    }

    /**
     * Every call resets the configuration to defaults before returning, so values such as font
     * scale come from defaults rather than device settings.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public void imgRefreshClick() {
    }

    public void isNeedLogout(String s) {
        // Only an exact match with ERROR_MSG logs out; other error texts are ignored.
        if (!TextUtils.isEmpty(s) && ERROR_MSG.equals(s))
            exitSystem();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProDialog = new ProDialog(this);
        prefs = Prefs.getInstance();
    }

    protected void onDestroy() {
        NetRequest netrequest;
        // Marks each listed request cancelled, then empties the list before the superclass
        // teardown.
        for (Iterator iterator = mRequestList.iterator(); iterator.hasNext(); netrequest.setCancel(true))
            netrequest = (NetRequest) iterator.next();

        mRequestList.clear();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    public void proDismiss() {
        if (mProDialog != null && mProDialog.isShowing())
            mProDialog.dismiss();
    }

    public void proShow() {
        // Rebuilt here if missing; the isShowing check avoids showing the same dialog twice.
        if (mProDialog == null)
            mProDialog = new ProDialog(this);
        if (!mProDialog.isShowing())
            mProDialog.show();
    }

    public void proShow(String s) {
        if (mProDialog == null)
            mProDialog = new ProDialog(this, s);
        if (!mProDialog.isShowing())
            mProDialog.show();
    }

    /**
     * Inner class, so getCurrentFocus reads the enclosing activity's focused view.
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {
        public void onScroll(AbsListView abslistview, int i, int j, int k) {
        }

        public void onScrollStateChanged(AbsListView abslistview, int scrollState) {
            // Focus is cleared as soon as the user starts dragging the list.
            if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View view = getCurrentFocus();
                if (view != null)
                    view.clearFocus();
            }
        }
    }
}
