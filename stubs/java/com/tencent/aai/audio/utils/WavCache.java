// Stand-in for the Tencent speech SDK's com.tencent.aai.audio.utils.WavCache (the SDK is not served
// by a Maven registry here). It really writes the files: the session's PCM (16-bit little-endian)
// while recording, then a WAV (16 kHz, mono, 16-bit) beside it with the same name and ".wav".
package com.tencent.aai.audio.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WavCache {
    private static final String TAG = "WavCache";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * Creates (or truncates) dirPath/fileName; null when it can't be opened.
     */
    public static DataOutputStream creatPmcFileByPath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dirPath);
            return null;
        }
        try {
            return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, fileName))));
        } catch (IOException e) {
            Log.e(TAG, "can't open " + fileName, e);
            return null;
        }
    }

    public static void savePcmData(DataOutputStream outputStream, short[] data, int length) {
        if (outputStream == null) {
            return;
        }
        try {
            for (int i = 0; i < length; i++) {
                outputStream.write(data[i] & 0xff);
                outputStream.write((data[i] >> 8) & 0xff);
            }
        } catch (IOException e) {
            Log.e(TAG, "savePcmData", e);
        }
    }

    public static void closeDataOutputStream(DataOutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "closeDataOutputStream", e);
        }
    }

    /**
     * Writes dirPath/name.wav from dirPath/name.pcm (a 44-byte RIFF header, then the samples).
     */
    public static void makePCMFileToWAVFile(String dirPath, String pcmFileName) {
        File pcmFile = new File(dirPath, pcmFileName);
        String baseName = pcmFileName.endsWith(".pcm")
                ? pcmFileName.substring(0, pcmFileName.length() - 4) : pcmFileName;
        File wavFile = new File(dirPath, baseName + ".wav");
        long dataLength = pcmFile.length();
        try (InputStream in = new FileInputStream(pcmFile);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wavFile))) {
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "makePCMFileToWAVFile " + pcmFileName, e);
        }
    }

    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (36 + dataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        putShort(header, 34, BITS_PER_SAMPLE);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }
}
