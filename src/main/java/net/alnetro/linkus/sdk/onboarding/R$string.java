/*
 * Holds the generated integer resource ID for the app name string.
 */
package net.alnetro.linkus.sdk.onboarding;

public final class R$string {
    public static final int app_name = 2131099648;
}
