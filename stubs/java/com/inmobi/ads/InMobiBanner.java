/* Stand-in for the InMobi 7.x SDK (not the real one): banner view served from Inventory. Displayed once
 * loaded and attached to a window, dismissed when taken out of it; a tap is an interaction. */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF }

    public abstract static class BannerAdListener {
        public void onAdLoadSucceeded(InMobiBanner banner) {}
        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {}
        public void onAdDisplayed(InMobiBanner banner) {}
        public void onAdDismissed(InMobiBanner banner) {}
        public void onAdInteraction(InMobiBanner banner, Map<Object, Object> params) {}
        public void onUserLeftApplication(InMobiBanner banner) {}
        public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards) {}
    }

    private static final int NONE = 0, LOADED = 1, DISPLAYED = 2, DISMISSED = 3;
    private final long placementId;
    private BannerAdListener listener;
    private int state = NONE;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (state != LOADED && state != DISPLAYED) return;
            if (listener != null) listener.onAdInteraction(this, new HashMap<>());
            if (listener != null) listener.onUserLeftApplication(this);
        });
    }

    /**
     * Auto refresh is ignored in this stub, so a new ad comes only from an explicit load; the real
     * banner refreshes on its own unless this is turned off.
     */
    public void setEnableAutoRefresh(boolean enable) {}

    /**
     * The animation type is ignored.
     */
    public void setAnimationType(AnimationType type) {}

    public void setListener(BannerAdListener listener) { this.listener = listener; }

    public void load() {
        Inventory.post(() -> {
            if (Inventory.get("banner", placementId) == null) {
                state = NONE;
                if (listener != null) listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill(placementId));
                return;
            }
            state = LOADED;
            if (listener != null) listener.onAdLoadSucceeded(this);
            if (isAttachedToWindow()) display();
        });
    }

    /**
     * Resume and pause are no-ops here, unlike the real banner, which follows the host's lifecycle
     * through them.
     */
    public void resume() {}

    public void pause() {}

    private void display() {
        if (state != LOADED) return;
        state = DISPLAYED;
        if (listener != null) listener.onAdDisplayed(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (state != DISPLAYED) return;
        state = DISMISSED;
        if (listener != null) listener.onAdDismissed(this);
    }
}
