/*
 * Runs the app under Robolectric as a launcher would: it starts the activity named by the
 * package's launch intent and prints which resource the splash image came from. It then lets eight
 * seconds of main-looper time pass so the splash hands off, starts the activity the splash asked
 * for, and prints the page its WebView loaded and the bridge names it registered. The start and
 * screen helpers are shared with the other test classes.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start: Robolectric hosts the app, launched as Android's launcher would. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int icon = shadowOf(((android.widget.ImageView) screen(splash)).getDrawable()).getCreatedFromResId();
        System.out.println("Splash screen shows " + app.getResources().getResourceName(icon));

        // Without advancing the looper the splash's delayed start never runs, so the next started
        // intent is null and start fails on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        WebView webView = (WebView) screen(start(shadowOf(splash).getNextStartedActivity()));
        // The shadow keeps its JavaScript interfaces in a private map, read here by reflection;
        // its keys are the names each bridge object was added under.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
        System.out.println("Play screen loaded " + shadowOf(webView).getLastLoadedUrl() + ", bridge " + bridges.keySet());
    }

    static Activity start(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    static View screen(Activity activity) {
        // Assumes the content frame's first child is a container whose first child is the view
        // under test; any other layout makes a cast fail.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
