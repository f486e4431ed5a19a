// Stand-in for the Tencent speech SDK's com.tencent.aai.AAIClient (real-time speech recognition:
// the device side and the cloud service). The SDK is not served by a Maven registry here and no
// recognition service can be reached. This client runs one session at a time on its own worker
// thread: it pulls 40 ms chunks from the request's PcmAudioDataSource, hands each to the state
// listener, reports volume/dB, finds stretches of speech by their level (a pause of 1 s closes a
// segment when the request's needvad is 1) and drives the result listener: a growing slice for
// each 600 ms of a segment's speech, then the segment's final slice and onSegmentSuccess. On stop
// the open segment is finished first, then onStopRecord, then onSuccess (a cancel gives only
// onStopRecord). There is no speech recognizer, so no input here can give the spoken words: the
// text of a segment is a plain stand-in that describes the audio it got, "语音片段N（X.X秒）"
// (segment number and its speech length). Silence gives no segment and so no text.
package com.tencent.aai;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AAIClient {
    private static final String TAG = "AAIClient";
    public static final int ERROR_CREDENTIAL = 1001;
    public static final int ERROR_AUDIO_SOURCE = 1002;

    private static final float VOICE_DB = 45f;      // chunk level from which it counts as speech
    private static final int VAD_PAUSE_MS = 1000;    // pause that closes a segment
    private static final int SLICE_MS = 600;         // interval of the growing slices

    private final String secretId;
    private final LocalCredentialProvider credentialProvider;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Session current;

    public AAIClient(Context context, int appId, int projectId, String secretId,
                     LocalCredentialProvider credentialProvider) {
        this.secretId = secretId;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Queues a session; it starts once an earlier one has ended. Returns at once.
     */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeConfiguration configuration) {
        Session session = new Session(request, resultListener, stateListener,
                configuration != null ? configuration : new AudioRecognizeConfiguration.Builder().build());
        current = session;
        executor.execute(session);
    }

    /** Ends the recording; the results of the audio so far are still delivered. */
    public void stopAudioRecognize() {
        Session session = current;
        if (session != null) {
            session.stopRequested = true;
        }
    }

    /** Ends the recording without results; true when a session was running or waiting. */
    public boolean cancelAudioRecognize() {
        Session session = current;
        if (session == null || session.finished) {
            return false;
        }
        session.cancelled = true;
        return true;
    }

    public void release() {
        cancelAudioRecognize();
        executor.shutdown();
    }

    private class Session implements Runnable {
        private final AudioRecognizeRequest request;
        private final AudioRecognizeResultListener resultListener;
        private final AudioRecognizeStateListener stateListener;
        private final AudioRecognizeConfiguration configuration;
        private final String voiceId = UUID.randomUUID().toString();
        private final List<String> texts = new ArrayList<>();
        private int sampleRate;
        volatile boolean stopRequested;
        volatile boolean cancelled;
        volatile boolean finished;

        Session(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                AudioRecognizeStateListener stateListener, AudioRecognizeConfiguration configuration) {
            this.request = request;
            this.resultListener = resultListener;
            this.stateListener = stateListener;
            this.configuration = configuration;
        }

        @Override
        public void run() {
            try {
                if (!cancelled) {
                    record();
                }
            } finally {
                finished = true;
            }
        }

        private void record() {
            if (TextUtils.isEmpty(secretId) || credentialProvider == null
                    || TextUtils.isEmpty(credentialProvider.getSecretKey())) {
                fail(new ClientException(ERROR_CREDENTIAL, "secretId or secretKey is empty"));
                return;
            }
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            if (source == null) {
                fail(new ClientException(ERROR_AUDIO_SOURCE, "no audio data source"));
                return;
            }
            try {
                source.start();
            } catch (ClientException e) {
                fail(e);
                return;
            }
            String model = request.getEngineModelType();
            sampleRate = model != null && model.startsWith("8k") ? 8000 : 16000;
            stateListener.onStartRecord(request);

            short[] buffer = new short[sampleRate / 25];
            long position = 0;          // samples read so far
            long lastVoiceEnd = 0;      // where the last speech chunk ended
            double volumeSum = 0;
            long volumeSamples = 0;
            boolean silenceReported = false;
            int nextSeq = 0;
            long[] segment = null;      // {seq, start, end of its speech so far, end at the last slice}
            try {
                while (!stopRequested && !cancelled) {
                    int n = source.read(buffer, buffer.length);
                    if (n < 0) {
                        break;
                    }
                    if (n == 0) {
                        continue;
                    }
                    short[] chunk = Arrays.copyOf(buffer, n);
                    stateListener.onNextAudioData(chunk, n);

                    double sumSquares = 0;
                    for (int i = 0; i < n; i++) {
                        sumSquares += chunk[i] * chunk[i];
                    }
                    volumeSum += sumSquares;
                    volumeSamples += n;
                    if (millis(volumeSamples) >= configuration.getMinVolumeCallbackTime()) {
                        float db = toDb(volumeSum / volumeSamples);
                        stateListener.onVoiceVolume(request, (int) Math.min(100, db * 100 / 90));
                        stateListener.onVoiceDb(db);
                        volumeSum = 0;
                        volumeSamples = 0;
                    }

                    long end = position + n;
                    position = end;
                    if (toDb(sumSquares / n) >= VOICE_DB) {
                        lastVoiceEnd = end;
                        silenceReported = false;
                        if (segment == null) {
                            segment = new long[]{nextSeq++, end - n, end, end - n};
                        }
                        segment[2] = end;
                    }
                    if (segment != null) {
                        if (request.getNeedvad() == 1 && millis(end - segment[2]) >= VAD_PAUSE_MS) {
                            finishSegment(segment);
                            segment = null;
                        } else if (millis(segment[2] - segment[3]) >= SLICE_MS) {
                            segment[3] = segment[2];
                            resultListener.onSliceSuccess(request, result(segment, segment[2], false), (int) segment[0]);
                        }
                    }
                    if (configuration.isSilentDetectTimeOut() && !silenceReported
                            && millis(end - lastVoiceEnd) >= configuration.getAudioFlowSilenceTimeOut()) {
                        silenceReported = true;
                        stateListener.onSilentDetectTimeOut();
                        if (configuration.isSilentDetectTimeOutAutoStop()) {
                            stopRequested = true;
                        }
                    }
                }
            } finally {
                source.stop();
            }
            if (!cancelled && segment != null) {
                finishSegment(segment);
            }
            stateListener.onStopRecord(request);
            if (!cancelled) {
                resultListener.onSuccess(request, TextUtils.join("", texts));
            }
        }

        private void finishSegment(long[] segment) {
            AudioRecognizeResult result = result(segment, segment[2], true);
            texts.add(result.getText());
            resultListener.onSliceSuccess(request, result, (int) segment[0]);
            resultListener.onSegmentSuccess(request, result, (int) segment[0]);
        }

        private AudioRecognizeResult result(long[] segment, long end, boolean isFinal) {
            String text = String.format(Locale.CHINA, "语音片段%d（%.1f秒）", segment[0] + 1,
                    (end - segment[1]) / (float) sampleRate);
            return new AudioRecognizeResult(voiceId, (int) segment[0], text, millis(segment[1]), millis(end), isFinal);
        }

        private void fail(ClientException e) {
            Log.w(TAG, "recognition failed: " + e);
            resultListener.onFailure(request, e, null, null);
        }

        private long millis(long samples) {
            return samples * 1000 / sampleRate;
        }
    }

    // Level of a mean square in dB relative to one 16-bit step (0 for silence, about 90 at full scale).
    private static float toDb(double meanSquare) {
        return meanSquare < 1 ? 0f : (float) (10 * Math.log10(meanSquare));
    }
}
