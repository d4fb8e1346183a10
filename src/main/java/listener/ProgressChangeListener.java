/*
 * Clamps each dial position, stores it as the main volume, marks the change as user input and
 * redraws the volume display.
 */
package listener;

import DataStructure.Data;

import comon.Common;

import tool.CircleLineView;
import viewFragment.homePageFragment;

/**
 * Home page volume dial listener: the dial position becomes the main volume.
 */
public class ProgressChangeListener implements CircleLineView.ProgressChangeListener {

    private final homePageFragment fragment;

    public ProgressChangeListener(homePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int progress) {
        // A progress of -5 stores 0, and anything above Common.Max_MAIN_VOL stores that maximum.
        Data.receive_sys.main_vol = Math.max(0, Math.min(progress, Common.Max_MAIN_VOL));
        Common.main_vol_click = true;
        Common.main_vol_count = 0;
        fragment.flashMainVol();
    }
}
