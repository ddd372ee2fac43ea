/*
 * Full-screen activity that plays a video ad in a YouTube player stacked over a WebView. onCreate
 * looks up the advert by the id in the intent extras, finishes when none is found, loads the
 * advert's page with two JavaScript bridges and sizes the player from the advert's zone settings.
 * The overridden callbacks forward player events to the page as VideoCallback calls and hide or
 * show the player by pushing its bottom margin off-screen. Pausing cancels the advert and closes
 * the activity, and back presses are ignored.
 */
package io.presage.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Map;

public class VideoAdActivity extends YouTubeBaseActivity implements io.presage.utils.a.c {

    WebView webView;
    YouTubePlayerView youtubePlayer;

    io.presage.b.e advert;

    /**
     * Holds the player's real bottom margin while the player is pushed off-screen; -1 marks that
     * nothing is saved and the player sits at its laid-out position, so a real margin of -1 would
     * be taken for this marker.
     */
    int savedBottomMargin;
    io.presage.utils.a.a videoController;
	
    public VideoAdActivity() {
        super();
        io.presage.utils.g.b("VideoAdActivity","VideoAdActivity construction");
	}

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // prepare the root layout
        FrameLayout layout = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        rootParams.setMargins(
                0,
                0,
                0,
                0
        );
        setContentView(layout, rootParams);
        // Starting at -1 makes a DIRECT player count as on screen from the outset.
        savedBottomMargin = -1;

        // getExtras() must be non-null, so an intent without extras throws here.
        String advertId = this.getIntent()
                .getExtras().getString("io.presage.extras.ADVERT_ID");

        advert = io.presage.b.a.a().a(advertId);
        // Without an advert nothing else can be built, so the activity finishes before creating
        // any view, leaving the fields null for onDestroy to check.
        if (advert == null) {
            finish();
            return;
        }

        // webview related stuff
        webView = new WebView(this);
        // Cookies, history and cache are wiped so each ad starts without stored web state;
        // resumeTimers restarts WebView timers, which are shared by every WebView in the process.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearAnimation();
        webView.resumeTimers();

        // youtube view creation
        youtubePlayer = new YouTubePlayerView(this);
        youtubePlayer.setOnTouchListener(
                new a(this)
        );

        // loading the js callback stuff
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled just before, so the page can reach this object under the name
        // "Presage".
        webView.addJavascriptInterface(
                new WebViewInterface(this, advert, advert.e(), advert.e().f()),
                "Presage"
        );

        // Main video controller initialization
        boolean muted = false;
        Boolean toMute = (Boolean) advert.e().b("muted");
        if (toMute != null) {
            muted = toMute;
        }
        boolean autoStart = true;
        Boolean isAutoStart = (Boolean) advert.e().b("auto_start");
        if (isAutoStart != null) {
            autoStart = isAutoStart;
        }
        c showType = c.DIRECT;
        String showTypeString = (String) advert.e().b("show_type");
        if (showTypeString != null) {
            if (showTypeString.equals("AUTO")) {
                showType = c.AUTO;
            } else if (showTypeString.equals("MANUAL")) {
                showType = c.MANUAL;
            }
        }
        String youtubeId = advert.d().b("youtube_id");

        videoController = new io.presage.utils.a.a(
                this,
                youtubePlayer,
                this,
                muted,
                autoStart,
                showType,
                youtubeId
        );

        // Exposed to the page as "PresageVideo"; VideoRemover, run from this bridge, uses this
        // activity's player and controller, so both already exist here.
        webView.addJavascriptInterface(
                new d(this),
                "PresageVideo"
        );

        // clearing of the webview
        webView.loadData("", "text/html", null);
        webView.setBackgroundResource(android.R.color.transparent);
        webView.setTag("webview");
        webView.setWebChromeClient(new b(this));
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // loading the standard webview content
        webView.loadUrl(
                (String) advert.e().b("webview_url")
        );
        // The WebView fills the layout and is added first, so the player added later is drawn
        // above it.
        layout.addView(webView, rootParams);

