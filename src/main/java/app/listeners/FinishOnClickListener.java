/*
 * Closes the delayGroupLinkActivity given to its constructor whenever the click fires, after
 * printing a console line; the clicked view itself is not used.
 */
package app.listeners;

import activity.delayGroupLinkActivity;

import android.view.View;

public final class FinishOnClickListener implements View.OnClickListener {
    public final delayGroupLinkActivity activity;

    @Override
    public final void onClick(View view) {
        System.out.println("BUG 寄哪里额");
        this.activity.finish();
    }

    public FinishOnClickListener(delayGroupLinkActivity activity) {
        this.activity = activity;
    }
}
