// Stand-in for Google Mobile Ads' AdError (not served by any registry here): only what Transport calls.
package com.google.android.gms.ads;

/**
 * Holds no message.
 */
public class AdError {
}
