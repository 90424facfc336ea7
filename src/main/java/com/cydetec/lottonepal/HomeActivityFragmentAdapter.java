/*
 * Supplies a ViewPager's pages from two parallel lists of fragments and titles, which
 * replaceFragment or addFragments replace wholesale. Both methods copy the given lists, refresh
 * the pager, then report the new count and first title to an optional listener.
 */
package com.cydetec.lottonepal;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityFragmentAdapter extends FragmentPagerAdapter{
    /**
     * Null until replaceFragment or addFragments runs, so one of them must be called before the
     * pager asks for getCount.
     */
    private List<Fragment> fragmentIdList;
    private List<CharSequence> fragmentTitleList;
    private DataSetChangedListener dataSetChangedListener;

    public HomeActivityFragmentAdapter(FragmentManager fm){
        super(fm);
    }

    public void setDataSetChangedListener(DataSetChangedListener dataSetChangedListener) {
        this.dataSetChangedListener = dataSetChangedListener;
    }

    @Override
    public int getCount() {
        return fragmentIdList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentIdList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same index as fragments, so both lists must be the same
        // length.
        return fragmentTitleList.get(position);
    }

    public void replaceFragment(List<Fragment> newFragmentIdList, List<CharSequence> newFragmentTitleList){
        // Copying keeps later changes to the caller's lists from altering the pages without a
        // notifyDataSetChanged.
        this.fragmentIdList = new ArrayList<>(newFragmentIdList);
        this.fragmentTitleList = new ArrayList<>(newFragmentTitleList);
        notifyDataSetChanged();
        // With a listener set, the title list must not be empty, since its first entry is read.
        if (dataSetChangedListener != null)
            dataSetChangedListener.onDataSetChanged(newFragmentIdList.size(), newFragmentTitleList.get(0));
    }

    public void addFragments(List<Fragment> newFragmentIdList, List<CharSequence> newFragmentTitleList){
        // Behaves the same as replaceFragment: the old pages are dropped, not kept.
        this.fragmentIdList = new ArrayList<>(newFragmentIdList);
        this.fragmentTitleList = new ArrayList<>(newFragmentTitleList);
        notifyDataSetChanged();
        if (dataSetChangedListener != null)
            dataSetChangedListener.onDataSetChanged(newFragmentIdList.size(), newFragmentTitleList.get(0));
    }

    public interface DataSetChangedListener{
        void onDataSetChanged(int count, CharSequence title);
    }
}
