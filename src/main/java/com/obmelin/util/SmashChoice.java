package com.obmelin.util;

import com.obmelin.ui.widget.SmashEggView;

/** The user smashed the egg: the grab goes on in the next step. */
final class SmashChoice implements SmashEggView.OnSmashListener
{
    final SmashEggTask task;

    SmashChoice(SmashEggTask task)
    {
        this.task = task;
    }

    @Override
    public final void onSmashed(SmashEggView view)
    {
        view.post(new GrabStep(this));
    }
}
