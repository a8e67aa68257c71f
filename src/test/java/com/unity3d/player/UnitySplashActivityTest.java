/*
 * Drives the splash activity with only create run and checks that its centred app icon starts
 * fully transparent with an 8000 ms fade. It then steps the main looper to just before and then
 * exactly to 8000 ms, showing that the play screen starts on time with the card URL from resources
 * and that the splash finishes. The remaining lifecycle steps then let the fade reach full
 * opacity.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnitySplashActivityTest {
    @Test
    public void fadesInIconThenOpensPlayScreen() {
        ActivityController<UnitySplashActivity> controller = Robolectric.buildActivity(UnitySplashActivity.class).create();
        UnitySplashActivity splash = controller.get();
        ImageView icon = (ImageView) Launch.screen(splash);
        int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
        assertEquals("com.master.ss29.offline:mipmap/app_icon", splash.getResources().getResourceName(iconId));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(0f, icon.getAlpha(), 0f);
        assertEquals(8000L, icon.animate().getDuration());

        // At 7900 ms nothing may have started; the extra 100 ms reaches the 8000 ms delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:8080/", next.getStringExtra("card"));
        assertTrue(splash.isFinishing());
        // The icon is expected at full alpha only after start, resume and visible, not after
        // create alone.
        controller.start().resume().visible();
        assertEquals(1f, icon.getAlpha(), 0f);
    }
}
