/*
 * Watches the global layouts of one view. When the visible window height changes, it sets that
 * view's height to the visible height, scales its width by the same ratio and centers it with a
 * left margin. A keyboard counts as shown when it hides more than a quarter of the root view's
 * height. The static ISChangeWidth flag turns this off for all instances.
 */
package com.belrelor.downlocal;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardListener {
    private static final String TAG = "KeyBoardListener";
    /**
     * Starts at 0, so the first layout pass always runs the resize.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private float mWidth = 0;
    private float mHeight = 0;
    private FrameLayout.LayoutParams frameLayoutParams = null;
    public static boolean ISChangeWidth = true;

    public void init(View childOfContent, int width, int height) {
        mWidth = width;
        mHeight = height;
        this.mChildOfContent = childOfContent;
        this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast holds only after the view is attached to a FrameLayout parent, so init must run
        // after the view is added.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        if (ISChangeWidth) {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // Example: a root of 2000 px and a visible height of 1200 px give a difference of
                // 800, which is above 500, so the view gets a height of 1200.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    changeWidth(frameLayoutParams.height);
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                    changeWidth(frameLayoutParams.height);
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
    }

    private void changeWidth(int mHeightNow) {
        // mHeight is a float, so this division does not truncate. Example: a 1080x2000 screen and
        // a height of 1200 give a width of 648 and a left margin of 216.
        float mWidthNow = mHeightNow / mHeight * mWidth;
        frameLayoutParams.width = (int)mWidthNow;
        int mWidthPlus = (int)(mWidth / 2 - mWidthNow / 2);
        frameLayoutParams.leftMargin = mWidthPlus;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
