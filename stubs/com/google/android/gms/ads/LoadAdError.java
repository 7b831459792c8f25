// Stand-in for Google Mobile Ads' LoadAdError (not served by any registry here): only what Transport calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
