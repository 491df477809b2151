/*
 * Reports the soft keyboard opening and closing for an activity by watching the visible height of
 * its window. A global layout listener on the decor view compares each new visible-frame height
 * with a reference height. Once the difference exceeds 200 pixels, it calls keyBoardShow or
 * keyBoardHide with that difference. attach is the entry point: it builds the watcher and sets its
 * listener.
 */
package com.landavan.km.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监听
 *
 */

public class KeyboardWatcher {

    /**
     * Reference height in pixels; 0 means nothing has been measured yet.
     */
    int lastHeight;

    private View decorView;
    private KeyboardListener listener;

    public KeyboardWatcher(Activity activity){
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect= new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int currentHeight = rect.height();
                System.out.println("" + currentHeight);

                // The first layout pass only records the baseline and reports nothing.
                if (lastHeight == 0){
                    lastHeight = currentHeight;
                    return;
                }
                if (lastHeight == currentHeight){
                    return;
                }

                // The global layout listener has detected keyboard visibility
                if (lastHeight - currentHeight > 200) {
                    if (listener  != null){
                        listener.keyBoardShow(lastHeight - currentHeight);
                    }
                } else if (currentHeight - lastHeight > 200){
                    if (listener  != null){
                        listener.keyBoardHide(currentHeight - lastHeight);
                    }
                } else {
                    // small changes keep the previous reference height
                    return;
                }
                // Only a reported change moves the reference: going from 1920 to 1100 reports
                // keyBoardShow(820) and makes 1100 the baseline for the later hide.
                lastHeight = currentHeight;
            }
        });
    }


    /**
     * The anonymous layout listener holds the watcher and stays registered with the observer, so
     * the caller need not keep the instance.
     */
    public static void attach(Activity activity,KeyboardListener listener){
        new KeyboardWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener){
        this.listener = listener;
    }


    public interface KeyboardListener{

        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
