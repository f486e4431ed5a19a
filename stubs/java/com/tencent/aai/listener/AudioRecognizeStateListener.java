// Stand-in for the Tencent speech SDK's com.tencent.aai.listener.AudioRecognizeStateListener (the
// SDK is not served by a Maven registry here). Called on the client's worker thread.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {

    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    /** Each chunk read from the data source; {@code data} is a fresh array the listener may keep. */
    void onNextAudioData(short[] data, int validLength);

    /** No speech for the configured silence time-out (only when silent detection is on). */
    void onSilentDetectTimeOut();

    /** Volume 0..100, at most once per minVolumeCallbackTime. */
    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    /** Level in dB (relative to one 16-bit step), with onVoiceVolume. */
    void onVoiceDb(float volumeDb);
}
