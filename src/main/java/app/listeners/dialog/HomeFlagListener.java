/*
 * Provides one shared BlechangeFragment.onclick handler for callers that must supply a callback
 * but need no reaction.
 */
package app.listeners.dialog;

import dialogFragment.BlechangeFragment;

public final class HomeFlagListener implements BlechangeFragment.onclick {
    public static final HomeFlagListener INSTANCE = new HomeFlagListener();

    @Override
    public final void setBoolFlag(boolean z) {
        // the flag is ignored
    }
}
