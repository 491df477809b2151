/*
 * Shows a dialog for entering how many portions of an ordered dish to return (type 0) or give free
 * (type 1), with optional reason buttons for returns. The constructor inflates the layout, looks
 * up the views, wires the click handlers and then fills the views for the given type; show() sizes
 * and displays the dialog. The reason buttons come from an inner adapter whose selection state
 * lives in a SelectionManager. On confirm, the entered number is validated and the selected
 * reasons are joined into one comma-separated string. Both go to the onResultListener and the
 * dialog closes, while cancel only closes it.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.ReasonData;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.List;
import java.util.Set;

/**
 * 退菜/赠菜数量对话框
 */
public class DishesReturnResonNumber implements View.OnClickListener {
    private View mRootView;
    private Dialog mAlertDialog;

    private TextView tv_text;
    /**
     * Holds the portion count as text; the plus and minus buttons and the confirm check each parse
     * it back to an int.
     */
    private EditText foot_number;
    private Activity mContext;
    private GridView mFlovorGridView;
    private AddOrderFood mOrderFoodModel;
    /**
     * Created only for type 0 when reasons exist, together with the adapter, so it is non-null
     * whenever the grid has an adapter; confirm treats null as no reasons chosen.
     */
    private SelectionManager mSelectionManager;
    private FlavorGirdAdapter mFlavorGirdAdapter;

    class ViewHolder {
        Button mServerBtn;
    }

    /**
     * Receives the validated count and the comma-joined reason names, which is an empty string
     * when none are selected.
     */
    public interface onResultListener {
        void onResult(int number, String reasonName);
    }

    private onResultListener resultListener;


    /**
     * 0 means returning a dish and 1 means giving it free; the value drives both the view setup
     * and the confirm rules.
     */
    private int mCurrentType;//当前操作类型
    private TextView tv_hint;
    private ImageButton ib_reduce;
    private ImageButton ib_add;
    private List<ReasonData> mReasonDataList;

    public DishesReturnResonNumber(Activity context, AddOrderFood modle, int type, List<ReasonData> list) {
        this.mOrderFoodModel = modle;
        this.mReasonDataList = list;
        init(context, type);
    }


    /**
     * The three setup calls must stay in this order: initBaseView writes to the views that
     * initView finds, and it calls setEnabled, which uses the plus and minus buttons that
     * initAction looks up.
     */
    private void init(Activity context, int type) {
        this.mContext = context;
        this.mCurrentType = type;
        mRootView = View.inflate(context, R.layout.dialog_dishes_flaver_number, null);
        mAlertDialog = new Dialog(context, R.style.BaseDialogTheme);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = mAlertDialog.getWindow();
        window.setWindowAnimations(R.style.exitAnimDialog);

        initView(mRootView);
        initAction(mRootView);
        initBaseView();
    }

