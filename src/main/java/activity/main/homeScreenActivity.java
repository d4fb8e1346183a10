/*
 * Hosts four page fragments in one container and shows one at a time. onCreate fills the shared
 * channel names once per process, starts the ValriTix service, asks for the scan permissions, and
 * registers a receiver whose "notify" code picks which pages to redraw. All pages are added in one
 * transaction, and showPage then hides all but the page whose index is in the static state.
 * Because state is static, a new instance opens on the page last shown.
 */
package activity.main;

import activity.delayGroupLinkActivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.dialog.HomeFlagListener;

import com.dsp.hy.R;

import comon.Common;

import dataGeneral.ReceiveData;

import dialogFragment.BlechangeFragment;

import Valritix.ValriTix;

import viewFragment.homePageFragment;
import viewFragment.musicListFragment;
import viewFragment.ouputFreqFragment;
import viewFragment.ouputMixerFragment;

/**
 * The home screen: the home, output, mixer and music pages, switched by the bottom buttons,
 * and refreshed by the "freshen_BroadcastReceiver" broadcasts.
 */
public class homeScreenActivity extends FragmentActivity {
    /** Index of the page shown: 0 home, 1 output, 2 mixer, 3 music. */
    public static int state = 0;

    /**
     * The index of each page in pages matches its tab in tabs and the value of state.
     */
    private final homePageFragment homePage = new homePageFragment();
    private final ouputFreqFragment outputPage = new ouputFreqFragment();
    private final ouputMixerFragment mixerPage = new ouputMixerFragment();
    private final musicListFragment musicPage = new musicListFragment();
    private final Fragment[] pages = {homePage, outputPage, mixerPage, musicPage};
    private final Button[] tabs = new Button[4];
    private TextView txt_state;

    private final BroadcastReceiver freshenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no "notify" extra gives -1, so it falls to the default and redraws
            // the three main pages.
            switch (intent.getIntExtra("notify", -1)) {
                case 6:
                    musicPage.refresh();
                    break;
                case 4:
                    homePage.flashInputSource();
                    break;
                case 5:
                    homePage.FlashPageUI();
                    break;
                case 2:
                    // An intent without the "state" extra counts as disconnected.
                    txt_state.setText(intent.getBooleanExtra("state", false) ? R.string.home_connected : R.string.disconnect);
                    break;
                default:
                    flashPages();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are made anew here, so fragments saved by an earlier instance are not restored.
        super.onCreate(null);
        // The pages read these names when they inflate.
        if (Common.outputName[0] == null) {
            // Runs once per process, while the first name is still null. arraycopy fails if a
            // resource array is shorter than its Common array.
            String[] outputName = getResources().getStringArray(R.array.output_name);
            String[] mixerName = getResources().getStringArray(R.array.mixer_name);
            System.arraycopy(outputName, 0, Common.outputName, 0, Common.outputName.length);
            System.arraycopy(mixerName, 0, Common.mixerName, 0, Common.mixerName.length);
        }
        setContentView(R.layout.activity_home);

        // The context is set before the service starts, so ReceiveData has it for the first data
        // that arrives.
        ReceiveData.setContent(getApplicationContext());
        startService(new Intent(this, ValriTix.class));

        // From API 31 both Bluetooth permissions are needed; either one missing requests the pair.
        if (Build.VERSION.SDK_INT >= 31
                && (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else if (Build.VERSION.SDK_INT < 31
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below 31 an LE scan finds nothing without it.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // The app sends these with plain sendBroadcast.
        registerReceiver(freshenReceiver, new IntentFilter("freshen_BroadcastReceiver"));

        txt_state = findViewById(R.id.id_txt_state);
        // The dialog is shown through the platform fragment manager, not the support one used for
        // the pages.
        findViewById(R.id.id_btn_device).setOnClickListener(v -> {
            BlechangeFragment blechangeFragment = new BlechangeFragment();
            blechangeFragment.setOnclick(HomeFlagListener.INSTANCE);
            blechangeFragment.show(getFragmentManager(), "BlechangeFragment");
        });
        findViewById(R.id.id_btn_delay).setOnClickListener(v -> startActivity(new Intent(this, delayGroupLinkActivity.class)));

        tabs[0] = findViewById(R.id.id_tab_home);
        tabs[1] = findViewById(R.id.id_tab_output);
        tabs[2] = findViewById(R.id.id_tab_mixer);
        tabs[3] = findViewById(R.id.id_tab_music);
        // Pages are added only here, one time each. A second add would put a duplicate fragment in
        // the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            transaction.add(R.id.id_home_container, pages[i]);
            // The tag holds the tab's index, so one listener serves all four tabs.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(v -> {
                showPage((int) v.getTag());
                flashPages();
            });
        }
        // Committed before showPage, so its hide and show transaction finds all four pages added.
        transaction.commit();
        showPage(state);
    }

    // Shows page index, hides the others and marks its button.
    private void showPage(int index) {
        state = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index)
                transaction.show(pages[i]);
            else
                transaction.hide(pages[i]);
            // Every tab is set on each call, so only the current page's tab keeps the pressed
            // look.
            tabs[i].setBackgroundResource(i == index ? R.drawable.btn_press : R.drawable.btn_normal);
        }
        transaction.commit();
    }

    // The output and mixer pages share Common.OutputChannel, so a page switch redraws them too.
    private void flashPages() {
        // The music page is left out; it redraws only on notify 6.
        homePage.FlashPageUI();
        outputPage.FlashPageUI();
        mixerPage.FlashPageUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(freshenReceiver);
    }
}
