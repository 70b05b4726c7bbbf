/* Stand-in for the Baidu SDK's ad types (obfuscated name). */
package com.baidu.mobads;

public enum b_2 {
    TEXT, IMAGE
}
