/*
 * Adds a right-hand clear icon to an EditText that shows only while the field has focus and holds
 * text, and lets the owner switch typing off. A focus listener stores focus in a field that the
 * text watcher reads to decide icon visibility. Keyboard input passes through a wrapper around the
 * input connection, which refuses committed text and key events while input is disabled. setInput
 * also changes focusability and the icon state.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.landavan.km.R;

public class CusPhoneEditText extends EditText {

    private Drawable clearIcon;
    private boolean hasFocus;
    /**
     * InputGuardConnection reads this on each commit and key event; it changes only through
     * setInput.
     */
    private boolean inputEnabled = true;

    public CusPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init(){
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_shanchu);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearDrawableVisible(false);
        setOnFocusChangeListener(new PhoneFocusListener());
        addTextChangedListener(new PhoneTextWatcher());
        setClearDrawableVisible(false);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection handed to the input method is wrapped, so the guard applies to each
        // keyboard session.
        return new InputGuardConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class InputGuardConnection extends InputConnectionWrapper {
        public InputGuardConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The && short-circuits, so while input is disabled the text is never forwarded and
            // false is returned.
            return inputEnabled && super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return inputEnabled && super.sendKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight()))) {
                    // Clearing goes through setText, not the input connection, so it works even
                    // while input is disabled.
                    this.setText("");

            }
        }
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

    private class PhoneTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 这个空着就行
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (hasFocus) {
                // The watcher acts only while the field is focused, so without focus it leaves the
                // icon as set elsewhere, for example by setInput(false).
                setClearDrawableVisible(s.length() > 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 这个也空着就行
        }
    }

    private class PhoneFocusListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CusPhoneEditText.this.hasFocus = hasFocus;
            if (hasFocus) {
                setClearDrawableVisible(CusPhoneEditText.this.hasFocus && CusPhoneEditText.this.getText().toString().length() >= 1);

            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    /**
     * 设置是否允许输入；不允许时取消焦点并显示清除图标
     * @param enabled true 允许输入
     */
    public void setInput(boolean enabled) {
        this.inputEnabled = enabled;
        if (!enabled) {
            setFocusable(false);
            // This runs after setFocusable(false), whose loss of focus makes the focus listener
            // hide the icon, so this order leaves the icon shown for tapping.
            setClearDrawableVisible(true);

        } else {
            setFocusable(true);
            // setFocusable(false) also cleared focusability in touch mode, so it is restored here
            // before focus is requested.
            setFocusableInTouchMode(true);
            // Regaining focus runs the focus listener, which shows the icon again only if text is
            // present.
            requestFocus();
            findFocus();

        }
    }
}
