/*
 * A toggle switch drawn from three bitmaps: an on background, an off background and a thumb that
 * slides horizontally across them. thumbX holds the thumb's center. onTouch moves it to the
 * finger, and onDraw clamps it inside the background, derives checked from the half it lies in,
 * and snaps it to an end once no drag is in progress. On release, onTouch compares the final side
 * with lastChecked and calls the listener only when the side changed. The view sizes itself from
 * the on background, and SwitchSavedState carries the flags and the thumb position across state
 * restoration.
 */
package com.landavan.km.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landavan.km.R;

public class SlipButton extends View implements View.OnTouchListener {

    /**
     * Set at every release and by setChecked; the listener fires only when a release lands on the
     * other side from this value.
     */
    private boolean             lastChecked    = false; // Records the state of switch
                                                         // last time.
    private boolean             dragging; // Flag of dragging.

    /**
     * The side under the finger at release, found by comparing thumbX with half the background
     * width.
     */
    private boolean             pendingChecked;
    
    /**
     * Every onDraw recomputes this from thumbX, so a value written here directly is replaced on
     * the next draw.
     */
    public boolean             checked        = false; // Flag of ON|OFF.

    private OnChangedListener   listener;

    private Bitmap              onBackground;
    private Bitmap              offBackground;
    private Bitmap              thumb; // Image of slipping button.

    /**
     * Measured in pixels from the view's left edge; onDraw keeps it between half the thumb width
     * and the background width minus half the thumb width.
     */
    public float                thumbX         = 0; // Current X of slipping button.
    /**
     * Kept separately from View's own enabled state, and only onTouch reads it.
     */
    private boolean             enabled        = true; // Is clickable.

    /**
     * Event listener's interface.
     */
    public interface OnChangedListener {

        void onChanged(boolean checked);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    /**
     * EXACTLY keeps the offered size. Otherwise the on background width plus horizontal padding is
     * used, capped by the offered size under AT_MOST. For a 100 px bitmap with 8 px padding on
     * each side and AT_MOST 90, the result is min(116, 90) = 90.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            result = onBackground.getWidth() + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, using the on background height and the vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            result = onBackground.getHeight() + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Measuring, clamping and hit testing read only onBackground's size; off_btn is drawn at its
     * own size from the same origin.
     */
    private void loadBitmaps() {

        onBackground = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
        offBackground = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.on);
        // The view registers itself as its own touch listener. A listener set later through
        // setOnTouchListener replaces it, and the switch then stops responding to drags.
        setOnTouchListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        Bitmap bitmap;

        // Since the coordinate is the center point of
        // slipping button, so be sure it's moving
        // between a half of its width and the
        // (rightDraw - 1/2 its width).

        if (thumbX >= (onBackground.getWidth() - thumb.getWidth() / 2)) {
            thumbX = onBackground.getWidth() - thumb.getWidth() / 2;
        }

        if (thumbX <= (thumb.getWidth() / 2)) {
            thumbX = thumb.getWidth() / 2;
        }

        // With a 120 px background and a 40 px thumb, thumbX stays within 20 to 100, and any value
        // from 60 up counts as checked.
        checked = thumbX >= (onBackground.getWidth() / 2) ? true : false;
        bitmap = checked ? onBackground : offBackground;
        // An identity matrix draws the background at the view's origin at its natural size.
        canvas.drawBitmap(bitmap, matrix, paint);

        // While dragging, the thumb follows the finger. After release it snaps to whichever end
        // lies on the checked side, which is 100 or 20 in the example above.
        if (!dragging) {
            if (thumbX >= (onBackground.getWidth() / 2)) {
                thumbX = onBackground.getWidth() - thumb.getWidth() / 2;
            } else {
                thumbX = thumb.getWidth() / 2;
            }
        }

