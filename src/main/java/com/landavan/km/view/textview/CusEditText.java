/*
 * Adds a right-hand action icon to an EditText that appears only while the field has focus and
 * holds text. For ordinary fields the icon clears the text. When the inflated input type is a text
 * or numeric password, the icon is an eye that toggles between masked and plain text. A focus
 * listener records focus in a shared flag, and the text watcher reads that flag to decide
 * visibility. The watcher also resets password fields to masked when they are emptied, and it
 * forwards each change to an optional TextChangedListener.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.landavan.km.R;

public class CusEditText extends EditText {

    /**
     * This is the right compound drawable shown as the action icon, swapped between eye images in
     * password mode. It is re-bounded after each replacement because setCompoundDrawables draws
     * nothing without bounds.
     */
    private Drawable clearIcon;

    /**
     * Mirrors focus as reported by FocusClearListener; text changes update the icon only while
     * this is true.
     */
    private boolean hasFocus;
    private TextChangedListener onTextChangedListener;

    private boolean passwordMode = false;
    private boolean passwordVisible = false;

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init(){
        // Index 2 is the right drawable, so one set in layout XML is used in place of the default
        // clear image.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_shanchu);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearDrawableVisible(false);
        setOnFocusChangeListener(new FocusClearListener());
        addTextChangedListener(new ClearVisibilityWatcher());
        setClearDrawableVisible(false);


        // The comparison is exact: textPassword is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        // and numberPassword is TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD. Any extra
        // flag, or another password variation, leaves the field in clear mode.
        if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)

                || getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)){
            passwordMode = true;
            passwordVisible = false;
            clearIcon = getResources().getDrawable(R.drawable.icon_yanj_n);
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }else{
            passwordMode = false;
        }

    }

    public TextChangedListener getOnTextChanged() {
        return onTextChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The band between width minus total right padding and width minus plain right padding
            // is where the right drawable sits. For example, width 300, padding 10, a 48-wide icon
            // and drawable padding 2 give x in (240, 290). With no drawable shown the two bounds
            // meet, so the band is empty.
            if ((event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight()))) {

                if (passwordMode){
                    if (!passwordVisible){
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        clearIcon = getResources().getDrawable(R.drawable.icon_yanj_f);
                        passwordVisible = true;
                    }else{
                        setTransformationMethod(PasswordTransformationMethod.getInstance());

                        clearIcon = getResources().getDrawable(R.drawable.icon_yanj_n);
                        passwordVisible = false;
                    }

                    clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

                    // The drawable is set directly rather than through setClearDrawableVisible, so
                    // focus is not checked and the new eye image shows at once.
                    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                            clearIcon, getCompoundDrawables()[3]);

                }else{
                    this.setText("");
                }


            }
        }
        // The event still goes to EditText, so the tap also places the cursor as usual.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setClearDrawableVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    private class ClearVisibilityWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int length  = s.length();
            // Emptying a password field returns it to masked input with the closed-eye image, so
            // the next text typed starts hidden.
            if (length == 0 && passwordMode){
                setTransformationMethod(PasswordTransformationMethod.getInstance());
                clearIcon = getResources().getDrawable(R.drawable.icon_yanj_n);
                passwordVisible = false;
                clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

            }
            if (hasFocus) {
                // While focused, the icon follows the text: it is shown when the text is non-empty
                // and removed when it is empty.
                setClearDrawableVisible(s.length() > 0);
            }

            if (onTextChangedListener != null){
                // The listener runs after the icon logic and receives the same arguments the
                // watcher got.
                onTextChangedListener.onTextChange(s,start,before,count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public void setOnTextChanged(TextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    private class FocusClearListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CusEditText.this.hasFocus = hasFocus;
            if (hasFocus) {
                setClearDrawableVisible(CusEditText.this.hasFocus && CusEditText.this.getText().toString().length() >= 1);

            } else {
                // Losing focus hides the icon whatever the text.
                setClearDrawableVisible(false);
            }
        }
    }

    public interface TextChangedListener{
        void onTextChange(CharSequence s, int start, int before, int count);
    }
}
