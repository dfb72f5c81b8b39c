/*
 * Maps the given list of titles to pages. Position n shows getFragment(titles[n]) with that title
 * as its tab label, and the page count is the list's size. The list is kept as passed and returned
 * by getTitles, so changing it changes the pages once the pager is told the data changed.
 * Subclasses decide which fragment a title stands for.
 */
package com.melritec.libnews.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The live page's tabs: a fragment per title (getFragment names it). With keepPage the pages
 * stay in memory when they leave the screen.
 */
public abstract class LiveDetailTabAdapter extends FragmentStatePagerAdapter {
    private final List<String> titles;
    /**
     * False by default, so pages are destroyed as FragmentStatePagerAdapter normally does.
     */
    private boolean keepPage;

    public LiveDetailTabAdapter(@NonNull FragmentManager fm, int behavior, List<String> titles) {
        super(fm, behavior);
        this.titles = titles;
    }

    @Nullable
    public abstract Fragment getFragment(@NonNull String key);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getItem must not return null, so getFragment has to return a fragment for every title in
        // the list, despite its nullable mark.
        return getFragment(titles.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setKeepPage(boolean keepPage) {
        // The flag is read on each destroyItem, so a change affects only pages that leave after
        // it.
        this.keepPage = keepPage;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // With keepPage the call is skipped: the fragment is neither removed nor has its state
        // saved, and it stays where it is.
        if (!keepPage) {
            super.destroyItem(container, position, object);
        }
    }
}
