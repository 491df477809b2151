/*
 * Blocks emoji in an EditText through an InputFilter that rejects any inserted chunk judged to
 * contain emoji and shows a toast. Detection first scans each char for one outside an allowed set,
 * then tries regular-expression ranges. setMaxLenght installs a length filter that trims
 * insertions to the remaining room, placed before a fresh emoji filter.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CusNotEmojiEditText extends EditText {

    private Context     context;


    public CusNotEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {

        InputFilter[] originalfilters = this.getFilters();
        InputFilter[] newfilters = new InputFilter[originalfilters.length+1];

        // Existing filters, such as a maxLength from XML, are kept, and the emoji filter runs
        // after them.
        System.arraycopy(originalfilters, 0, newfilters, 0, originalfilters.length);
        newfilters[newfilters.length-1] = new EmojiInputFilter();

        this.setFilters(newfilters);

    }

    class EmojiInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (containsEmoji(source.toString())) {
                Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT)
                        .show();
                // Returning an empty string drops the whole inserted chunk, not only its emoji
                // chars, while null keeps the input as typed.
                return "";
            }

            return null;
        }

    }

    private static boolean isAllowedChar(char ch) {
        // Surrogate chars 0xD800–0xDFFF fall outside every range, so any char stored as a
        // surrogate pair, including most emoji, counts as disallowed. Control chars other than
        // NUL, tab, line feed and carriage return are disallowed too, as are 0xFFFE and 0xFFFF.
        return (ch == 0x0)
                || (ch == 0x9)
                || (ch == 0xA)
                || (ch == 0xD)
                || ((ch >= 0x20) && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD) )
                || ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }

    public static boolean containsEmoji(String text) {
        int len=text.length();
        for (int i=0;i<len;i++)
        {
            char u=text.charAt(i);
            if (!isAllowedChar(u)) {
                return true;
            }
        }
        return matchesEmojiPattern(text);
    }

    public  static  boolean matchesEmojiPattern(String msg)
    {
        Pattern p = Pattern.compile("/[\u2702-\u27b0]|[\u2600-\u26ff]/g");
        Matcher m = p.matcher(msg);
        Pattern pattern=Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);
        // find() succeeds on a match anywhere in the text, such as any char from U+2600–U+27FF.
        Matcher emojiMatcher = pattern.matcher(msg);
        return(m.matches()||emojiMatcher.find());

    }

    public void setMaxLenght(int maxLenght) {

        InputFilter inputFilter = new MaxLengthInputFilter(maxLenght);
        InputFilter inputFilter1 = new EmojiInputFilter();
        InputFilter[] inputFilters = new InputFilter[] { inputFilter,inputFilter1 };
        // The whole filter array is replaced, so filters set earlier, including the one added in
        // init, are dropped. The length filter runs before the emoji filter.
        this.setFilters(inputFilters);
    }

    class MaxLengthInputFilter implements InputFilter {

        private int maxLength;

        public MaxLengthInputFilter(int maxLength) {

            super();
            this.maxLength = maxLength;

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // This is the room left once the replaced span is removed. For example, max 10 with 8
            // chars present and nothing replaced gives 2.
            int sumLength = maxLength - (dest.length() - (dend - dstart));
            if (sumLength < end - start) {
                // The toast shows whenever the insertion does not fully fit, whether it is then
                // trimmed or rejected.
                Toast.makeText(context, "超过最大长度限制", Toast.LENGTH_SHORT).show();
            }

            if (sumLength <= 0) {
                return "";
            } else if (sumLength >= end - start) {
                return null;
            } else {
                // Inserting 5 chars when the room is 2 keeps only the first 2 of them.
                return source.subSequence(start, sumLength + start);
            }
        }
    }

}
