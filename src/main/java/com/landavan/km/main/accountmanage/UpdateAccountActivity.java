package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v4.a.w;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;

public class UpdateAccountActivity extends NetBaseActivity {

    /**
     * Adds the first fragment into frameLayout, with no animations set.
     */
    protected void showFragment(l f) {
        getSupportFragmentManager().a().a(R.id.frameLayout, f).c();
    }

    protected void replaceFragment(l f) {
        w ft = getSupportFragmentManager().a();
        ft.a(R.anim.activity_right_in, R.anim.activity_left_out,
                R.anim.activity_left_in, R.anim.activity_right_out);
        ft.b(R.id.frameLayout, f);
        ft.a((String) null);
        ft.c();
    }

    protected void openPage(String page) {
        // Each page replaces the current fragment through the animated transaction above.
        replaceFragment(UpdateAccountFragment.newInstance(page));
    }

    /**
     * Back is routed through showLoadingState instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        showLoadingState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgzh);
        showFragment(VerifyAccountFragment.showLoadingView());
    }

    protected void showLoadingState() {
        // A count of 2 finishes the activity, the same as 0 does. Only 1, or more than 2, calls
        // b() and keeps the activity open.
        int count = getSupportFragmentManager().d();
        if (count == 2) {
            finish();
        } else if( count > 0){
            getSupportFragmentManager().b();
        } else {
            finish();
        }
    }
}
