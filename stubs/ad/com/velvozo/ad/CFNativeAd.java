// Stand-in for the ad SDK's native ad type (the ad service is not rebuilt here); only declared.
package com.velvozo.ad;

public class CFNativeAd {
}
