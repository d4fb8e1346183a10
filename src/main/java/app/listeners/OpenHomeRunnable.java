/*
 * When run, starts homeScreenActivity from the launchPageActivity it was built with and then
 * finishes that activity, so back navigation from the home screen does not return to it.
 */
package app.listeners;

import activity.launchPageActivity;
import activity.main.homeScreenActivity;

import android.content.Intent;

public final class OpenHomeRunnable implements Runnable {
    public final launchPageActivity activity;

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(this.activity, homeScreenActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    public OpenHomeRunnable(launchPageActivity activity) {
        this.activity = activity;
    }
}
