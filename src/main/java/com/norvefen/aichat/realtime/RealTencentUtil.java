/*
 * Drives one speech recognition session at a time through AAIClient and reports text and state
 * back to the caller. initRealTencent must run first: it stores the callback, creates the
 * main-thread handler, builds both listeners and creates the client that start, end, cancel and
 * release use. Slice results are stored by sequence number in resMap, merged by CommonUtils and
 * posted to the view model. The state listener writes the recorded PCM to a cache file on a
 * single-thread executor and converts it to WAV on stop. State strings and the WAV location go to
 * realTencentImpl, posted to the main thread except NOVOICE.
 */
package com.norvefen.aichat.realtime;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.utils.WavCache;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.ThreadUtils;
import com.norvefen.aichat.viewmodel.RealTencentViewModel;

import java.io.DataOutputStream;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealTencentUtil {
    private String TAG = "RealTencentUtil";

    private AAIClient aaiClient;
    private Handler handler;
    private realTencentImpl realTencentImpl;

    /**
     * Set true in onStartRecord and false in onStopRecord; start reads it to choose between
     * stopping the current session and beginning a new one.
     */
    boolean isRecording = false;
    /**
     * Keys are slice sequence numbers as strings; a repeated key overwrites its text but keeps its
     * first insertion position. All access synchronizes on the map itself, because listener
     * callbacks and start touch it from different threads.
     */
    LinkedHashMap<String,String> resMap =  new LinkedHashMap<>();

    /**
     * When false, no PCM file is written and onStopRecord posts nothing, so neither END nor
     * VoiceSendCallBack is delivered.
     */
    boolean isSaveAudioRecordFiles = true;

    AudioRecognizeResultListener audioRecognizeResultlistener;
    AudioRecognizeStateListener audioRecognizeStateListener;

    /**
     * VoiceStateCallBack receives START, END, SUCCESS, EXCEPTION_END or NOVOICE; VoiceSendCallBack
     * receives the cache directory and the WAV file name of the finished recording.
     */
    public interface realTencentImpl{
        void  VoiceSendCallBack(String filePath,String fileName);
        void  VoiceStateCallBack(String state);
    }

    /**
     * Calling this again replaces the callback and both listeners, but the client from the first
     * call is kept.
     */
    public void initRealTencent(final Activity activity,RealTencentViewModel realTencentViewModel,realTencentImpl realTencent){
        //初始化语音识别
        realTencentImpl =realTencent;
        handler = new Handler(Looper.getMainLooper());

        // An empty id string leaves appId at 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        int appId =0;
        if (!TextUtils.isEmpty(RealConfig.apppId)){
            appId = Integer.valueOf(RealConfig.apppId);
        }

        //网络连接与写入超时（毫秒）
        ClientConfiguration.setAudioRecognizeConnectTimeout(3000);
        ClientConfiguration.setAudioRecognizeWriteTimeout(5000);

        audioRecognizeResultlistener = new AudioRecognizeResultListener() {
            @Override
            /**
             * 分片识别结束回调
             */
            public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest, final AudioRecognizeResult audioRecognizeResult, int seq) {
                Log.d(TAG, "分片on slice success..");
                Log.d(TAG, "分片slice seq =" + seq + "voiceid =" + audioRecognizeResult.getVoiceId() + "result = " + audioRecognizeResult.getText()
                        + "startTime =" + audioRecognizeResult.getStartTime() + "endTime = " + audioRecognizeResult.getEndTime());
                Log.d(TAG, "分片on slice success..   ResultJson =" + audioRecognizeResult.getResultJson());

                //按分片序号保存识别结果，同一序号覆盖
                final String msg;
                // Building the message inside the same lock gives a consistent snapshot. For
                // example, seq 0 "hello" then seq 0 "hello there" then seq 1 "bye" leaves keys 0
                // and 1 in that order, with key 0 holding "hello there".
                synchronized (resMap) {
                    resMap.put(String.valueOf(seq),audioRecognizeResult.getText());
                    msg = CommonUtils.getInstance().buildMessage(resMap);
                }
                Log.d(TAG, "分片slice msg=" + msg);
                //在主线程更新识别文本
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        realTencentViewModel.realTencentData.setValue(msg);
                    }
                });
            }

            /**
             * 语音流分段识别结束回调
             */
            @Override
            public void onSegmentSuccess(AudioRecognizeRequest request, final AudioRecognizeResult result, int mInnerSeq) {
                Log.d(TAG, "语音流on segment success");
                Log.d(TAG, "语音流segment seq =" + mInnerSeq + "voiceid =" + result.getVoiceId() + "result = " + result.getText()
                        + "startTime =" + result.getStartTime() + "endTime = " + result.getEndTime());
                Log.d(TAG, "语音流on segment success..   ResultJson =" + result.getResultJson());
            }


            @Override
            public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String result) {
                Log.d(TAG, "识别结束, onSuccess..");
                Log.d(TAG, "识别结束, result = " + result);
                handler.post(() -> {
                    realTencentImpl.VoiceStateCallBack(("SUCCESS"));
                });
            }

            @Override
            public void onFailure(AudioRecognizeRequest audioRecognizeRequest, final ClientException clientException, final ServerException serverException, String response) {

                if (response != null) {
                    Log.d(TAG, "onFailure response.. :" + response);
                }

                if (clientException != null) {
                    Log.d(TAG, "onFailure..:" + clientException);

                }

                if (serverException != null) {
                    Log.d(TAG, "onFailure..:" + serverException);

                }

                // Any failure, whether client-side, server-side or both, is reported as the same
                // EXCEPTION_END state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //表示录音结束
                        realTencentImpl.VoiceStateCallBack(("EXCEPTION_END"));
                    }
                });
            }
        };

        // The fields of this anonymous listener hold the file state of the current recording, so
        // they are overwritten at each onStartRecord.
        audioRecognizeStateListener = new AudioRecognizeStateListener() {

            String fileName = null;
            String fileNameWav = null;
            String filePath = null;
            DataOutputStream dataOutputStream;
            ExecutorService mExecutorService;

            float maxVoiceDb = Float.MIN_VALUE;
            float minVoiceDb = Float.MAX_VALUE;
            @Override
            public void onStartRecord(AudioRecognizeRequest request) {
                // Resets the decibel range for the new recording.
                minVoiceDb = Float.MAX_VALUE;
                maxVoiceDb = Float.MIN_VALUE;

                isRecording = true;
                //开始录音
                Log.d(TAG, "onStartRecord..");
                if (isSaveAudioRecordFiles) {
                    //录音文件初始化
                    if (mExecutorService == null) {
                        // A single thread runs writes in submission order, so PCM chunks stay in
                        // sequence and the close and conversion queued on stop run after every
                        // earlier write.
                        mExecutorService = Executors.newSingleThreadExecutor();
                    }

                    // The PCM and WAV names share one random UUID, so each recording gets its own
                    // pair of files.
                    filePath = activity.getCacheDir() + "/tencent_audio_sdk_cache";
                    UUID uuid = UUID.randomUUID();
                    fileName = uuid + ".pcm";
                    fileNameWav = uuid + ".wav";
                    dataOutputStream = WavCache.creatPmcFileByPath(filePath, fileName);
                    Log.d(TAG, "onStartRecord.." + filePath + "/" + fileName);
                }
                //提示用户开始说话
                handler.post(() -> {
                    realTencent.VoiceStateCallBack("START");
                });
            }

            @Override
            public void onStopRecord(AudioRecognizeRequest request) {
                Log.d(TAG, "onStopRecord..");
                isRecording = false;
                if (isSaveAudioRecordFiles) {
                    // Copies the current stream and names into finals so the queued conversion
                    // keeps them even if a new onStartRecord overwrites the fields first.
                    final DataOutputStream stopStream = dataOutputStream;
                    final String stopPath = filePath;
                    final String stopName = fileName;
                    final String stopNameWav = fileNameWav;
                    mExecutorService.execute(() -> {
                        WavCache.closeDataOutputStream(stopStream);
                        WavCache.makePCMFileToWAVFile(stopPath, stopName);
                        Log.d(TAG, "onStopRecord.." + stopPath + "/" + stopName);
                        // END is delivered before the file location, and both run after the WAV
                        // conversion has finished on the executor.
                        handler.post(() -> {
                            //停止说话
                            realTencent.VoiceStateCallBack("END");
                            realTencentImpl.VoiceSendCallBack(stopPath,stopNameWav);
                        });
                    });
                }

            }

            @Override
            public void onNextAudioData(final short[] data, final int validLength) {
                if (isSaveAudioRecordFiles) {
                    // Captures the stream at call time so each chunk is written to the recording
                    // it belongs to.
                    final DataOutputStream stream = dataOutputStream;
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            WavCache.savePcmData(stream, data, validLength);
                        }
                    });
                }
            }

            @Override
            public void onSilentDetectTimeOut() {
                Log.d(TAG, "onSilentDetectTimeOut: ");
                // Unlike the other state callbacks, this one is called on the listener's own
                // thread without going through the handler.
                realTencent.VoiceStateCallBack("NOVOICE");
            }
            @Override
            public void onVoiceVolume(AudioRecognizeRequest request, int intVolume) {
                Log.d(TAG, "onVoiceVolume..");
            }

            @Override
            public void onVoiceDb(final float volumeDb) {
                Log.d(TAG, "onVoiceDb: "+volumeDb);
                // The range is updated on the main thread, so all changes to these fields happen
                // on a single thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (volumeDb > maxVoiceDb) {
                            maxVoiceDb = volumeDb;
                        }
                        if (volumeDb < minVoiceDb) {
                            minVoiceDb = volumeDb;
                        }
                    }
                });
            }
        };

        // The client is built only once; 99 is passed through as given.
        if (aaiClient == null) {
            aaiClient = new AAIClient(activity, appId,
                    99, RealConfig.secretId,new LocalCredentialProvider(RealConfig.secretKey));
        }

    }

    /**
     * Acts as a toggle: while recording it stops the session; otherwise it starts a new one with
     * the listeners built in initRealTencent.
     */
    public  void start(final Activity activity){
        //点击开始按钮，开始体验语音搜索
        Log.d(TAG, "the start button has clicked..");
        if (isRecording) {
            // 正在录音时停止识别
            Log.d(TAG, "stop button is clicked..");
            // The stop call is handed to ThreadUtils so the caller's thread does not make it
            // directly.
            ThreadUtils.executeOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (aaiClient != null) {
                        aaiClient.stopAudioRecognize();
                    }
                }
            });
        } else {

            //清空上次的识别结果
            synchronized (resMap) {
                // Clearing first keeps sequence keys from the previous session from merging into
                // the new text.
                resMap.clear() ;
            }

            if (aaiClient != null) {
                // Cancels any leftover task before a new request is started; the return value is
                // only logged.
                boolean taskExist = aaiClient.cancelAudioRecognize();
                Log.d(TAG, "taskExist="+taskExist);
            }
            // 开始识别
            DemoAudioRecordDataSource audioSource = new DemoAudioRecordDataSource(isSaveAudioRecordFiles,activity);

            audioSource.enableAEC(true);

            AudioRecognizeRequest audioRequest = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(audioSource)//设置数据源
                    .setEngineModelType("16k_zh") // 设置识别引擎
                    .setFilterDirty(0)  // 0 ：默认状态 不过滤脏词 1：过滤脏词
                    .setFilterModal(0) //0 ：默认状态 不过滤语气词  1：部分过滤  2：严格过滤
                    .setFilterPunc(0)  // 0 :默认状态 不过滤标点符号 1：过滤句末的句号 2：过滤所有标点
                    .setConvert_num_mode(1)  //1 ：默认状态 根据场景智能转换为阿拉伯数字；0：全部转为中文数字。
                    .setNeedvad(1)  //0：关闭 vad，1：默认状态 开启 vad
                    .setWordInfo(1)  // 是否显示词级别时间戳。0：不显示；1：显示，不包含标点时间戳，2：显示，包含标点时间戳。
                    .build();

            AudioRecognizeConfiguration aaiConfiguration = new AudioRecognizeConfiguration.Builder()
                    .setSilentDetectTimeOut(false) // 不开启安静检测
                    .setSilentDetectTimeOutAutoStop(false)  //true; 开启静音超时后自动停止录音识别false:   开启静音超时后不会自动停止录音识别
                    .audioFlowSilenceTimeOut(5000) //静音检测超时断句时间
                    .minVolumeCallbackTime(80)  //回调录音音量大小时间间隔
                    .isCompress(true)
                    .build();

            // Recognition is started on a new thread; aaiClient is not null-checked here, which is
            // why initRealTencent must run first.
            new Thread(() -> {
                //调用录音识别接口，发起识别请求
                aaiClient.startAudioRecognize(audioRequest, audioRecognizeResultlistener, audioRecognizeStateListener, aaiConfiguration);

            }).start();

        }

    }


    /**
     * Sends the same stop call as start's stop branch, but without checking isRecording.
     */
    public void end(){
        //点击结束按钮，可以结束说话
        Log.d(TAG, "cancel button is clicked..");
        ThreadUtils.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (aaiClient != null) {
                    aaiClient.stopAudioRecognize();
                }
            }
        });
    }

    /**
     * Uses the same cancel call that start makes before each new session; its result is ignored
     * here.
     */
    public void cancel(){
        //取消识别
        ThreadUtils.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (aaiClient != null) {
                    aaiClient.cancelAudioRecognize();
                }
            }
        });
    }

    /**
     * 释放实时语音
     */
    public void release(){
         // Runs on the caller's thread with no null check, so it needs a prior initRealTencent;
         // start creates the next session through this same client.
         aaiClient.release();
    }
}
