// Stand-in for the Tencent speech SDK's com.tencent.aai.model.AudioRecognizeResult (the SDK is not
// served by a Maven registry here): one segment's result, times in ms from the session's start.
package com.tencent.aai.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable segment result whose getResultJson builds JSON from its own fields, writing the final
 * flag as 1 or 0, and returns "{}" if JSONObject throws.
 */
public class AudioRecognizeResult {
    private final String voiceId;
    private final int seq;
    private final String text;
    private final long startTime;
    private final long endTime;
    private final boolean finalResult;

    public AudioRecognizeResult(String voiceId, int seq, String text, long startTime, long endTime, boolean finalResult) {
        this.voiceId = voiceId;
        this.seq = seq;
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
        this.finalResult = finalResult;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getResultJson() {
        try {
            return new JSONObject()
                    .put("voice_id", voiceId)
                    .put("seq", seq)
                    .put("final", finalResult ? 1 : 0)
                    .put("text", text)
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
