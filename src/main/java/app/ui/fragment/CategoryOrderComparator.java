/*
 * Sorts video categories by where their names appear in a given list of names. When neither name
 * is in that list, it falls back to each category's position in the owner fragment's categoryTos
 * list.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.VideoCategoryTo;
import com.obmelin.fragment.HomeVideoListFragment;

import java.util.ArrayList;
import java.util.Comparator;

public final class CategoryOrderComparator implements Comparator {
    public final HomeVideoListFragment owner;
    public final ArrayList order;

    public CategoryOrderComparator(HomeVideoListFragment owner, ArrayList order) {
        super();
        this.owner = owner;
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ArrayList order = this.order;
        VideoCategoryTo category1 = (VideoCategoryTo) o1;
        VideoCategoryTo category2 = (VideoCategoryTo) o2;

        int o1order = order.indexOf(category1.getName());
        int o2order = order.indexOf(category2.getName());
        // A name missing from the list gets -1, so it sorts before every listed one. For example,
        // with order ["a","b"], names "b" and "x" give 1 - (-1) = 2, which puts "b" after "x".
        // Owner order is used only when both names are -1.
        return o1order == -1 && o2order == -1 ?
                (this.owner.categoryTos.indexOf(category1) - this.owner.categoryTos.indexOf(category2)) :
                (o1order - o2order);
    }
}
