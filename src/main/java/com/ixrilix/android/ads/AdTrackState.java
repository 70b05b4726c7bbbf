package com.ixrilix.android.ads;

/** The states of a controller's click and close tracking loop. */
public enum AdTrackState {
    /**
     * The declaration order fixes ordinal() and values(); reordering changes both.
     */
    EIdle, ESendClkTrack, ESendThdClkTrack, ESendBtnClkTrack, ESendBtnThdClkTrack,
    ESendFullScreenClkTrack, ESendFullScreenClkThdTrack, ESendFullScreenCloseTrack,
    ESendVideoThdClkTrack, ESendVideoCloseClkTrack, ESendVideoCloseThdClkTrack
}
