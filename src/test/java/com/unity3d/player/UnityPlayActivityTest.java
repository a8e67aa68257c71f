/*
 * Checks the play screen built from an intent carrying a card URL: the window and WebView setup,
 * how JSON messages passed to postMessage become Adjust events or VIEW intents, back-key handling
 * and lifecycle forwarding. Each test gets a freshly set-up activity from the field initialisers,
 * with Adjust's static methods mocked so calls can be counted and captured. Message keys come from
 * KeyDecoder, so the tests follow whatever names it holds.
 */
package com.unity3d.player;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayActivityTest {
    private final KeyDecoder keys = new KeyDecoder();
    private final MockedStatic<Adjust> adjust = mockStatic(Adjust.class);
    private final ActivityController<UnityPlayActivity> controller = Robolectric.buildActivity(
            UnityPlayActivity.class, new Intent().putExtra("card", "http://localhost:8080/game")).setup();
    private final UnityPlayActivity activity = controller.get();
    private final WebView webView = (WebView) Launch.screen(activity);

    @After
    public void closeAdjust() {
        // A static mock stays registered on its thread until closed, and mocking Adjust again for
        // the next test would throw while it is open.
        adjust.close();
    }

    private String key(String encoded) {
        return keys.decode(encoded);
    }

    private void post(String type, JSONObject data) throws Exception {
        // Wraps data in the envelope the bridge reads; with org.json a null type or null data
        // removes that key, so such messages lack it.
        activity.postMessage(new JSONObject().put(key(keys.typeKey), type).put(key(keys.dataKey), data).toString());
    }

    private void track(String name, String amount, String currency) throws Exception {
        JSONObject revenue = new JSONObject().put(key(keys.amountKey), amount).put(key(keys.currencyKey), currency);
        post(key(keys.trackEventAction), new JSONObject().put(key(keys.eventNameKey), name).put(key(keys.revenueKey), revenue)
                .put(key(keys.callbackParamsKey), new JSONObject().put("level", "3").put("mode", "hard")));
    }

    private List<AdjustEvent> tracked(int count) {
        ArgumentCaptor<AdjustEvent> events = ArgumentCaptor.forClass(AdjustEvent.class);
        // times(count) demands exactly count calls, so tracked(0) asserts that nothing was
        // tracked; captured events come back in call order.
        adjust.verify(() -> Adjust.trackEvent(events.capture()), times(count));
        return events.getAllValues();
    }

    @Test
    public void showsTheCardPageWithTheBridge() {
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Since -1 has every bit set, width & height equals MATCH_PARENT (-1) only when both are
        // -1.
        assertEquals(MATCH_PARENT, webView.getLayoutParams().width & webView.getLayoutParams().height);
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getDatabaseEnabled());
        assertSame(activity, shadowOf(webView).getJavascriptInterface(key(keys.bridgeName)));
        assertNotNull(shadowOf(webView).getWebChromeClient());
        assertEquals("http://localhost:8080/game", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void trackEventSendsNameParametersAndValidRevenue() throws Exception {
        // Only this call has a numeric, positive amount and a currency; the next three use zero, a
        // non-number and an empty currency, and each must still be tracked but without revenue.
        track("abc123", "1.5", "EUR");
        track("abc123", "0", "EUR");
        track("abc123", "many", "EUR");
        track("abc123", "1.5", "");
        List<AdjustEvent> events = tracked(4);
        assertEquals("abc123", events.get(0).eventToken);
        assertEquals(Map.of("level", "3", "mode", "hard"), events.get(0).callbackParameters);
        assertEquals(1.5, events.get(0).revenue, 0);
        assertEquals("EUR", events.get(0).currency);
        for (AdjustEvent event : events.subList(1, 4)) {
            assertNull(event.revenue);
        }
    }

    @Test
    public void openUrlViewsTheLink() throws Exception {
        post(key(keys.openUrlAction), new JSONObject().put("url", "https://example.com/news"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void ignoresBadMessages() throws Exception {
        activity.postMessage("not json");
        // post(null, ...) sends no type at all, and the next line sends no data.
        post(null, new JSONObject());
        post(key(keys.openUrlAction), null);
        post("unknown", new JSONObject().put("url", "https://example.com/"));
        post(key(keys.openUrlAction), new JSONObject().put("url", ""));
        // An empty event name must not reach Adjust even though the revenue is valid.
        track("", "1.5", "EUR");
        tracked(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePage() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView).setCanGoBack(true);
        // With history the press is consumed and goBack runs; the later press without history must
        // leave the goBack count at 1.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The tracking flag is set by startTracking, which Activity's default back handling calls,
        // so it shows the press without history fell through to it.
        assertNotEquals(0, back.getFlags() & KeyEvent.FLAG_START_TRACKING);
    }

    @Test
    public void lifecycleReachesWebViewAndAdjust() {
        // setup has already resumed the activity, so after pausing, stopping and destroying, every
        // forwarded call can be checked.
        controller.pause().stop().destroy();
        adjust.verify(Adjust::onResume);
        adjust.verify(Adjust::onPause);
        assertTrue(shadowOf(webView).wasOnResumeCalled() && shadowOf(webView).wasOnPauseCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // After destroy the bridge name must no longer be registered on the WebView.
        assertNull(shadowOf(webView).getJavascriptInterface(key(keys.bridgeName)));
    }
}