    private void initAction(View rootView) {

        ib_reduce = (ImageButton) rootView.findViewById(R.id.icon_reduce);
        ib_reduce.setOnClickListener(this);

        ib_add = (ImageButton) rootView.findViewById(R.id.icon_add);
        ib_add.setOnClickListener(this);

        rootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    /**
     * A return starts at the full ordered quantity with the count not editable, so the whole
     * quantity is returned; a gift starts at 1 and is editable. Any other type leaves the views as
     * inflated.
     */
    private void initBaseView() {
        switch (mCurrentType) {
            case 0://退菜

                tv_hint.setText("退菜");

                tv_text.setText(mOrderFoodModel.getFoodName() + "");
                foot_number.setText(mOrderFoodModel.getNum() + "");
                // The grid is shown only when there is at least one reason; a null or empty list
                // hides it and leaves both the adapter and the selection manager unset.
                if (mReasonDataList != null && mReasonDataList.size() > 0) {
                    mFlovorGridView.setVisibility(View.VISIBLE);
                    mFlavorGirdAdapter = new FlavorGirdAdapter();
                    mSelectionManager = new SelectionManager(mFlavorGirdAdapter);
                    mSelectionManager.startAtionMode();
                    mFlovorGridView.setAdapter(mFlavorGirdAdapter);
                } else {
                    mFlovorGridView.setVisibility(View.GONE);
                }

                setEnabled(false);
                break;
            case 1://赠菜

                tv_hint.setText("赠菜");

                tv_text.setText(mOrderFoodModel.getFoodName() + "");
                mFlovorGridView.setVisibility(View.GONE);
                foot_number.setText("1");
                setEnabled(true);
                break;
        }
    }

    private void initSelect() {
        if (mOrderFoodModel == null) {

        }

    }


    /**
     * Shows one button per entry of mReasonDataList; it is only built when that list is non-empty,
     * so getCount never reads a null list.
     */
    private class FlavorGirdAdapter extends SelectionManager.SelectionBaseAdapter {

        @Override
        public void setSelectionManager(SelectionManager manager) {
        }

        @Override
        public int getCount() {
            return mReasonDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mReasonDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mRootView = null;
            ViewHolder viewHolder = null;
            // Rows are recycled through the ViewHolder tag; the button's position tag is refreshed
            // in both branches because a recycled row may now show a different reason.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                mRootView = View.inflate(mContext, R.layout.item_staff_server, null);
                viewHolder.mServerBtn = (Button) mRootView.findViewById(R.id.server_btn);
                viewHolder.mServerBtn.setTag(position);
                mRootView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.mServerBtn.setTag(position);
                mRootView = convertView;
            }

            ReasonData modle = mReasonDataList.get(position);

            if (modle != null) {
                viewHolder.mServerBtn.setText(modle.getReason() + "");
            }

            // Both colours are set on every bind so a recycled row does not keep the selected look
            // of the row it showed before.
            if (mSelectionManager != null && mSelectionManager.isItemSelect(position)) {
                viewHolder.mServerBtn.setBackgroundResource(R.drawable.order_select_green_state);
                viewHolder.mServerBtn.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {
                viewHolder.mServerBtn.setBackgroundResource(R.drawable.order_select_click_green_state);
                viewHolder.mServerBtn.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            // A new listener capturing this row's position is attached on each bind;
            // mSelectionManager is non-null here because it is created together with this adapter.
            viewHolder.mServerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectionManager.setItemtNegation(position);
                }
            });

            return mRootView;
        }


    }

    private void initView(View rootView) {
        tv_text = (TextView) rootView.findViewById(R.id.tv_text);
        foot_number = (EditText) rootView.findViewById(R.id.foot_number);
        mFlovorGridView = (GridView) rootView.findViewById(R.id.flavor_list);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
    }

    /**
     * 设置与菜量加减相关的view是否可用
     */
    private void setEnabled(boolean enabled) {
        foot_number.setEnabled(enabled);
        ib_add.setEnabled(enabled);
        ib_reduce.setEnabled(enabled);
    }

    /**
     * Clears the dialog reference after closing, so isShow reports false afterwards.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
        mAlertDialog = null;
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_reduce:

                // Empty text or a lone dot is ignored; any other text that is not a whole number
                // fails to parse and the click does nothing.
                String removeNumberString = foot_number.getText().toString().trim();
                if (TextUtils.isEmpty(removeNumberString) || removeNumberString.equals(".")) {
                    return;
                }
                int removeNumber;
                try {
                    removeNumber = Integer.valueOf(removeNumberString) - 1;
                } catch (NumberFormatException e) {
                    return;
                }
                // Clamps at zero: 1 becomes 0, and 0 stays 0.
                if (removeNumber < 0) {
                    removeNumber = 0;
                }
                foot_number.setText(removeNumber + "");
                break;
            case R.id.icon_add:
                String addNumberString = foot_number.getText().toString().trim();
                if (TextUtils.isEmpty(addNumberString) || addNumberString.equals(".")) {
                    return;
                }
                int addNumber;
                try {
                    addNumber = Integer.valueOf(addNumberString) + 1;
                } catch (NumberFormatException e) {
                    return;
                }
                // No upper limit is applied here, so 10000 becomes 10001; the range is enforced on
                // confirm.
                foot_number.setText(addNumber + "");
                break;
            case R.id.bt_confirm:
                String resultNumberString = foot_number.getText().toString().trim();
                if (TextUtils.isEmpty(resultNumberString) || resultNumberString.equals(".")) {
                    Tool.toastLongShow(mContext, "请输入数量");
                    return;
                }
                int resultNumber;
                try {
                    resultNumber = Integer.valueOf(resultNumberString);
                } catch (NumberFormatException e) {
                    Tool.toastLongShow(mContext, "数量只能在0-10000之间");
                    return;
                }

                // Zero gets its own message before the range test, so the accepted range is in
                // effect 1 to 10000.
                if (resultNumber == 0) {
                    Tool.toastLongShow(mContext, "数量不能为0");
                    return;
                }

                if (resultNumber < 0 || resultNumber > 10000) {
                    Tool.toastLongShow(mContext, "数量只能在0-10000之间");
                    return;
                }
                if (mCurrentType == 0) {//退菜
                    // A return cannot exceed the ordered quantity: with 3 portions ordered,
                    // entering 5 is rejected.
                    if (mOrderFoodModel.getNum() < resultNumber) {
                        Tool.toastLongShow(mContext, "数量不能超过当前份数");
                        return;
                    }
                }

                String finalResult = "";
                boolean isFirst = true;

                // Without a selection manager (a gift, or no reasons available) the reason string
                // stays empty.
                if (mSelectionManager != null) {
                    if (mSelectionManager.getSelectCount() > 0) {
                        Set<Integer> integer = mSelectionManager.getSelectSet();
                        // Joins reason names in the iteration order of the returned set, so
                        // selecting reasons A and C gives "A,C". isFirst only flips after a
                        // non-null entry, so skipping a null entry never produces a leading comma.
                        for (Integer poistion : integer) {
                            ReasonData data = mReasonDataList.get(poistion);
                            if (data != null) {
                                finalResult += isFirst ? data.getReason() : "," + data.getReason();
                                isFirst = false;
                            }
                        }
                    }
                }

                Log.e("", "finalResult:" + finalResult);

                // The listener is optional; without it, confirm only closes the dialog.
                if (resultListener != null) {
                    resultListener.onResult(resultNumber, finalResult);
                }
                // 确认后同样关闭对话框
            case R.id.bt_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void show() {
        // The content view is attached here rather than in init. The window width is then set to
        // 5/6 of the display width by integer division before showing.
        mAlertDialog.setContentView(mRootView);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        lp.width = display.getWidth() * 5 / 6;

        mAlertDialog.getWindow().setAttributes(lp);
        mAlertDialog.show();

    }
}
