// Stand-in for the Tencent speech SDK's com.tencent.aai.model.AudioRecognizeConfiguration (the SDK
// is not served by a Maven registry here): silence detection and volume callback settings.
package com.tencent.aai.model;

/**
 * Immutable silence-detection and volume-callback settings, filled only through Builder: any
 * setter not called before build() keeps its default (detection and auto-stop on, 5000 ms silence,
 * 80 ms between volume callbacks, compress on), and compress is stored but has no getter here.
 */
public class AudioRecognizeConfiguration {
    private final boolean silentDetectTimeOut;
    private final boolean silentDetectTimeOutAutoStop;
    private final int audioFlowSilenceTimeOut;
    private final int minVolumeCallbackTime;
    private final boolean compress;

    private AudioRecognizeConfiguration(Builder builder) {
        silentDetectTimeOut = builder.silentDetectTimeOut;
        silentDetectTimeOutAutoStop = builder.silentDetectTimeOutAutoStop;
        audioFlowSilenceTimeOut = builder.audioFlowSilenceTimeOut;
        minVolumeCallbackTime = builder.minVolumeCallbackTime;
        compress = builder.compress;
    }

    /** Whether onSilentDetectTimeOut is reported after audioFlowSilenceTimeOut ms without speech. */
    public boolean isSilentDetectTimeOut() {
        return silentDetectTimeOut;
    }

    /** Whether that silence time-out also stops the session. */
    public boolean isSilentDetectTimeOutAutoStop() {
        return silentDetectTimeOutAutoStop;
    }

    public int getAudioFlowSilenceTimeOut() {
        return audioFlowSilenceTimeOut;
    }

    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    public static class Builder {
        private boolean silentDetectTimeOut = true;
        private boolean silentDetectTimeOutAutoStop = true;
        private int audioFlowSilenceTimeOut = 5000;
        private int minVolumeCallbackTime = 80;
        private boolean compress = true;

        public Builder setSilentDetectTimeOut(boolean silentDetectTimeOut) {
            this.silentDetectTimeOut = silentDetectTimeOut;
            return this;
        }

        public Builder setSilentDetectTimeOutAutoStop(boolean silentDetectTimeOutAutoStop) {
            this.silentDetectTimeOutAutoStop = silentDetectTimeOutAutoStop;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int millis) {
            this.audioFlowSilenceTimeOut = millis;
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            this.minVolumeCallbackTime = millis;
            return this;
        }

        public Builder isCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
