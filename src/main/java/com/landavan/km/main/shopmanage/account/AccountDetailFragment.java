/*
 * Shows a read-only summary of the bank account held by the hosting JSZHActivity, with the holder
 * name and account number masked. Views are bound in onCreateView and filled in onActivityCreated
 * from the activity's shared bankInfo. The back row hands control to the activity's handleBack,
 * and the bank row hands it to showStepTwo.
 */
package com.landavan.km.main.shopmanage.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.Prefs;

public class AccountDetailFragment extends BaseNetFragment {

    private TextView bankNameView, nameView, accountView;
    /**
     * Cast from the host in onCreate, so the fragment must be attached to a JSZHActivity, whose
     * bankInfo it reads.
     */
    private JSZHActivity activity;

    public static AccountDetailFragment newInstance() {
        AccountDetailFragment fragment = new AccountDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (JSZHActivity) getActivity();
        prefs = Prefs.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_set_four, container, false);

        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        accountView = (TextView) view.findViewById(R.id.tv_account);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.re_bank).setOnClickListener(this);

        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void lazyLoad(boolean refresh) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views already exist. A status code of -1 leaves the
        // layout's default text.
        if (activity.bankInfo != null && activity.bankInfo.getStatus_code() != -1) {
            bankNameView.setText(activity.bankInfo.getBank_name());

            String name = activity.bankInfo.getUser_name();
            if (!TextUtils.isEmpty(name) && name.length() > 0) {
                // Keeps only the last character, so "ABC" becomes "**C".
                nameView.setText("**" + name.substring(name.length()-1, name.length()));
            }

            String account = activity.bankInfo.getAccount();
            // More than four characters shows only the last four: 6222020212345678 gives "****
            // **** **** 5678". One to four characters are shown in full after the mask.
            if (!TextUtils.isEmpty(account) && account.length() > 4) {
                accountView.setText("**** **** **** " + account.substring(account.length() - 4, account.length()));
            } else if (!TextUtils.isEmpty(account)) {
                accountView.setText("**** **** **** " + account);
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.handleBack();
                break;
            case R.id.re_bank:
                activity.showStepTwo();
                break;
        }
    }
}
