/*
 * Draws an EditText as a row or grid of password boxes instead of its normal text, showing each
 * typed character or a dot. The constructor converts the dp defaults to pixels, overlays the XML
 * attributes and sets up the paints and the input limits. onMeasure sizes the view from the box
 * settings and stores viewWidth and viewHeight, which the three draw methods then read.
 * onTextChanged rebuilds the per-box character array from the whole text, requests a redraw and
 * reports the joined password to the listener. The cursor is kept at the end of the text, so
 * characters always fill the boxes from the first one.
 */
package com.landavan.km.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;

/**
 * A input view of password modern style
 *
 */
public class PasswordInputView extends EditText {


    /**
     * One single-character string per box, null until filled.
     */
    private String[] chars;
    /**
     * Set only in initPaints, when the input type equals 18; while true, the draw methods draw "●"
     * in place of each character.
     */
    boolean masked = false;
    /**
     * Distance by which each border rectangle is pulled inside its filled box. The constructor
     * sets it to strokeWidth, but drawSpacingBoxes sets it to 0 on every draw, so spacing-mode
     * borders sit on the box edges.
     */
    private float strokeInset = 0f;
    private Paint boxPaint;
    private Paint textPaint;

    // Properties
    private int borderColor = Color.LTGRAY; //line color
    /**
     * These defaults are in dp; the constructor converts them to whole pixels, and the converted
     * values are then used as the attribute fallbacks.
     */
    private float strokeWidth = 1;  //line width
    private float cornerRadius = 5;  //Radius size
    private int maxLength = 6;  //MAX length
    private float boxSize = 45;   //size of every box
    private int boxSpacing = 10;   //size of spacing

    /**
     * Box layouts chosen by the layout attribute; onDraw and onMeasure both branch on it.
     */
    enum LayoutMode {
        SINGLE_LINE, MULTI_LINE, SPACING;
        /**
         * Maps 0 and 1 to their modes and any other value, such as 2 or -1, to SPACING.
         */
        static LayoutMode fromIndex(int index) {
            switch (index) {
                case 0: return SINGLE_LINE;
                case 1: return MULTI_LINE;
                default: return SPACING;
            }
        }
    }
    private LayoutMode layoutMode = LayoutMode.SINGLE_LINE;

