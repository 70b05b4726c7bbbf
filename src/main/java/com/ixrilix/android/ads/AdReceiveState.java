package com.ixrilix.android.ads;

/** The states of a controller's receive and impression loop. */
public enum AdReceiveState {
    /**
     * The declaration order fixes ordinal() and values(); reordering changes both.
     */
    EIdle, EReceiveAd, EGetImgMaterial, ESendImpTrack, ESendThdImpTrack, ERefreshAd,
    ESendFullScreenStartedTrack, ESendFullScreenImpTrack, ESendFullScreenThdImpTrack, ESendFullScreenEndedTrack,
    ESendVideoStartedImpTrack, ESendVideoStartedThdImpTrack, ESendVideoEndedImpTrack, ESendVideoEndedThdImpTrack
}
