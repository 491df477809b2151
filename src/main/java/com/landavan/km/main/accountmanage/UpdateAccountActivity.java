/*
 * Hosts a fragment flow in frameLayout. A fresh start adds VerifyAccountFragment, and openPage
 * swaps in UpdateAccountFragment pages with slide animations and back-stack entries. Back presses
 * go through goBack, which pops those entries or finishes the activity depending on the back-stack
 * count.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;

public class UpdateAccountActivity extends NetBaseActivity {

    protected void showFragment(Fragment f) {
        // add() without addToBackStack, so the first fragment is not a back-stack entry and the
        // count starts at 0.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, f).commit();
    }

    protected void replaceFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations are the enter, exit, pop-enter and pop-exit animations, so popping
        // slides the other way.
        ft.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out,
                R.anim.activity_left_in, R.anim.activity_right_out);
        ft.replace(R.id.frameLayout, f);
        // Each replace adds one entry. After one openPage the count is 1, and goBack pops back to
        // the verify fragment.
        ft.addToBackStack((String) null);
        ft.commit();
    }

    protected void openPage(String page) {
        replaceFragment(UpdateAccountFragment.newInstance(page));
    }

    /**
     * Back is routed through goBack instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgzh);
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second one.
        if (savedInstanceState == null) {
            showFragment(VerifyAccountFragment.newInstance());
        }
    }

    protected void goBack() {
        // A count of 2 finishes the activity, the same as 0 does. Only 1, or more than 2, calls
        // popBackStack() and keeps the activity open.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 2) {
            finish();
        } else if( count > 0){
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
