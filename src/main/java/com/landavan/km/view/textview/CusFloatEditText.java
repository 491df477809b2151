/*
 * Shapes typed text toward a one-digit number with one decimal place, capped at 9.9, by rewriting
 * the field from its own onTextChanged. Each rewrite calls setText, which runs onTextChanged again
 * on the new text, and then moves the cursor to the end.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class CusFloatEditText extends EditText implements TextWatcher{
    public CusFloatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        this.addTextChangedListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String temp=s.toString();//取值
        if (temp.length()==1){//当长度为1时
            if(temp.equals("."))//情况1 若第一位 则特殊操作
            {
                this.setText("");
                return;
            }


            // count is the number of chars just inserted. Zero means a deletion left one char, so
            // no dot is re-added and the user can keep erasing.
            if(count==0)//情况2 没有新输入的字符
            {
                return;
            }else{//情况三
                // A single typed digit gets a dot appended, e.g. "5" becomes "5.".
                temp+=".";
            }
        }else if (temp.length()==2){  //情况4 长度为2
            if(temp.contains(".")){
                return;
            }
            if(temp.substring(1,temp.length()).equals(".")){
                return;
            }
            // Two chars without a dot keep only the first and add a dot, e.g. "57" becomes "5.".
            temp=temp.substring(0,1)+".";//舍掉最后一位
        }else if (temp.length()==3){  //情况5 长度为3
            // Three chars with no dot or with several dots are cut back to the first two.
            if (temp.indexOf(".")<0 || temp.indexOf(".")!=temp.lastIndexOf(".")){
                this.setText(temp.substring(0,2));
                this.setSelection(this.length());
                return;
            }
            String end=temp.substring(temp.indexOf("."),temp.length());
            if (end.length()>2){
                this.setText(temp.substring(0,2));
                this.setSelection(this.length());
            }
            float max=Float.parseFloat(temp);
            // For example, "57." parses to 57.0 and is replaced by "9.9".
            if (max >9.9f){
                this.setText(9.9f+"");
                this.setSelection(this.length());
            }
            return;
        }else{
            // Text of four or more chars is left unchanged.
            return;
        }


        this.setText(temp);
        this.setSelection(this.length());



    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
