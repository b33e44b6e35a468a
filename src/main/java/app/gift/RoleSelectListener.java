package app.gift;

import java.util.List;

/**
 * A role was picked: remembers it and shows its name.
 */
public class RoleSelectListener implements GiftServerPopup.OnSelectListener {
    public final GiftBagDialog dialog;
    public final List<GiftServerPopup.ServerItem> items;

    public RoleSelectListener(GiftBagDialog dialog, List<GiftServerPopup.ServerItem> items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onSelect(int position) {
        dialog.selectedRoleIndex = position;
        dialog.statusText.setText(items.get(position).name);
    }
}
