/*
 * Base for wheel adapters showing one line of centred text per item: subclasses give the count and
 * the text for an index, and getItem builds or reuses a TextView, fills it, then lets
 * configureTextView style it. Blank slots beyond a non-cyclic range use the same kind of view with
 * empty text. Observers are kept here, and subclasses call notifyDataChangedEvent after changing
 * data so registered wheels rebuild.
 */
package com.landavan.km.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器基类：每项一个 TextView，文字由 getItemText 给出
 */
public abstract class BaseWheelTextAdapter implements WheelAdapter {

    /** 选中项文字颜色 */
    public static final int SELECTED_TEXT_COLOR = 0xFFFD6363;
    public static final int DEFAULT_TEXT_COLOR = Color.LTGRAY;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    private List<DataSetObserver> observers;

    protected BaseWheelTextAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Returns null for an index outside 0 to count - 1.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // Null text is shown as an empty string.
        textView.setText(text == null ? "" : text);
        configureTextView(textView, index);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Blank slots reuse any TextView convertView with its text cleared.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    /** 设置文字样式，子类可重写（如选中项变色） */
    protected void configureTextView(TextView view, int index) {
        // By default every item gets the same colour; NumericWheelAdapter overrides this to
        // highlight one index.
        view.setTextColor(DEFAULT_TEXT_COLOR);
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        // 8 dp of vertical padding converted to pixels, e.g. density 2 gives 16 px above and
        // below; with the text size this sets the item height WheelView measures.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setLines(1);
        return textView;
    }

    protected View inflateView(int resource, ViewGroup parent) {
        return inflater.inflate(resource, parent, false);
    }

    protected TextView findTextView(View view, int textResource) {
        return (TextView) view.findViewById(textResource);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer list is created on first registration.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** 数据或显示改变，滚轮重绘 */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            // A copy lets an observer unregister during its callback.
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }
}
