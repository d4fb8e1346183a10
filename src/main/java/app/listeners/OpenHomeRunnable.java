package app.listeners;

import activity.launchPageActivity;
import activity.main.homeScreenActivity;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the home screen, then finishes the launch page, so Back from home does not return to it.
 */
public final class OpenHomeRunnable implements Runnable {
    public final launchPageActivity activity;

    @Override
    public final void run() {
        Activity host = this.activity;

        Intent intent = new Intent();
        intent.setClass(host, homeScreenActivity.class);
        host.startActivity(intent);
        host.finish();
    }

    public OpenHomeRunnable(launchPageActivity activity) {
        this.activity = activity;
    }
}
