/*
 * Marker interface with no members, in the adapter package.
 */
package com.selbemex.view.adapter;

public interface ddd {
}
