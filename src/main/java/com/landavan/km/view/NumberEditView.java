/*
 * A quantity stepper made of plus and minus buttons around an EditText, inflated from a layout
 * into this RelativeLayout. number is the shared state. Button clicks change it, keep it between 0
 * and 10000, and write it back into the field, while typing parses the field into it. Both paths
 * report the value to the optional OnNumberChangeListener. Because updateEditText also fires the
 * text watcher, one click notifies the listener twice with the same value.
 */
package com.landavan.km.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.landavan.km.R;

public class NumberEditView extends RelativeLayout implements View.OnClickListener {

	private View rootView;
	private Button addButton;
	private Button reduceButton;
	private EditText numberEdit;
	private int number;
	private Context context;
	private OnNumberChangeListener listener;
	
	
	private boolean multiple = false;

	public NumberEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Passing this as the root attaches the layout's views directly to this RelativeLayout,
		// and the returned rootView is this view itself.
		rootView = View.inflate(context, R.layout.frame_number_edit, this);
		addButton = (Button) rootView.findViewById(R.id.numberAdd);
		reduceButton = (Button) rootView.findViewById(R.id.numberReduce);
		numberEdit = (EditText) rootView.findViewById(R.id.numberEdit);

		bindListeners();
	}

	private void bindListeners() {
		addButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);

		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				String str = s.toString().trim();
				if (TextUtils.isEmpty(str)) {
					// An emptied field sets number to 0 but leaves the field blank; isInputEmpty
					// lets callers tell that case apart from a typed 0.
					number = 0;
				} else {
					// Non-digit text or a value beyond int range, e.g. "99999999999", counts as 0 too.
					try {
						number = Integer.valueOf(str);
					} catch (NumberFormatException e) {
						number = 0;
					}
				}

				notifyNumberChanged();
			}
		});
	}

	private void notifyNumberChanged() {
		if (listener != null) {
			listener.onNumberChanged(number);
		}
	}
	
	public boolean isInputEmpty() {
		if (TextUtils.isEmpty(numberEdit.getText().toString())) {
			return true;
		}
		
		return false;
	}

	public void updateEditText() {
		numberEdit.setText(number + "");
	}

	public int getCurrentNumber() {
		return this.number;
	}

	public OnNumberChangeListener getOnNumberChangeListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.numberAdd: // 点击增加数量
			if (multiple) {
				number += 10;
			} else {
				number++;
			}

			// Caps only the add path: in multiple mode 9995 + 10 becomes 10000, not 10005.
			if(number >= 10000){
				number = 10000;
			}
			break;
		case R.id.numberReduce: // 点击减少数量
			if (multiple) {
				number -= 10;
			} else {
				number--;
			}

			// Floors only the reduce path: in multiple mode 5 - 10 gives -5, which is clamped to
			// 0.
			if (number < 0) {
				number = 0;
			}
			break;
		default:
			// Any other id returns before the field is rewritten or the listener is notified.
			return;
		}

		updateEditText();
		notifyNumberChanged();
	}

	/**
	 * 设置商品的初始数量
	 * 
	 * @param number
	 */
	public void setInitData(int number) {
		// Stored without clamping; setText then fires the text watcher, which parses the value
		// again and notifies the listener.
		this.number = number;
		updateEditText();
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
		// Only the true case touches the field, so turning multiple off again leaves the field
		// disabled.
		if (multiple) {
			numberEdit.setEnabled(false);
		}
	}

	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	public interface OnNumberChangeListener {

		void onNumberChanged(int number);
	}

}
