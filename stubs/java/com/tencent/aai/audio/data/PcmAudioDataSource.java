// Stand-in for the Tencent speech SDK's audio source interface (the SDK is not served by a Maven
// registry here). The stand-in AAIClient pulls the audio to recognize from it:
// 16 kHz, mono, 16-bit PCM samples. All three calls come from the client's worker thread.
package com.tencent.aai.audio.data;

import com.tencent.aai.exception.ClientException;

public interface PcmAudioDataSource {

    /**
     * Opens the source (e.g. starts the microphone). Throws when it can't.
     */
    void start() throws ClientException;

    /**
     * Blocks until audio is available and copies at most {@code length} samples into
     * {@code audioPcmData}.
     *
     * @return the number of samples copied, 0 when none yet, or -1 when the source has ended
     */
    int read(short[] audioPcmData, int length);

    /**
     * Closes the source and releases what start() took.
     */
    void stop();
}
