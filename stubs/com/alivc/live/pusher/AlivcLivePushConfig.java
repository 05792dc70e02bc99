/*
 * Each setter only stores its value; with no getters, nothing here reads the values back, and a
 * field never set stays null or false.
 */
package com.alivc.live.pusher;

import java.io.Serializable;

/** Stand-in for the Aliyun live pusher SDK's push settings, handed between screens in an intent. */
public class AlivcLivePushConfig implements Serializable {
    private AlivcResolutionEnum resolution;
    private AlivcFpsEnum fps;
    private boolean enableBitrateControl;
    private AlivcPreviewOrientationEnum previewOrientation;
    private AlivcAudioAACProfileEnum audioProfile;
    private AlivcQualityModeEnum qualityMode;
    private boolean enableAutoResolution;
    private boolean focusBySensor;
    private AlivcPreviewDisplayMode previewDisplayMode;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setEnableBitrateControl(boolean enable) {
        this.enableBitrateControl = enable;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.previewOrientation = orientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
        this.audioProfile = profile;
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
        this.qualityMode = mode;
    }

    public void setEnableAutoResolution(boolean enable) {
        this.enableAutoResolution = enable;
    }

    public void setFocusBySensor(boolean focusBySensor) {
        this.focusBySensor = focusBySensor;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
        this.previewDisplayMode = mode;
    }
}