        // youtube view layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.leftMargin = 0;
        params.topMargin = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Sizes and margins are read as Double and rounded before io.presage.utils.h.a is applied,
        // so a width of 320.4 passes 320; a missing, zero or negative value keeps the default of
        // full size and zero margin, and a value of another type throws on the cast.
        Map zone = (Map) advert.e().b("zone");
        if (zone != null) {
            Map size = (Map) zone.get("size");
            if (size != null) {
                Double width = (Double) size.get("width");
                if ((width != null) && (width > 0.0)) {
                    params.width = io.presage.utils.h.a((int) Math.round(width));
                }
                Double height = (Double) size.get("height");
                if ((height != null) && (height > 0.0)) {
                    params.height = io.presage.utils.h.a((int) Math.round(height));
                }
            }
            Map margins = (Map) zone.get("margins");
            if (margins != null) {
                Double left = (Double) margins.get("left");
                if ((left != null) && (left > 0.0)) {
                    params.leftMargin = io.presage.utils.h.a((int) Math.round(left));
                }
                Double top = (Double) margins.get("top");
                if ((top != null) && (top > 0.0)) {
                    params.topMargin = io.presage.utils.h.a((int) Math.round(top));
                }
                Double right = (Double) margins.get("right");
                if ((right != null) && (right > 0.0)) {
                    params.rightMargin = io.presage.utils.h.a((int) Math.round(right));
                }
                Double bottom = (Double) margins.get("bottom");
                if ((bottom != null) && (bottom > 0.0)) {
                    params.bottomMargin = io.presage.utils.h.a((int) Math.round(bottom));
                }
            }
            ArrayList gravities = (ArrayList) zone.get("gravity");
            if (gravities != null) {
                // Any gravity list, even an empty one, replaces the TOP|LEFT default; entries are
                // OR-ed, so ["bottom","right"] gives BOTTOM|RIGHT, and unknown words add nothing,
                // leaving 0 when none match.
                params.gravity = 0;
                for (String gravity: (ArrayList<String>) gravities) {
                    if (gravity.equals("top")) {
                        params.gravity |= Gravity.TOP;
                    } else if (gravity.equals("left")) {
                        params.gravity |= Gravity.LEFT;
                    } else if (gravity.equals("bottom")) {
                        params.gravity |= Gravity.BOTTOM;
                    } else if (gravity.equals("right")) {
                        params.gravity |= Gravity.RIGHT;
                    } else if (gravity.equals("center")) {
                        params.gravity |= Gravity.CENTER;
                    } else if (gravity.equals("center_horizontal")) {
                        params.gravity |= Gravity.CENTER_HORIZONTAL;
                    } else if (gravity.equals("center_vertical")) {
                        params.gravity |= Gravity.CENTER_VERTICAL;
                    }
                }
            }
        }

        // keep the player pushed off-screen until it is shown
        if (showType != c.DIRECT) {
            // The real margin is saved first, so a(true) can put it back.
            savedBottomMargin = params.bottomMargin;
            params.bottomMargin = -99999;
        }

        layout.addView(youtubePlayer, params);

        // Reported only after both views are in the layout.
        advert.a("loaded");
    }

    @Override
	public void onPause() {
		super.onPause();
        if (advert != null) {
            advert.b("cancel");
            advert = null;
        }
        finish();
	}

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onDestroy() {
        if (videoController != null) {
            videoController.g();
            videoController.h();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void b() {
        // video is prepared
        webView.loadUrl(
                "javascript:VideoCallback.prepared();"
        );
    }

    @Override
    public final void c() {
        // video error
        if (advert != null) {
            advert.b("youtube", "ERROR PLAYING");
        }
        webView.loadUrl(
                "javascript:VideoCallback.error();"
        );
    }

    @Override
    public final void d() {
        // video completed
        webView.loadUrl(
                "javascript:VideoCallback.completed();"
        );
    }

    @Override
    public final void a(String error) {
        // error
        if (advert != null) {
            advert.b("youtube", error);
        }
        finish();
    }

    @Override
    public final void e() {
        // shown
        if (advert != null) {
            advert.a("shown");
        }
    }

    @Override
    public final void a(boolean isPlaying) {
        // -1 means no margin is saved, so the player is on screen
        if (isPlaying && savedBottomMargin != -1) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) youtubePlayer.getLayoutParams();
            params.bottomMargin = savedBottomMargin;
            youtubePlayer.setLayoutParams(params);

            savedBottomMargin = -1;
        } else if (!isPlaying && savedBottomMargin == -1) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) youtubePlayer.getLayoutParams();
            savedBottomMargin = params.bottomMargin;
            params.bottomMargin = -99999;
            youtubePlayer.setLayoutParams(params);
        }
    }

}
