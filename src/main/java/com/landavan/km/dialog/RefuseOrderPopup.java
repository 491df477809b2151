/*
 * Dialog for refusing goods in an order. It shows the ShopGoodsInfo's name, price with ¥ and
 * barcode, and takes a quantity through a field filtered by DecimalInputFilter. The reason comes
 * from a spinner filled from the refuse_season_values array. Confirm requires a non-empty
 * quantity, then hands the quantity and reason value to OnRefuseListener and dismisses; cancel
 * only dismisses.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.ShopGoodsInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.DecimalInputFilter;

public class RefuseOrderPopup extends BaseDialog implements View.OnClickListener {
    private EditText numberInput;
    private OnRefuseListener listener;
    private TextView nameView;
    private TextView moneyView;
    private TextView barcodeView;
    private ShopGoodsInfo goods;
    private Context context;
    private Spinner spinner;
    /**
     * Starts empty and is overwritten on each spinner selection.
     */
    private String reasonValue = "";

    public RefuseOrderPopup(Context context, ShopGoodsInfo goods) {
        super(context);
        this.context = context;
        this.goods = goods;
        getDialog().findViewById(R.id.bt_cancel).setOnClickListener(this);
        getDialog().findViewById(R.id.bt_confirm).setOnClickListener(this);
        numberInput = (EditText) getDialog().findViewById(R.id.edt_num);
        nameView = (TextView) getDialog().findViewById(R.id.tv_name);
        moneyView = (TextView) getDialog().findViewById(R.id.tv_money);
        barcodeView = (TextView) getDialog().findViewById(R.id.tv_barcodenumber);
        spinner = (Spinner) getDialog().findViewById(R.id.spinner_simple);

        // Must run after the spinner lookup above; context is stored earlier because initSpinner
        // reads resources through it.
        initSpinner();

        numberInput.setFilters(new InputFilter[]{new DecimalInputFilter()});

        nameView.setText(goods.getName());
        moneyView.setText("¥" + goods.getSellingprice());
        barcodeView.setText(goods.getBarcodenumber());
    }

    private void submit(String refuseNumber) {
        if (listener != null) {
            // The listener is called before dismiss; without one, the dialog still closes.
            listener.onSubmit(refuseNumber, reasonValue);
        }
        dismiss();
    }

    private void initSpinner() {
        // Width and offsets are given in pixels.
        spinner.setDropDownWidth(200);
        spinner.setDropDownHorizontalOffset(100);
        spinner.setDropDownVerticalOffset(100);

        final String[] reasons = context.getResources().getStringArray(R.array.refuse_season_values);
        final ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, reasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends "1" instead of its label. Any other position sends the array
                // entry at that index, e.g. position 2 sends reasons[2].
                if (position != 0) reasonValue = reasons[position];
                else reasonValue = "1";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_refuse_order;
    }

    public void setListener(OnRefuseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_confirm:
                String number = numberInput.getText().toString().trim();
                // Because of the trim, a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(number)) {
                    CommonUtils.showToast(context, "请输入商品数量！");
                    return;
                }
                submit(number);
                break;
        }
    }

    public interface OnRefuseListener {
        void onSubmit(String number, String reasonValue);
    }
}
