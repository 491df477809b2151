package com.landavan.km.view.textview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drops any inserted chunk that holds an emoji and shows a toast.
 */
public class CusNotEmojiEditText extends EditText {

    private Context     context;


    public CusNotEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {

        // Filters already set, such as one from maxLength in XML, are kept, and the emoji filter
        // is added last.
        InputFilter[] originalfilters = this.getFilters();
        InputFilter[] newfilters = new InputFilter[originalfilters.length+1];

        System.arraycopy(originalfilters, 0, newfilters, 0, originalfilters.length);
        newfilters[newfilters.length-1] = new EmojiInputFilter();

        this.setFilters(newfilters);

    }

    class EmojiInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2,
                                   Spanned arg3, int arg4, int arg5) {

            // Returning "" drops the whole inserted chunk; returning null accepts it unchanged.
            if (containsEmoji(arg0.toString())) {
                Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT)
                        .show();
                return "";
            }

            return null;
        }

    }

    private static boolean isAllowedChar(char charAt) {
        // Surrogate halves 0xD800–0xDFFF fail this test, so any character above U+FFFF counts as
        // emoji.
        return (charAt == 0x0)
                || (charAt == 0x9)
                || (charAt == 0xA)
                || (charAt == 0xD)
                || ((charAt >= 0x20) && (charAt <= 0xD7FF))
                || ((charAt >= 0xE000) && (charAt <= 0xFFFD) )
                || ((charAt >= 0x10000) && (charAt <= 0x10FFFF));
    }

    public static boolean containsEmoji(String charAt) {
        int len=charAt.length();
        for (int i=0;i<len;i++)
        {
            char u=charAt.charAt(i);
            if (!isAllowedChar(u)) {
                return true;
            }
        }
        // Reached only when every char passes, to catch symbols inside the basic plane.
        return matchesEmojiPattern(charAt);
    }

    public  static  boolean matchesEmojiPattern(String msg)
    {
        Pattern p = Pattern.compile("/[\u2702-\u27b0]|[\u2600-\u26ff]/g");
        Matcher m = p.matcher(msg);
        // find() reports a match anywhere in the text, while matches() on the first pattern needs
        // the whole string to match.
        Pattern pattern=Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = pattern.matcher(msg);
        return(m.matches()||emojiMatcher.find());

    }

    /**
     * Replaces every filter, including ones from XML, with the length limit followed by the emoji
     * filter.
     */
    public void setMaxLenght(int maxLenght) {

        InputFilter inputFilter = new MaxLengthInputFilter(maxLenght);
        InputFilter inputFilter1 = new EmojiInputFilter();
        InputFilter[] inputFilters = new InputFilter[] { inputFilter,inputFilter1 };
        this.setFilters(inputFilters);
    }

    class MaxLengthInputFilter implements InputFilter {

        private int maxLength;

        public MaxLengthInputFilter(int maxLength) {

            super();
            this.maxLength = maxLength;

        }

        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2,
                                   Spanned arg3, int arg4, int arg5) {

            // Room left after the replaced range is removed. Example: maxLength 10, dest length 8,
            // replacing 2 chars gives 10 - (8 - 2) = 4.
            int sumLength = maxLength - (arg3.length() - (arg5 - arg4));
            // The toast also shows when part of the input is still accepted.
            if (sumLength < arg2 - arg1) {
                Toast.makeText(context, "超过最大长度限制", Toast.LENGTH_SHORT).show();
            }

            if (sumLength <= 0) {
                return "";
            } else if (sumLength >= arg2 - arg1) {
                return null;
            } else {
                // Keeps only the first sumLength chars; with room 4, a 6-char paste keeps 4.
                return arg0.subSequence(arg1, sumLength + arg1);
            }
        }
    }

}
