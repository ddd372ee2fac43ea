/*
 * Runnable that calls the activity's video controller g(), takes the YouTube player out of its
 * parent layout, and then logs "remove video" through its owner, even when no player remains.
 */
package io.presage.activities;

import android.view.ViewGroup;

final class VideoRemover implements Runnable {
    final d owner;

    VideoRemover(d videoJSInterface) {
        this.owner = videoJSInterface;
    }

    @Override
    public final void run() {
        if (this.owner.activity.youtubePlayer != null) {
            ViewGroup parent = (ViewGroup) this.owner.activity.youtubePlayer.getParent();
            this.owner.activity.videoController.g();
            if (parent != null) {
                parent.removeView(this.owner.activity.youtubePlayer);
                this.owner.activity.youtubePlayer = null;
            }
        }
        this.owner.logAction("remove video");
    }
}
