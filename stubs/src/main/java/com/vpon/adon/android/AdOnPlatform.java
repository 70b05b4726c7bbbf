/* Stand-in for the Vpon SDK's platforms. */
package com.vpon.adon.android;

public enum AdOnPlatform {
    CN
}
