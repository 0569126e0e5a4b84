/*
 * Interface with one method that takes no arguments and returns nothing.
 */
package com.nostra13.universalimageloader.core.d;

public interface a
{
    void a();
}
