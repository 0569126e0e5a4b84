/*
 * Holds the generated integer resource ID for the launcher icon drawable.
 */
package net.alnetro.linkus.sdk.onboarding;

public final class R$drawable {
    public static final int ic_launcher = 2130837682;
}
