package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start: does the Android host's part, launching the app as the launcher would. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        ImageView icon = (ImageView) screen(splash);
        int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
        System.out.println("Splash screen shows " + context.getResources().getResourceName(iconId));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        WebView webView = (WebView) screen(start(shadowOf(splash).getNextStartedActivity()));
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
        System.out.println("Play screen loaded " + shadowOf(webView).getLastLoadedUrl() + ", bridge " + bridges.keySet());
    }

    static Activity start(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    static View screen(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(0);
    }
}
