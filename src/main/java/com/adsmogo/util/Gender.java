/*
 * User gender values, with UNKNOWN as the default set by UserProfile.
 */
package com.adsmogo.util;

public enum Gender {
	UNKNOWN, MALE, FEMALE
}
