// Stand-in for the ad SDK's exception for a view used before init(). Unchecked, since
// AdInterstitialView.show() calls check_init() without catching it.
package com.velvozo.ad;

public class NoInitException extends RuntimeException {
}
