package com.ixrilix.android.ads;

/** The user's gender, sent with the ad requests. */
public enum Gender {
    EUnknown, EMale, EFemale
}