    /**
     * Length of the current text, set in onTextChanged; each draw method shows at most this many
     * characters.
     */
    private int inputLength;  // input length
    private PasswordChangedListener listener;  //callback
    /**
     * Set only in onMeasure and read by the draw methods, so they hold 0 until the first measure
     * pass.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * The int casts drop fractions, so 45dp at a density of 1.5 becomes 67 pixels rather than
     * 67.5.
     */
    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Convert default dp values to pixels
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        strokeWidth = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth,
                metrics
        );
        cornerRadius = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius,
                metrics
        );
        boxSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                boxSize,
                metrics
        );
        boxSpacing = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                boxSpacing,
                metrics
        );

        // Load attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PasswordInputView, 0, 0);
        // The numbers passed to the getters are positions within the R.styleable.PasswordInputView
        // array, so each must match the attribute it is meant to read.
        borderColor = a.getColor(0, borderColor);
        strokeWidth = a.getDimension(2, strokeWidth);
        cornerRadius = a.getDimension(1, cornerRadius);
        maxLength = a.getInt(4, maxLength);
        // Read as a whole pixel size because boxSpacing is an int.
        boxSpacing = a.getDimensionPixelSize(
                6, boxSpacing);
        layoutMode = LayoutMode.fromIndex(
                a.getInt(3, 0));
        boxSize = a.getDimension(5, boxSize);
        // The TypedArray is recycled here and must not be read after this point.
        a.recycle();

        // Assigned after the attributes so the inset matches the final stroke width.
        strokeInset = strokeWidth;

        // Must run last, because the paints and the length filter read strokeWidth, borderColor
        // and maxLength.
        initPaints();
    }

    // Helper method to get the baseline offset for a text size using the specified paint.
    public static float getBaselineOffset(Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return (metrics.bottom - metrics.top) / 2 - metrics.bottom;
    }

    // Helper method to measure the text width for a string using the specified paint.
    public static float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
      a single line  and single box .  
     */
    private void drawSingleLine(Canvas canvas) {
        canvas.save();

        // Draw board box
        RectF boardRect = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                viewWidth - getPaddingRight(),
                viewHeight - getPaddingBottom());
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(boardRect, cornerRadius, cornerRadius, boxPaint);

        // Draw border board
        RectF borderRect = new RectF(
                boardRect.left + strokeInset,
                boardRect.top + strokeInset,
                boardRect.right - strokeInset,
                boardRect.bottom - strokeInset);
        boxPaint.setColor(borderColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, boxPaint);

        // Draw decorator line
        boxPaint.setColor(borderColor);
        // Divider positions use int division. With a content width of 300, maxLength 6 and no
        // padding, the lines fall at 50, 100, 150, 200 and 250.
        for (int i = 1; i < maxLength; i++) {
            float x = (viewWidth - getPaddingLeft() - getPaddingRight())
                    * i / maxLength + getPaddingLeft();
            canvas.drawLine(
                    x,
                    getPaddingTop(),
                    x,
                    viewHeight - getPaddingBottom(),
                    boxPaint);
        }

        // Draw input content
        float cy = (viewHeight - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
        // Int division as well: 300 / 6 / 2 gives 25, so the first character is centred at x = 25.
        float halfCellWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) / maxLength / 2;
        float cx;
        for (int i = 0; i < inputLength; i++) {
            // onTextChanged fills entries from index 0 upward, so a null marks the end of the
            // typed characters and drawing stops there.
            if(chars[i] == null) {
                return;
            }
            cx = (viewWidth - getPaddingLeft() - getPaddingRight()) * i / maxLength
                    + halfCellWidth + getPaddingLeft();
            if(masked) {
                canvas.drawText("●", cx - measureText(textPaint, "●") / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            } else {
                canvas.drawText(chars[i], cx - measureText(textPaint, chars[i]) / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Initialize Paints
     */

    private void initPaints() {
        // Inicialize text Paint
        textPaint = new Paint();
        // The text paint takes the EditText's own text colour and size, so the XML text attributes
        // style the characters in the boxes.
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());

        // Initialize border Paint
        boxPaint = new Paint();
        boxPaint.setAntiAlias(true);
        boxPaint.setStrokeWidth(strokeWidth);
        boxPaint.setColor(borderColor);

        // Obtain input type
        int type = getInputType();
        if (type == 18) {
            masked = true;
        }

        // Limit and disable copy
        setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
        // Removes the default EditText background so only the drawn boxes show.
        setBackground(null);
        // onCreateActionMode returns false, so the selection toolbar for cut, copy and paste is
        // never created.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {}

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

        });

        // Disable extract mode in landscape
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * draw independent box
     */
    private void drawSpacingBoxes(Canvas canvas) {
        canvas.save();
        strokeInset = 0f;
        float left = getPaddingLeft();
        float right;

        // Draw box independently
        for (int i = 0; i < maxLength; i++) {
            // Set the box size
            right = left + boxSize;
            RectF boxRect = new RectF(left,
                    getPaddingTop(),
                    right,
                    viewHeight - getPaddingBottom());

            // Draw board
            boxPaint.setColor(Color.WHITE);
            boxPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint);

            // Spacing between boxes
            left = right + boxSpacing;

            // Draw board borders
            RectF borderRect = new RectF(
                    boxRect.left + strokeInset,
                    boxRect.top + strokeInset,
                    boxRect.right - strokeInset,
                    boxRect.bottom - strokeInset);
            boxPaint.setColor(borderColor);
            boxPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, boxPaint);
        }

        // Draw input content
        float cy = viewHeight / 2;
        float cellWidth;
        float cx;
        left = getPaddingLeft();
        for (int i = 0; i < inputLength; i++) {
            if(chars[i] == null) {
                return;
            }
            right = left + boxSize;
            cellWidth = right - left;
            cx = left + cellWidth / 2;
            if(masked) {
                canvas.drawText("●", cx - measureText(textPaint, "●") / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            } else {
                canvas.drawText(chars[i], cx - measureText(textPaint, chars[i]) / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            }
            left = right + boxSpacing;
        }

        canvas.restore();
    }

    /**
     * Notify the listener of the current password
     */
    private void notifyPasswordChanged() {
        if (listener == null) {
            return;
        }
        String passwords = getPwds();
        listener.onInputChanged(passwords);
        if(passwords.length() == maxLength) {
            listener.onInputCompleted(passwords);
        }
    }

    /**
     * Draw multiple lines multiple boxes
     */
    private void drawMultiLine(Canvas canvas) {
        canvas.save();

        // Draw first line board
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.FILL);
        RectF boardRect = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                viewWidth - getPaddingRight(),
                getPaddingTop() + boxSize);
        canvas.drawRoundRect(boardRect, cornerRadius, cornerRadius, boxPaint);

        // Draw second line board
        boxPaint.setColor(Color.WHITE);
        RectF boardRect2 = new RectF(
                getPaddingLeft(),
                boardRect.bottom + boxSpacing,
                viewWidth - getPaddingRight(),
                boardRect.bottom + boxSpacing + boxSize);
        canvas.drawRoundRect(boardRect2, cornerRadius, cornerRadius, boxPaint);

        // Draw border board
        boxPaint.setColor(borderColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        RectF borderRect = new RectF(
                boardRect.left + strokeInset,
                boardRect.top + strokeInset,
                boardRect.right - strokeInset,
                boardRect.bottom - strokeInset);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, boxPaint);
        borderRect = new RectF(
                boardRect2.left + strokeInset,
                boardRect2.top + strokeInset,
                boardRect2.right - strokeInset,
                boardRect2.bottom - strokeInset);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, boxPaint);

        // Draw decorator line
        boxPaint.setColor(borderColor);
        // maxLength / 2 is int division, so 6 gives 3 columns with dividers at one third and two
        // thirds of the width.
        for (int i = 1; i < maxLength / 2; i++) {
            float x = (viewWidth - getPaddingLeft() - getPaddingRight())
                    * i / (maxLength / 2) + getPaddingLeft();
            // The dividers stop strokeWidth short of the row edges so they stay inside the rounded
            // border.
            canvas.drawLine(
                    x,
                    boardRect.top + strokeWidth,
                    x,
                    boardRect.bottom - strokeWidth,
                    boxPaint);
            canvas.drawLine(
                    x,
                    boardRect2.top + strokeWidth,
                    x,
                    boardRect2.bottom - strokeWidth,
                    boxPaint);
        }

        // Draw input content
        float left = getPaddingLeft();
        float cy = boardRect.top + boardRect.height() / 2;
        float cellWidth;
        float cx;
        float right;
        for (int i = 0; i < inputLength; i++) {
            if(chars[i] == null) {
                return;
            }
            // Reached at the first index of the second row: the x position returns to the left
            // padding and the centre line moves down to row two.
            if(i == (maxLength / 2)) {
                left = getPaddingLeft();
                cy = boardRect2.top + boardRect2.height() / 2;
            }
            right = left + boxSize;
            cellWidth = right - left;
            cx = left + cellWidth / 2;
            if(masked) {
                canvas.drawText("●", cx - measureText(textPaint, "●") / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            } else {
                canvas.drawText(chars[i], cx - measureText(textPaint, chars[i]) / 2,
                        cy + getBaselineOffset(textPaint),
                        textPaint);
            }
            // No spacing is added because cells in a row touch; boxSize matches the column width
            // that onMeasure gives this mode.
            left = right;
        }

        canvas.restore();
    }

    /**
     *clear input
     */
    public void clearPassword(){
        // Clear character
        setText("");
        // setText("") reaches onTextChanged, which drops the old characters on empty text and
        // notifies the listener of the clear.
        chars = new String[maxLength];
        invalidate();

    }

    /**
     * Appends the non-empty entries in box order, so ["1","2",null,...] gives "12"; returns ""
     * while chars is null.
     */
    public String getPwds(){
        // Obtain character
        if (chars != null){
            StringBuffer passwords = new StringBuffer();
            for (int i=0; i<chars.length; i++) {
                if (!TextUtils.isEmpty(chars[i])){
                    passwords.append(chars[i]);
                }
            }
            return passwords.toString();
        }else {
            return "";
        }
    }

    /**
     * super.onDraw is not called, so the EditText's own text and cursor are never drawn and only
     * the boxes appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (layoutMode == LayoutMode.SINGLE_LINE) {
            drawSingleLine(canvas);
        } else if (layoutMode == LayoutMode.MULTI_LINE) {
            drawMultiLine(canvas);
        } else {
            drawSpacingBoxes(canvas);
        }
    }

    /**
     * The measure specs are not read; the size comes only from the box settings and padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set view width
        if (layoutMode == LayoutMode.SINGLE_LINE) {
            // Single line with boxSize 90, maxLength 6 and stroke 2: 540 + 4 + 5 * 2 = 554 wide
            // and 90 + 4 = 94 tall, plus padding. The (maxLength - 1) term allows room for the
            // divider lines.
            viewWidth = (int) (boxSize * maxLength + strokeWidth * 2 +
                    (maxLength - 1) * strokeWidth) +
                    getPaddingLeft() + getPaddingRight();
            viewHeight = (int) (boxSize + strokeWidth * 2) + getPaddingTop() + getPaddingBottom();
        } else if(layoutMode == LayoutMode.MULTI_LINE) {
            // With boxSize 90 and maxLength 6 this gives 270 wide and 90 * 2 + 20 = 200 tall when
            // boxSpacing is 20.
            viewWidth = (int)(boxSize * maxLength / 2) +
                    getPaddingLeft() + getPaddingRight();
            viewHeight = (int)(boxSize * 2 + boxSpacing) +
                    getPaddingTop() + getPaddingBottom();
        } else {
            // With boxSize 90, maxLength 6 and spacing 20 this gives 540 + 100 = 640 wide.
            viewWidth = (int)(boxSize * maxLength +
                    boxSpacing * (maxLength - 1)) +
                    getPaddingLeft() + getPaddingRight();
            viewHeight = (int)(boxSize + strokeWidth * 2) +
                    getPaddingTop() + getPaddingBottom();
        }
        //Set the measured size for this view
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed cursor is moved, to the end of the text, so typing always appends and
        // deleting always removes the last character; a ranged selection is left alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    /**
     * Rebuilds chars from the whole text on each change, so "12" with maxLength 6 gives
     * ["1","2",null,null,null,null] and inputLength 2.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        //Obtain input text
        inputLength = text.toString().length();
        CommonUtils.log("text length= " + inputLength);
        // Empty text drops the stored characters
        if(TextUtils.isEmpty(text)){
            chars = new String[maxLength];
            invalidate();
            notifyPasswordChanged();
            return;
        }
        chars = new String[maxLength];
        // If the text were longer than maxLength, chars stays all null and no redraw or
        // notification follows.
        if(inputLength <= maxLength){
            // Save character
            for (int i=0; i<inputLength; i++){
                chars[i] = String.valueOf(text.charAt(i));
            }
            //update input box
            invalidate();

            //notify listener
            notifyPasswordChanged();
        }
    }

    /**
     * callback of input completed
     */
    public interface PasswordChangedListener {
        void onInputChanged(String password);
        void onInputCompleted(String password);
    }


    /**
     * Replaces any earlier listener; with null, notifyPasswordChanged returns before building the
     * password.
     */
    public void setOnPasswordChangedListener(PasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }


}
