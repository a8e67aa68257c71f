package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.util.Iterator;

import org.json.JSONObject;

public class UnityPlayActivity extends Activity {
    private WebView webView;
    private String jsInterfaceName;
    private String startUrl="";
    private KeyDecoder keyDecoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        
        initAdjust();

        initContentView();
        keyDecoder = new KeyDecoder();
        jsInterfaceName = keyDecoder.decode(keyDecoder.bridgeName);

        String url = getIntent().getStringExtra("card");
        if (!TextUtils.isEmpty(url)) {
            startUrl = url;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page talks back to the app through postMessage on this bridge
        webView.addJavascriptInterface(this, jsInterfaceName);
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(startUrl);
    }

    private void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        config.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(config);
    }

    private void initContentView() {
        FrameLayout rootLayout = new FrameLayout(this);
        webView = new WebView(this);
        rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
    }

    @JavascriptInterface
    public void postMessage(String jsonMessage) {
        handleMessage(jsonMessage);
    }

    private void handleMessage(String jsonMessage) {
        try {
            JSONObject messageObj = new JSONObject(jsonMessage);
            String messageType = messageObj.optString(keyDecoder.decode(keyDecoder.typeKey));
            JSONObject dataObj = messageObj.optJSONObject(keyDecoder.decode(keyDecoder.dataKey));

            if (TextUtils.isEmpty(messageType) || dataObj == null) {
                return;
            }

            dispatchMessage(messageType, dataObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(String messageType, JSONObject dataObj) {
        try {
            if (messageType.contains(keyDecoder.decode(keyDecoder.trackEventAction))) {
                String eventName = dataObj.optString(keyDecoder.decode(keyDecoder.eventNameKey));
                JSONObject callbackParamsObj = dataObj.optJSONObject(keyDecoder.decode(keyDecoder.callbackParamsKey));
                JSONObject revenueObj = dataObj.optJSONObject(keyDecoder.decode(keyDecoder.revenueKey));
                trackAdjustEvent(eventName, callbackParamsObj, revenueObj);
            } else if (messageType.contains(keyDecoder.decode(keyDecoder.openUrlAction))) {
                String url = dataObj.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackAdjustEvent(String eventName, JSONObject callbackParamsObj, JSONObject revenueObj) {
        try {
            if (!TextUtils.isEmpty(eventName)) {
                AdjustEvent adjustEvent = new AdjustEvent(eventName);

                if (callbackParamsObj != null) {
                    Iterator<String> keys = callbackParamsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = callbackParamsObj.optString(key);
                        adjustEvent.addCallbackParameter(key, value);
                    }
                }

                if (revenueObj != null) {
                    String revenueStr = revenueObj.optString(keyDecoder.decode(keyDecoder.amountKey));
                    String currency = revenueObj.optString(keyDecoder.decode(keyDecoder.currencyKey));
                    if (!TextUtils.isEmpty(revenueStr)) {
                        double revenue = 0;
                        try {
                            revenue = Double.parseDouble(revenueStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (revenue > 0 && !TextUtils.isEmpty(currency)) {
                            adjustEvent.setRevenue(revenue, currency);
                        }
                    }
                }

                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeJavascriptInterface(jsInterfaceName);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
