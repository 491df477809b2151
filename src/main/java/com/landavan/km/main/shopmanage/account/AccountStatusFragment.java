/*
 * Shows the result page of account setup, with its look chosen by the type argument given to
 * newInstance. Type 1 turns the page into the under-review state: yellow subtitle text, a
 * different status icon, a visible back arrow and no done button. Other types keep the layout's
 * default content. Either button finishes the host activity.
 */
package com.landavan.km.main.shopmanage.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;

public class AccountStatusFragment extends BaseNetFragment {

    /**
     * Read from the arguments in onCreate; it is 0 only until then.
     */
    int type = 0;

    public static AccountStatusFragment newInstance(int type) {
        AccountStatusFragment fragment = new AccountStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance, which always sets the arguments bundle.
        type = getArguments().getInt(Key.TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_set_three, container, false);
        view.findViewById(R.id.bt_done).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView textView = (TextView) view.findViewById(R.id.tv_sub1);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_state);
        // onCreate runs before onCreateView, so type has already been read from the arguments
        // here.
        if (type == 1) {
            title.setText("审核中");
            textView.setTextColor(getResources().getColor(R.color.color_yellow));
            imageView.setImageResource(R.drawable.icon_wancheng1);
            view.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_back).setOnClickListener(this);
            view.findViewById(R.id.bt_done).setVisibility(View.GONE);
        }
        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void lazyLoad(boolean isForceRefresh) {
        if (!!isForceRefresh && mHasLoadedOnce) {
            return;
        }

        if (isPrepared && !isVisible) {
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
            case R.id.iv_back:
                // Both the done button and the back arrow close the whole activity rather than
                // just leaving this fragment.
                getActivity().finish();
                break;
        }
    }
}
