/*
 * Checks the bridge's pay and role-report calls. The pay outcome depends on the billing client's
 * paid flag. Role reports become event names logged under the tag AppEventsLogger, which the test
 * reads from Robolectric's log capture. Each test starts from a loaded game so that page callbacks
 * are delivered.
 */
package com.minonia.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInterfaceTest {
    private static final String PAY_INFO = "{\"orderID\":\"order-77\",\"productios\":\"gems_60\"}";
    private Game game;

    @Before
    public void launch() {
        game = new Game().loaded();
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        // Clearing the captured log after reading means each call returns only the events logged
        // since the previous call.
        ShadowLog.clear();
        return events;
    }

    private static String role(String ddtype, String roleLevel, String secretLv) {
        // ddtype picks which events fire, roleLevel feeds the my_lv event and secretLv feeds the
        // Stage event.
        return "{\"roleId\":\"9\",\"roleName\":\"Ann\",\"roleLevel\":\"" + roleLevel + "\",\"zoneId\":\"1\",\"zoneName\":\"S1\","
                + "\"ddtype\":\"" + ddtype + "\",\"secretLv\":\"" + secretLv + "\"}";
    }

    @Test
    public void unpaidPayTellsThePageItWasCancelled() {
        game.quick.pay("{\"roleId\":\"9\"}", PAY_INFO);
        // With billing unpaid, the flow ends in onPayCancel with the message User canceled.
        assertEquals("javascript:onPayCancel(\"User canceled\")", game.page.getLastEvaluatedJavascript());
    }

    @Test
    public void paidPayIsConsumedAndTellsThePage() {
        BillingClient.setPaid(true);
        game.quick.pay("{\"roleId\":\"9\"}", PAY_INFO);
        // A successful purchase reports a 36-character token of hex digits and dashes, the shape
        // of a UUID string.
        assertTrue(game.page.getLastEvaluatedJavascript(), game.page.getLastEvaluatedJavascript().matches("javascript:onPaySuccess\\(\"[-0-9a-f]{36}\"\\)"));
    }

    @Test
    public void payWithBadJsonLaunchesNothing() {
        BillingClient.setPaid(true);
        // The truncated role JSON fails to parse before billing starts, so the page is never
        // called.
        game.quick.pay("{\"roleId\":", PAY_INFO);
        assertNull(game.page.getLastEvaluatedJavascript());
    }

    @Test
    public void roleReportAndFirstOpenAreSentAsEvents() {
        ShadowLog.clear();
        game.quick.reportRoleData(role("3", "2", "1"));
        game.quick.fbfirstopen();
        // ddtype 3 with level 2 and secretLv 1 gives my_gplogin, my_lv2, my_completed_tutorial and
        // Stage_1, and fbfirstopen then adds my_first_activate.
        assertEquals(Arrays.asList("my_gplogin", "my_lv2", "my_completed_tutorial", "Stage_1", "my_first_activate"), events());
    }

    @Test
    public void eventsFollowTheReportType() {
        ShadowLog.clear();
        game.quick.reportRoleData(role("2", "1", "0"));
        assertEquals(Arrays.asList("my_character"), events());
        game.quick.reportRoleData(role("7", "3", "3"));
        assertEquals(Arrays.asList("my_loading", "Stage_3"), events());
        // A report missing the other role fields logs nothing, even with a known ddtype.
        game.quick.reportRoleData("{\"ddtype\":\"2\"}");
        assertEquals(Arrays.asList(), events());

        // After a login of type 1 through the SDK listener, a ddtype 3 report also logs FB_Login.
        SdkTool.mSdkListen.goLogin("1");
        game.quick.reportRoleData(role("3", "1", "0"));
        assertEquals(Arrays.asList("my_gplogin", "FB_Login", "my_lv1"), events());
    }
}
