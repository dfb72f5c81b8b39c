/*
 * Supplies the tutorial ViewPager2 with its four pages, building a new fragment for each position
 * as the pager asks.
 */
package bg.ixrarel.emrtdreader;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The four tutorial pages, in step order.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 3 map to the second to fourth pages; position 0, and any other, gets
        // FirstFragment.
        switch (position) {
            case 1:
                return new SecondFragment();
            case 2:
                return new ThirdFragment();
            case 3:
                return new FourthFragment();
            default:
                return new FirstFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the switch above; a larger count would repeat FirstFragment.
        return 4;
    }
}
