package app.ui.fragment;

import android.view.View;
import com.obmelin.fragment.IndexAdvFragment;

/**
 * Hides the prompt text of an IndexAdvFragment when posted after a delay.
 */
public final class PromptHideTask implements Runnable {

    public final IndexAdvFragment.PromptCallback callback;

    public PromptHideTask(IndexAdvFragment.PromptCallback promptCallback) {
        this.callback = promptCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IndexAdvFragment.PromptCallback promptCallback = this.callback;
        // The fragment may have been detached before this runs, so its views are touched only
        // while it is added.
        if (promptCallback.fragment.isAdded()) {
            // GONE rather than INVISIBLE, so the prompt also gives up its layout space.
            promptCallback.fragment.mPromptText.setVisibility(View.GONE);
        }
    }
}
