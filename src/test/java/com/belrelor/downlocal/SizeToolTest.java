/*
 * Checks the notch helpers against Robolectric's emulated display. With a device model that
 * SizeTool reports as notched, the window size is the real screen minus the notch height, taken
 * off the longer side in both portrait and landscape. With the default model there is no notch,
 * and the window equals the real screen.
 */
package com.belrelor.downlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SizeToolTest {

    private static Point real(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the whole display size, the base that getWindowSize is compared
        // against.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    @Test
    public void notchHeightComesOffTheLongerSide() {
        // Setting this model is what makes hasNotchScreen return true below, and it stays set for
        // the landscape half of the test.
        ShadowBuild.setModel("NX606J");
        Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SizeTool.hasNotchScreen(portrait));
        int notch = SizeTool.getHotchScreenHeight(portrait);
        assertTrue(notch > 0);
        Point screen = real(portrait);
        assertTrue(screen.y > screen.x);
        assertEquals(new Point(screen.x, screen.y - notch), SizeTool.getWindowSize(portrait));

        // Adds landscape to the current qualifiers, so a newly built activity is wider than it is
        // tall and the notch comes off x instead of y.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        screen = real(landscape);
        assertTrue(screen.x > screen.y);
        assertEquals(new Point(screen.x - SizeTool.getHotchScreenHeight(landscape), screen.y), SizeTool.getWindowSize(landscape));
    }

    @Test
    public void withoutNotchTheWindowIsTheRealScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SizeTool.hasNotchScreen(activity));
        assertEquals(0, SizeTool.getHotchScreenHeight(activity));
        assertEquals(real(activity), SizeTool.getWindowSize(activity));
    }
}
