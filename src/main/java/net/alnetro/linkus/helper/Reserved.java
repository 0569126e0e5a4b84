/*
 * Final class with no fields, methods or constructors declared.
 */
package net.alnetro.linkus.helper;

public final class Reserved {
}
