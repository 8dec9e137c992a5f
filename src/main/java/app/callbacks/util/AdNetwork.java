/*
 * Maps a stored number to an ad network by ordinal. Reordering or inserting constants shifts the
 * ordinals and changes which network an already stored value picks.
 */
package app.callbacks.util;

/**
 * The ad networks a stored setting picks, in the order of its values 0 to 3.
 */
public enum AdNetwork {
    FAN_WATERFALL,
    ADX_WATERFALL,
    MEDIATION_IRONSORCE,
    MEDIATION_ADX
}
