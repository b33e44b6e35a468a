/*
 * Base for checkable, expandable rows in manage lists. Subclasses supply the checkbox, expand
 * panel and icon view, and this class routes their events to listeners along with the row's bound
 * item. A row is bound with setItemData (or setData), then its listeners are set. After that, a
 * checkbox change or a panel expand or collapse is reported upward carrying itemData, not whatever
 * the panel passed. Several methods are alternative names that forward to the same setters, so
 * both kinds of list adapter can drive one row.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.ui.list.ManageListAdapter;
import app.download.model2.Keyed;

import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.ExpandablePanel;

public abstract class BaseManageItem extends DGRelativeLayout implements ExpandablePanel.ExpandStateListener, CompoundButton.OnCheckedChangeListener  {

    /**
     * The item this row shows. Every callback reports it, so it must be set before the row's
     * checkbox or panel can fire.
     */
    public Keyed itemData;

    /**
     * Must be a ManageListAdapter.SelectionHandler at runtime, because onCheckedChanged casts it
     * to one before calling.
     */
    public ManageListAdapter.SelectionListener checkedListener;
    public ExpandablePanel.ExpandStateListener expandListener;

    public BaseManageItem(Context context) {
        super(context);
    }

    public BaseManageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseManageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract CheckBox getCheckBox();

    public abstract ExpandablePanel getExpandPanel();

    public abstract ImageView getIconView();

    /** Older name of getExpandPanel, overridden by the rows that keep it. */
    public ExpandablePanel getExpandablePanel() {
        return getExpandPanel();
    }

    public ExpandablePanel getPanel() {
        return getExpandPanel();
    }

    public Keyed getData() {
        return itemData;
    }

    /* The forms the sectioned manage adapters (com.obmelin.adapter) use. */

    public void setData(Keyed data) {
        setItemData(data);
    }

    public void setChecked2(boolean checked) {
        setChecked(checked);
    }

    public void setPanelExpanded(boolean expanded) {
        setExand(expanded);
    }

    /**
     * Wraps the sectioned adapter's listener in a SelectionHandler, which the cast in
     * onCheckedChanged requires, and replaces any check listener set before.
     */
    public void setCheckListener(final com.obmelin.adapter.SectionSelectAdapter.CheckListener listener) {
        setOnCheckChangedListener(new ManageListAdapter.SelectionHandler() {
            @Override
            public void onSelectionChanged(Keyed item, boolean isChecked) {
                listener.onCheckChanged(item, isChecked);
            }
        });
    }

    /**
     * Adapts the panel listener type to ExpandStateListener and stores it as expandListener, so
     * its events arrive through onExpand and onCollapse below.
     */
    public void setPanelListener(final ExpandablePanel.ExpandablePanelListener listener) {
        setOnExpandListener(new ExpandablePanel.ExpandStateListener() {
            @Override
            public void onExpand(View handle, View content, int index, Keyed keyed) {
                listener.onExpand(handle, content, index, keyed);
            }

            @Override
            public void onCollapse(View handle, View content, int index, Keyed keyed) {
                listener.onCollapse(handle, content, index, keyed);
            }
        });
    }

    /** A row action listener of the sectioned adapters, told only the row's item. */
    protected static ManageListAdapter.OnItemActionListener action(
            final com.obmelin.adapter.SectionSelectAdapter.ItemActionListener listener) {
        return new ManageListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, Keyed item) {
                listener.onItemAction(item);
            }
        };
    }

    /**
     * The panel's own data argument is ignored; listeners always get this row's itemData.
     */
    @Override
    public void onExpand(View parentView, View titleView, int titleViewId, Keyed data) {
        if (null != expandListener) {
            expandListener.onExpand(parentView, titleView, titleViewId, itemData);
        }
    }

    @Override
    public void onCollapse(View parentView, View titleView, int titleViewId, Keyed data) {
        if (null != expandListener) {
            expandListener.onCollapse(parentView, titleView, titleViewId, itemData);
        }
    }

    public Keyed getItemData() {
        return itemData;
    }

    /**
     * Reacts only to the checkbox returned by getCheckBox; a change from any other button this row
     * listens to is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == getCheckBox()) {
            if (null != checkedListener) {
                ((ManageListAdapter.SelectionHandler) checkedListener).onSelectionChanged(itemData, isChecked);
            }
        }
    }

    /**
     * CheckBox only notifies its listener when the state actually changes, so on a reused row this
     * reports the change with whatever itemData is bound now; bind the data first. With a null
     * checkbox nothing happens.
     */
    public void setChecked(boolean checked) {
        if (getCheckBox() != null) {
            getCheckBox().setChecked(checked);
        }
    }

    public void setExand(boolean expand) {
        ExpandablePanel panel = getExpandPanel();
        if (null != panel) {
            panel.setExpand(expand);
        }
    }

    public void setItemData(Keyed data) {
        this.itemData = data;
    }

    public void setOnCheckChangedListener(ManageListAdapter.SelectionListener listener) {
        this.checkedListener = listener;
    }

    public void setOnExpandListener(ExpandablePanel.ExpandStateListener listener) {
        this.expandListener = listener;
    }

}
