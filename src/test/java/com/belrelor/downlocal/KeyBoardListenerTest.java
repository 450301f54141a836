/*
 * Checks that KeyBoardListener resizes a view when the visible window frame shrinks. A View
 * subclass reports a frame of any chosen height, and dispatching a global layout makes the
 * listener read that frame again. The listener changes the same LayoutParams object the test
 * holds, so each assertion sees the latest layout.
 */
package com.belrelor.downlocal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardListenerTest {

    /** Stands for the game WebView: its visible frame is what the keyboard leaves. */
    static class GameView extends View {
        int visibleHeight;

        GameView(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            outRect.set(0, 0, getRootView().getWidth(), visibleHeight);
        }
    }

    @Test
    public void keyboardShrinksTheViewToTheVisibleHeightKeepingAspectAndCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameView view = new GameView(activity);
        activity.addContentView(view, new FrameLayout.LayoutParams(400, 800));
        int rootHeight = view.getRootView().getHeight();
        DownlocalSdk.setChangeWidth(true);
        // Registered with 400 as the full width and the root height as the full height.
        new KeyBoardListener().init(view, 400, rootHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        // With half the root visible, a 640-px root gives a height of 320, a width of 320/640*400
        // = 200, and a left margin of (400-200)/2 = 100, which keeps both aspect ratio and centre.
        view.visibleHeight = rootHeight / 2;
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight / 2, params.height);
        assertEquals((int) (rootHeight / 2 / (float) rootHeight * 400), params.width);
        assertEquals((400 - params.width) / 2, params.leftMargin);

        // Four fifths visible counts as the keyboard being closed, so the full size and zero
        // margin come back.
        view.visibleHeight = rootHeight * 4 / 5;
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight, params.height);
        assertEquals(400, params.width);
        assertEquals(0, params.leftMargin);

        // With width changing turned off, the same shrink leaves the height untouched.
        DownlocalSdk.setChangeWidth(false);
        view.visibleHeight = rootHeight / 2;
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight, params.height);
    }
}
