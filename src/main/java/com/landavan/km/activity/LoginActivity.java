package com.landavan.km.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.main.MainActivity;
import com.landavan.km.onlinemoney.canyin.util.AppManager;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PermissionUtils;

import java.util.ArrayList;

public class LoginActivity extends NetBaseActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<BaseLazyFragment> fragments;

    @BindView(R.id.copy_right)
    TextView copyRight;

    @BindView(R.id.version)
    TextView version;

    private ViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // A missing extra defaults to 2, so a plain launch is handled as a logout.
        int type = getIntent().getIntExtra(Key.TYPE, 2);
        if (type == 2) {
            prefs.saveObject(Key.USER_INFO, null);
            prefs.saveString(Key.PASSWORD, null);
            KMApp.clearCachedData();
            checkVersion(this);
        }

        fragments = new ArrayList<>();

        fragments.add(LoginAdminFragment.newInstance());
        // The order of adds fixes the page order: the admin page is at index 0 and the other page
        // at 1.
        fragments.add(LoginSYYFragment.newInstance());

        initViewPager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(int requestCode) {
                }

                @Override
                public void onDenied() {
                }
            });
        }
        showVersionInfo();
        requestOverlayPermission();
    }

    @Override
    public void onBackPressed() {
        // Backing out of the login screen calls closeTcp and then exits the whole app through
        // AppManager.
        super.onBackPressed();
        closeTcp();
        exitApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent only runs when this existing instance receives a new intent. Type 2 or no
        // type leaves the login screen open.
        int type = intent.getIntExtra(Key.TYPE, 2);
        if (type == 0 || type == 1) {
            CommonUtils.startActivity(LoginActivity.this, MainActivity.class);
            closeSelf();
        }
    }

    // Asks for the overlay permission when it has not been granted yet
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Opens the system settings page for this package so the user can grant the
                // permission there.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                        444);
            }
        }
    }

    protected void exitApp() {
        AppManager.getAppManager().AppExit(LoginActivity.this);
    }

    private void showVersionInfo() {
        String localVersionName =
                CommonUtils.getVersionName(this) != null ? CommonUtils.getVersionName(this) : "";
        version.setText("V" + localVersionName);
        copyRight.setText(getResources().getString(R.string.home_all_right,
                TimeHelper.getCurrentYear()));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public static class LoginPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseLazyFragment> fragments;

        public LoginPagerAdapter(FragmentManager fm, ArrayList<BaseLazyFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds, for
            // example after recreation, instead of calling getItem. Replacing the list slot keeps
            // the list in step with the fragment actually shown.
            BaseLazyFragment fragment = (BaseLazyFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
