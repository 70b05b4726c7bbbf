/* Stand-in for the Fractal SDK's receive states. */
package com.fractalist.sdk.ad.data;

public enum FtadReceiveState {
    NO_AD
}
