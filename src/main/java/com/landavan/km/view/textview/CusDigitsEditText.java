/*
 * Restricts an EditText to a fixed set of characters by installing a NumberKeyListener subclass.
 * The accepted characters come from a string resource when the view is constructed, or from a
 * caller-supplied string and input type later through setDigits. Each call replaces the previous
 * key listener.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import com.landavan.km.R;

/**
 * 只能输入指定字符的EditText
 */
public class CusDigitsEditText extends EditText {

    public CusDigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyListener();
    }


    private void initKeyListener(){

        // 允许输入的字符取自 R.string.digits
        final String strDigits  = getResources().getString(R.string.digits);

        setKeyListener(new CustomDigitsKeyListener(strDigits,InputType.TYPE_CLASS_TEXT));
    }

    public void setDigits(String strDigits,int inputType){
        setKeyListener(new CustomDigitsKeyListener(strDigits,inputType));
    }

    class CustomDigitsKeyListener extends NumberKeyListener{

        String digits ;

        int inputType;

        public CustomDigitsKeyListener(String digits,int inputType){
            this.digits = digits;
            this.inputType = inputType;
        }

        @Override
        protected char[] getAcceptedChars() {
            // Each char of the string becomes an accepted character, and a new array is built on
            // each call.
            return digits.toCharArray();
        }

        @Override
        public int getInputType() {
            // This value is reported to the input method, so the keyboard shown follows it rather
            // than the accepted characters.
            return inputType;
        }
    }
}
