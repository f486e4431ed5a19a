// Stand-in for the Tencent speech SDK's com.tencent.aai.listener.AudioRecognizeResultListener (the
// SDK is not served by a Maven registry here). Called on the client's worker thread.
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public interface AudioRecognizeResultListener {

    /** A partial result of the segment {@code seq}; a later slice of the same seq replaces it. */
    void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    /** The final result of the segment {@code seq} (a stretch of speech ended by a pause or by stop). */
    void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    /** Recognition finished after a stop; {@code result} is the text of all segments. */
    void onSuccess(AudioRecognizeRequest request, String result);

    void onFailure(AudioRecognizeRequest request, ClientException clientException,
                   ServerException serverException, String response);
}
