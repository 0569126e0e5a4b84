package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity: a plain support FragmentActivity without the
 * edge-swipe gesture that closes the activity.
 */
public class SwipeBackActivity extends FragmentActivity {
}