        // thumbX is a center, so half the thumb width is subtracted to get the left edge; integer
        // division centers the thumb vertically on the background.
        canvas.drawBitmap(thumb, thumbX - thumb.getWidth() / 2, (onBackground.getHeight() - thumb.getHeight()) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState below, and super must receive
        // the wrapped superclass state rather than ss itself.
        SwitchSavedState ss = (SwitchSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.enabled = ss.enabledFlag == 1;
        this.checked = ss.checkedFlag == 1;
        this.lastChecked = ss.lastCheckedFlag == 1;
        this.thumbX = ss.thumbPosition;
        // Redrawing recomputes checked from the restored thumbX, so the saved position decides the
        // final side.
        invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SwitchSavedState ss = new SwitchSavedState(parcelable);
        ss.enabledFlag = this.enabled ? 1 : 0;
        ss.checkedFlag = this.checked ? 1 : 0;
        ss.lastCheckedFlag = this.lastChecked ? 1 : 0;
        ss.thumbPosition = this.thumbX;
        return ss;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!enabled) {
            return false;
        }

        // thumbX is overwritten before the action is known, so the old value is kept for a
        // rejected touch-down to restore.
        float previousX = thumbX;
        thumbX = event.getX();

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            // A touch starting to the right of or below the on background is declined, and the
            // thumb stays where it was.
            if ((event.getX() > onBackground.getWidth()) || (event.getY() > onBackground.getHeight())) {
                thumbX = previousX;
                return false;
            }
            dragging = true;
            
            break;

        case MotionEvent.ACTION_MOVE:
            dragging = true;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // Uses the raw finger position, not the clamped one; in the 120 px example, a release
            // at x = 60 or further right counts as on.
            pendingChecked = (thumbX >= (onBackground.getWidth() / 2)) ? true : false;
            // lastChecked is updated whether or not a listener is set, so attaching a listener
            // later does not report an earlier change.
            if (pendingChecked != lastChecked && this.listener != null) {
                listener.onChanged(pendingChecked);
                lastChecked = pendingChecked;
            } else {
                lastChecked = pendingChecked;
            }
            break;

        default:
            break;
        }

        // Every accepted event triggers a redraw, and onDraw clamps the raw finger position before
        // drawing.
        invalidate();
        // Returning true consumes the event, so the view's own onTouchEvent is skipped for
        // accepted touches.
        return true;
    }

    public void setChecked(boolean checked) {
        // thumbX becomes 0 or the full background width, which the next onDraw clamps to 20 or 100
        // in the example. lastChecked is set to match, so a later release on the same side makes
        // no listener call.
        this.thumbX = (checked) ? (onBackground.getWidth()) : 0;
        this.checked = (checked) ? true : false;
        this.lastChecked = (checked) ? true : false;
        invalidate();
    }

    /**
     * Enable or disable the control.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only this field changes, so onTouch ignores touches while View's own enabled state is
        // left as it was.
        this.enabled = enabled;
    }

    /**
     * Set the OnChangeListener to this control.
     * 
     * @param listener Implements the onChanged method in the listener interface in
     *          the user's code.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Boolean flags are stored as ints, 1 meaning true. The Parcel constructor must read the four
     * values, after the superclass state, in exactly the order writeToParcel writes them.
     */
    static class SwitchSavedState extends BaseSavedState {

        int   enabledFlag    = 1;
        int   checkedFlag    = 0;
        int   lastCheckedFlag = 0;
        float thumbPosition  = 0;

        private SwitchSavedState(Parcel in) {
            super(in);
            enabledFlag = in.readInt();
            checkedFlag = in.readInt();
            lastCheckedFlag = in.readInt();
            thumbPosition = in.readFloat();
        }

        public SwitchSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(enabledFlag);
            out.writeInt(checkedFlag);
            out.writeInt(lastCheckedFlag);
            out.writeFloat(thumbPosition);
        }

        /**
         * The framework uses CREATOR to rebuild this state from a Parcel through the private
         * constructor.
         */
        public static final Creator<SwitchSavedState> CREATOR = new Creator<SwitchSavedState>() {

                                                                  @Override
                                                                  public SwitchSavedState createFromParcel(Parcel in) {
                                                                      return new SwitchSavedState(in);
                                                                  }

                                                                  @Override
                                                                  public SwitchSavedState[] newArray(int size) {
                                                                      return new SwitchSavedState[size];
                                                                  }
                                                              };

    }
}
