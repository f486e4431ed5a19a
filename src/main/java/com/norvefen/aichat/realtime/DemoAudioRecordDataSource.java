package com.norvefen.aichat.realtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.exception.ClientException;

/**
 * Microphone source for the speech client: records 16 kHz mono 16-bit PCM with AudioRecord
 * (engine "16k_zh"). The client calls start, read and stop from its worker thread.
 */
public class DemoAudioRecordDataSource implements PcmAudioDataSource {
    private static final String TAG = "DemoAudioRecordDataSource";
    private static final int SAMPLE_RATE = 16000;
    /** Error code reported when the microphone can't be opened. */
    public static final int ERROR_AUDIO_RECORD = -1;

    private final Activity activity;
    private boolean enableAEC = false;
    private AudioRecord audioRecord;
    private AcousticEchoCanceler echoCanceler;

    public DemoAudioRecordDataSource(boolean isSaveAudioRecordFiles, Activity activity) {
        this.activity = activity;
    }

    /**
     * With AEC on, the voice-communication input is used and the platform echo canceller is
     * attached when the device has one. Takes effect on the next start().
     */
    public void enableAEC(boolean enable) {
        this.enableAEC = enable;
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start() throws ClientException {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new ClientException(ERROR_AUDIO_RECORD, "RECORD_AUDIO permission not granted");
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 200 ms of audio, so a slow reader doesn't lose samples.
        int bufferSize = Math.max(minBuffer, SAMPLE_RATE * 2 / 5);
        int source = enableAEC ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        audioRecord = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            releaseRecord();
            throw new ClientException(ERROR_AUDIO_RECORD, "AudioRecord could not be initialized");
        }
        if (enableAEC && AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (echoCanceler != null) {
                echoCanceler.setEnabled(true);
            }
        }
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            releaseRecord();
            throw new ClientException(ERROR_AUDIO_RECORD, "AudioRecord could not start recording");
        }
        Log.d(TAG, "start recording, buffer=" + bufferSize);
    }

    @Override
    public int read(short[] audioPcmData, int length) {
        AudioRecord record = audioRecord;
        if (record == null) {
            return -1;
        }
        int read = record.read(audioPcmData, 0, Math.min(length, audioPcmData.length));
        // A negative value is an AudioRecord error (or the record was stopped): the source ends.
        return read < 0 ? -1 : read;
    }

    @Override
    public synchronized void stop() {
        releaseRecord();
        Log.d(TAG, "stop recording");
    }

    private void releaseRecord() {
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
