/*
 * Supplies TabbedPagerFragment with fixed pager and indicator ids and a tab adapter that is built
 * on the first call and reused afterwards. Each tab's arguments carry an id, its position, an
 * emulator key and name, and this class name as the show key. The first time the adapter is ever
 * built on a device, a tips dialog is shown, and a shared-preferences flag keyed by the class
 * simple name keeps it from showing again.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;
import app.ui.list.TabPagerAdapter;
import app.ui.PreferenceUtil;
import app.ui.detail.InfoDialogFragment;

import com.obmelin.R;

/**
 * Pager of emulator tabs in order arcade, fc, gba, each an EmulatorGameFragment page distinguished by its
 * arguments.
 */
public class EmulatorTabsFragment extends TabbedPagerFragment {

    public static final int DEFAULT_INDEX = 0;
    public TabPagerAdapter pagerAdapter;

    @Override
    public int getPagerId() {
        return 1309041901;
    }

    @Override
    public int getIndicatorId() {
        return 1309041902;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public TabPagerAdapter getPagerAdapter() {
        // The adapter is built only once; later calls return the same adapter with its three tabs.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle bundleFirst = new Bundle();
            bundleFirst.putLong("KEY_ID", 6L);
            bundleFirst.putInt("FRAGMENT_POSITION", 0);
            bundleFirst.putString("keyEmulatorSpecial", "arcade");
            bundleFirst.putString("keyEmulatorName", getActivity().getString(R.string.materiallister_emulatorarcade));
            bundleFirst.putString("VIEWPAGER_SHOW_KEY", EmulatorTabsFragment.class.getName());
            // The bundle returned by createTabArgs is used for the next tab, and the next tab
            // overwrites every key set here. The last tab's bundle goes straight to addTab.
            bundleFirst = StringUtils.createTabArgs(EmulatorGameFragment.class, pagerAdapter, getActivity().getString(R.string.materiallister_emulatorarcade), bundleFirst);
            bundleFirst.putLong("KEY_ID", 7L);
            bundleFirst.putInt("FRAGMENT_POSITION", 1);
            bundleFirst.putString("keyEmulatorSpecial", "fc");
            bundleFirst.putString("keyEmulatorName", getActivity().getString(R.string.materiallister_emulatorfc));
            bundleFirst.putString("VIEWPAGER_SHOW_KEY", EmulatorTabsFragment.class.getName());
            bundleFirst = StringUtils.createTabArgs(EmulatorGameFragment.class, pagerAdapter, getActivity().getString(R.string.materiallister_emulatorfc), bundleFirst);
            bundleFirst.putLong("KEY_ID", 10L);
            bundleFirst.putInt("FRAGMENT_POSITION", 2);
            bundleFirst.putString("keyEmulatorSpecial", "gba");
            bundleFirst.putString("keyEmulatorName", getActivity().getString(R.string.materiallister_emulatorgba));
            bundleFirst.putString("VIEWPAGER_SHOW_KEY", EmulatorTabsFragment.class.getName());
            pagerAdapter.addTab(getActivity().getString(R.string.materiallister_emulatorgba), EmulatorGameFragment.class.getName(), bundleFirst);

            // the tips dialog is shown only once
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getActivity());
            String emulatorTabsFragmentkey = EmulatorTabsFragment.class.getSimpleName();
            // The flag is saved before the dialog is shown, so the dialog appears at most once,
            // even if it is never closed.
            if (!preferenceUtil.prefs.getBoolean(emulatorTabsFragmentkey, false)) {
                PreferenceUtil preferenceUtilInner = PreferenceUtil.getInstance(getActivity());
                preferenceUtilInner.prefs.edit().putBoolean(emulatorTabsFragmentkey, true).apply();
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                infoDialogFragment.listener = new EmptyStateBinder(this, infoDialogFragment);
                infoDialogFragment.show(getChildFragmentManager(), "tips");
            }
        }
        return pagerAdapter;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
