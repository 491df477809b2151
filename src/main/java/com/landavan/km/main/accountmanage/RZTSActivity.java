/*
 * Shows a notice whose layout depends on the TYPE extra. Type 0 shows only the OK button, type 1
 * only the back arrow, and type 2 the back arrow with the lxwm title and the lin1 and tv_hint
 * views hidden. Any other value keeps the layout as inflated. OK starts MainActivity and back
 * closes the screen.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.main.MainActivity;
import com.landavan.km.util.CommonUtils;

public class RZTSActivity extends BaseActivity2 {
    private TextView titleView;
    private ImageView backView;
    private Button okButton;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rzts);

        // With no TYPE extra this reads 0, which gives the OK-only layout.
        type = getIntent().getIntExtra(Key.TYPE, 0);

        okButton = (Button) this.findViewById(R.id.bt_ok);
        backView = (ImageView) this.findViewById(R.id.iv_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);

        if (type == 0) {
            backView.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            backView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else if (type == 2) {
            titleView.setText(R.string.lxwm);
            backView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            findViewById(R.id.lin1).setVisibility(View.GONE);
            findViewById(R.id.tv_hint).setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                CommonUtils.startActivity(this, MainActivity.class);
            // bt_ok has no break, so after starting MainActivity it also runs closeSelf.
            case R.id.iv_back:
                this.closeSelf();
                break;
        }
    }
}
