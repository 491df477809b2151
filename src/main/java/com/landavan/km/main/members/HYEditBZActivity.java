/*
 * Edits a member's remark, capped at 140 characters, and posts it. On success the trimmed text is
 * handed back to the caller under TEXT_JS. It reuses the shop description layout and relabels it.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYBZ;
import com.landavan.km.util.CommonUtils;

public class HYEditBZActivity extends NetBaseActivity {
    private EditText editText;
    private String remark, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit_mdjs);
        userId = getIntent().getStringExtra(Key.USER_ID);
        remark = getIntent().getStringExtra(Key.TEXT_JS);
        editText = (EditText) findViewById(R.id.et_mdjs);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView hint = (TextView) findViewById(R.id.tv_hint);
        title.setText("备注信息");
        hint.setText("信息描述");
        editText.setHint("限制140字以内");
        // setFilters replaces any length filter from the layout, so both the cap and its toast
        // come from MaxLengthFilter below.
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(140)});
        if (remark != null) {
            editText.setText(remark);
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                saveRemark();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    private void saveRemark() {
        remark = editText.getText().toString().trim();
        RequestHYBZ request = new RequestHYBZ("/member/RemarkMember");
        request.setUser_id(userId);
        request.setRemark(remark);
        sendRequest(new NetRequest(request).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        Intent intent = new Intent();
        // remark holds the trimmed text set in saveRemark, which is what the server received.
        intent.putExtra(Key.TEXT_JS, remark);
        setResult(RESULT_OK, intent);
        closeSelf();
    }

    class MaxLengthFilter implements InputFilter {

        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // keep is the room left once the replaced range is removed. With 138 characters
            // already entered and 5 pasted at the cursor, keep = 140 - 138 = 2, so a toast is
            // shown and only the first 2 characters are inserted.
            int keep = maxLength - (dest.length() - (dend - dstart));

            if (keep < end - start) {
                CommonUtils.showToast(HYEditBZActivity.this, "超过最大长度限制");
            }

            // An empty result rejects the input; null, per the InputFilter contract, accepts
            // source unchanged.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

}
