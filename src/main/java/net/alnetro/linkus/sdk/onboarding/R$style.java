/*
 * Holds generated integer resource IDs for the base and app themes.
 */
package net.alnetro.linkus.sdk.onboarding;

public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
}
