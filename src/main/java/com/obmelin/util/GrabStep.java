package com.obmelin.util;

/** Runs the grab request for the smashed egg (GrabRunnable rolls the chance and asks the server). */
final class GrabStep implements Runnable
{
    final SmashChoice choice;

    GrabStep(SmashChoice choice)
    {
        this.choice = choice;
    }

    @Override
    public final void run()
    {
        new GrabRunnable(this).run();
    }
}
