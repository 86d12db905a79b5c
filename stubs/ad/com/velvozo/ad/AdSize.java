// Stand-in for the ad SDK's banner sizes (the ad service is not rebuilt here).
package com.velvozo.ad;

public enum AdSize {
	MA300X250, MA320X50, MA320X100
}
