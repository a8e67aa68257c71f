package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class SplashLoader {
    public SplashLoader(final Activity activity) {
        // Once the icon has faded in, open the play screen on the page set in strings.xml
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int urlId = activity.getResources().getIdentifier("card_url", "string", activity.getPackageName());
            activity.startActivity(new Intent(activity, UnityPlayActivity.class).putExtra("card", activity.getString(urlId)));
            activity.finish();
        }, 8000L);
    }
}
