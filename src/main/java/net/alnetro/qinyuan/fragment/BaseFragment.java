/*
 * Keeps a public flag that says whether the fragment has been resumed and not yet stopped, for
 * subclasses and callers to test.
 */
package net.alnetro.qinyuan.fragment;

import android.support.v4.app.Fragment;

import net.alnetro.linkus.sdk.LinkusLogger;

public abstract class BaseFragment extends Fragment {
    private static LinkusLogger logger = LinkusLogger.getLogger(BaseFragment.class
            .getSimpleName());

    /**
     * Starts true, before any onResume, and onPause does not clear it, so it stays true while the
     * fragment is paused but not yet stopped.
     */
    public boolean resumed = true;

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.resumed = false;
    }

}
