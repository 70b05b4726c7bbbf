/* Stand-in for the Adwo SDK's full-screen (splash) ad, handed to AdwoSplashAdActivity. */
package com.adwo.adsdk;

import java.io.Serializable;

public class FSAd implements Serializable {
}
