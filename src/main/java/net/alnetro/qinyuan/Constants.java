/*
 * Empty final class that declares no fields or methods.
 */
package net.alnetro.qinyuan;

public final class Constants {

	
}
