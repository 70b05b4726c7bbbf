/* Stand-in for the AllYes SDK's request status. */
package com.allyes.a3.sdk.base;

public enum StatusCode {
    SUCCESS, FAILED
}
