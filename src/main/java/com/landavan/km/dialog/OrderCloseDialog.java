/*
 * Asks for a reason to close an order in a bottom sheet with three choices. The chosen view shows
 * a check icon and the others a plain circle. The choice is kept as an int from 1 to 3 and turned
 * into a fixed text only on OK, which passes it to the ReasonListener and dismisses. The close
 * icon dismisses without notifying.
 */
package com.landavan.km.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landavan.km.R;

public class OrderCloseDialog extends DialogFragment implements View.OnClickListener  {

    private ReasonListener listener;
    private View overtimeView;
    private View spiteView;
    private View stockoutView;

    /**
     * 1, 2 or 3 for the overtime, spite and stockout views; any other value leaves the reason text
     * empty.
     */
    private int reason;

    private void initViews(Dialog dialog){
        // Reset each time onCreateDialog runs, so the first choice is selected whenever the dialog
        // is built.
        reason = 1;
        dialog.findViewById(R.id.iv_close_order).setOnClickListener(this);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(this);
        overtimeView = dialog.findViewById(R.id.v_overtime);
        spiteView = dialog.findViewById(R.id.v_spite);
        stockoutView = dialog.findViewById(R.id.v_stockout);
        overtimeView.setOnClickListener(this);
        spiteView.setOnClickListener(this);
        stockoutView.setOnClickListener(this);
        overtimeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
    }

    public void setListener(ReasonListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close_order:
                // Falls through to the dismiss below without calling the listener.
                break;
            case R.id.v_overtime:
                // Re-tapping the current choice does nothing. Choosing another redraws all three
                // views so exactly one shows the check.
                if(reason == 1){
                    return;
                }
                reason = 1;
                overtimeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                spiteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                stockoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));

                // Option taps return here, so the dialog stays open.
                return;
            case R.id.v_spite:
                if(reason == 2){
                    return;
                }
                reason = 2;
                overtimeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                spiteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                stockoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));

                return;
            case R.id.v_stockout:
                if(reason == 3){
                    return;
                }
                reason = 3;
                overtimeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                spiteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                stockoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));


                return;
            case R.id.bt_ok:
                if(listener!=null){
                    // With no listener, no text is built and the dialog still closes.
                    String reasonStr = "";
                    if(reason == 1){
                        reasonStr = "未及时付款";
                    } else if(reason ==2 ){
                        reasonStr = "恶意购买";
                    } else if(reason ==3){
                        reasonStr = "缺货";
                    }
                    listener.onReasonSelected(reasonStr);
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置dialog的样式
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diglog_order_close);
        dialog.setCanceledOnTouchOutside(true);
        // 获取窗口
        Window window = dialog.getWindow();
        // 设置窗口宽高
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity and MATCH_PARENT width make the window span the bottom edge of the
        // screen.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initViews(dialog);

        return dialog;
    }

    public interface ReasonListener{
        void onReasonSelected(String reason);
    }

}
