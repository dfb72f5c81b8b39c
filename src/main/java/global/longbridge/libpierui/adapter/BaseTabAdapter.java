/*
 * A pager adapter that keeps one fragment per position, taking it from the list passed in or from
 * the subclass's createFragment. It overwrites its cache in instantiateItem when the base adapter
 * reuses a fragment the manager already holds. The page count comes from the titles, else from the
 * list, else zero, so the first constructor gives no pages unless a subclass overrides getCount.
 */
package global.longbridge.libpierui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pages of a ViewPager, each page's fragment made once by {@link #createFragment} (or taken
 * from the list given) and kept: {@link #getItem} hands back the page's live fragment.
 */
public abstract class BaseTabAdapter extends FragmentPagerAdapter {

    /**
     * Maps each position to its fragment. getItem fills it lazily, and instantiateItem replaces it
     * with the fragment actually attached.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final String[] titles;
    private final List<? extends Fragment> givenFragments;

    public BaseTabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        titles = null;
        givenFragments = null;
    }

    public BaseTabAdapter(@NonNull FragmentManager fm, Context context) {
        this(fm, context, null, null);
    }

    public BaseTabAdapter(@NonNull FragmentManager fm, Context context, String[] titles, List<? extends Fragment> fragments) {
        // Only the page on screen is resumed; the other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.givenFragments = fragments;
    }

    public abstract Fragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // If the given list is shorter than the count, the later positions fall to
            // createFragment. For example, with two given fragments and three titles, position 2
            // is created.
            fragment = givenFragments != null && position < givenFragments.size()
                    ? givenFragments.get(position) : createFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page restored by the fragment manager is the live one, not a new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        if (titles != null) {
            return titles.length;
        }
        return givenFragments != null ? givenFragments.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the titles, or no titles at all, gives a null title.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
