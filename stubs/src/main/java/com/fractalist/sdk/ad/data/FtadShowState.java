/* Stand-in for the Fractal SDK's show states. */
package com.fractalist.sdk.ad.data;

public enum FtadShowState {
    NOT_SHOWN
}
