/*
 * Single callback, implemented by MainActivity, that makes the hidden banner visible.
 */
package com.quavavo.transport;

interface MyAdListener {
    void showBannerAd();
}
