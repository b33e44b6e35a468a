/*
 * Supplies TabbedPagerFragment with a tabbed pager of emulator game lists and fixed view ids.
 * createAdapter builds the FragmentTabPagerAdapter once and adds up to four EmulatorGameFragment
 * tabs. Each tab's Bundle carries a resource-type id, its position, an emulator key and this
 * class's name. The fourth tab is added only when DeviceCapability.isSupported() returns true.
 * onCreateView lets the base class build the view and then limits how many off-screen pages the
 * pager keeps.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.data.enums.ResourceType;
import com.dorrevik.libcore.zip.DeviceCapability;

public class EmulatorGameFragment2 extends TabbedPagerFragment
{

    private FragmentTabPagerAdapter pagerAdapter;

    public EmulatorGameFragment2()
    {
    }

    @Override
    protected final int getPagerId()
    {
        // Constant id handed to the base class for the pager; the indicator id is the next value.
        return 1309041901;
    }

    @Override
    protected final int getIndicatorId()
    {
        return 1309041902;
    }

    @Override
    public void onHiddenChanged(boolean flag)
    {
        super.onHiddenChanged(flag);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public final FragmentTabPagerAdapter createAdapter()
    {
        // The adapter is built only on the first call, so the device check runs once per fragment
        // instance and later calls return the same tabs.
        if(pagerAdapter == null)
        {
            pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle bundle = new Bundle();
            bundle.putLong("KEY_ID", ResourceType.ARCADEGAME.getId());
            // Positions follow the order in which tabs are added, 0 to 3. The optional tab is
            // last, so the positions stay contiguous without it.
            bundle.putInt("FRAGMENT_POSITION", 0);
            bundle.putString("keyEmulatorSpecial", "arcade");
            bundle.putString("VIEWPAGER_SHOW_KEY", EmulatorGameFragment2.class.getName());
            pagerAdapter.addTab(getActivity().getString(R.string.game_arcade), EmulatorGameFragment.class.getName(), bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putLong("KEY_ID", ResourceType.FCGAME.getId());
            bundle1.putInt("FRAGMENT_POSITION", 1);
            bundle1.putString("keyEmulatorSpecial", "fc");
            bundle1.putString("VIEWPAGER_SHOW_KEY", EmulatorGameFragment2.class.getName());
            pagerAdapter.addTab(getActivity().getString(R.string.game_fc), EmulatorGameFragment.class.getName(), bundle1);
            Bundle bundle2 = new Bundle();
            bundle2.putLong("KEY_ID", ResourceType.GBAGAME.getId());
            bundle2.putInt("FRAGMENT_POSITION", 2);
            bundle2.putString("keyEmulatorSpecial", "gba");
            bundle2.putString("VIEWPAGER_SHOW_KEY", EmulatorGameFragment2.class.getName());
            pagerAdapter.addTab(getActivity().getString(R.string.game_gba), EmulatorGameFragment.class.getName(), bundle2);
            // When the check fails, only three tabs exist.
            if(DeviceCapability.isSupported())
            {
                Bundle bundle3 = new Bundle();
                bundle3.putLong("KEY_ID", ResourceType.NDSGAME.getId());
                bundle3.putInt("FRAGMENT_POSITION", 3);
                bundle3.putString("keyEmulatorSpecial", "nds");
                bundle3.putString("VIEWPAGER_SHOW_KEY", EmulatorGameFragment2.class.getName());
                pagerAdapter.addTab(getActivity().getString(R.string.game_nds), EmulatorGameFragment.class.getName(), bundle3);
            }
        }
        return pagerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A limit of 1 keeps one page on each side of the current one; on tab 0, tab 1 stays alive
        // and tab 2 does not. getViewPager is called only after super.onCreateView has built the
        // view.
        getViewPager().setOffscreenPageLimit(1);
        return view;
    }
}
