package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class UnitySplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);

        int iconId = getResources().getIdentifier("app_icon", "mipmap", getPackageName());
        imageView.setImageResource(iconId);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.addView(imageView);

        setContentView(rootLayout);

        imageView.setAlpha(0f);

        imageView.animate()
                .alpha(1f)
                .setDuration(8000L)
                .setListener(null);

        new SplashLoader(this);
    }
}
