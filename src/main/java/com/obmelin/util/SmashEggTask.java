package com.obmelin.util;

import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.widget.SmashEggView;

/** Starts the grab flow in the shown egg dialog: the egg sways, and a tap on it makes the choice. */
final class SmashEggTask implements Runnable
{
    final SmashEggView view;

    final GiftTO gift;

    SmashEggTask(SmashEggView view, GiftTO gift)
    {
        this.view = view;
        this.gift = gift;
    }

    @Override
    public final void run()
    {
        view.setOnSmashListener(new SmashChoice(this));
        view.start();
    }
}
