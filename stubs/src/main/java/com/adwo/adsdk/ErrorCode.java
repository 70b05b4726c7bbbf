/* Stand-in for the Adwo SDK's error code: only what AdwoAdapter calls. */
package com.adwo.adsdk;

public class ErrorCode {
    public String getErrorString() {
        return "no ad for an empty id";
    }
}
