/*
 * An empty public interface for ad events; it declares no methods.
 */
package net.youmi.android.spotad;

public interface AdEventListener {
}
