// Stand-in for the Tencent speech SDK's com.tencent.aai.model.AudioRecognizeRequest (the SDK is not
// served by a Maven registry here): the audio source and the recognition options of one session.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

/**
 * Immutable options of one recognition session, set through Builder before build(): unset fields
 * keep the Builder defaults (engine "16k_zh", needvad 1, number mode 1, filters and word info 0),
 * and the data source stays null unless pcmAudioDataSource is called; only source, engine type and
 * needvad have getters here.
 */
public class AudioRecognizeRequest {
    private final PcmAudioDataSource pcmAudioDataSource;
    private final String engineModelType;
    private final int filterDirty;
    private final int filterModal;
    private final int filterPunc;
    private final int convertNumMode;
    private final int needvad;
    private final int wordInfo;

    private AudioRecognizeRequest(Builder builder) {
        pcmAudioDataSource = builder.pcmAudioDataSource;
        engineModelType = builder.engineModelType;
        filterDirty = builder.filterDirty;
        filterModal = builder.filterModal;
        filterPunc = builder.filterPunc;
        convertNumMode = builder.convertNumMode;
        needvad = builder.needvad;
        wordInfo = builder.wordInfo;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public String getEngineModelType() {
        return engineModelType;
    }

    /** 1: split the audio into segments at pauses; 0: one segment for the whole session. */
    public int getNeedvad() {
        return needvad;
    }

    public static class Builder {
        private PcmAudioDataSource pcmAudioDataSource;
        private String engineModelType = "16k_zh";
        private int filterDirty = 0;
        private int filterModal = 0;
        private int filterPunc = 0;
        private int convertNumMode = 1;
        private int needvad = 1;
        private int wordInfo = 0;

        public Builder pcmAudioDataSource(PcmAudioDataSource pcmAudioDataSource) {
            this.pcmAudioDataSource = pcmAudioDataSource;
            return this;
        }

        public Builder setEngineModelType(String engineModelType) {
            this.engineModelType = engineModelType;
            return this;
        }

        public Builder setFilterDirty(int filterDirty) {
            this.filterDirty = filterDirty;
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            this.filterModal = filterModal;
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            this.filterPunc = filterPunc;
            return this;
        }

        public Builder setConvert_num_mode(int convertNumMode) {
            this.convertNumMode = convertNumMode;
            return this;
        }

        public Builder setNeedvad(int needvad) {
            this.needvad = needvad;
            return this;
        }

        public Builder setWordInfo(int wordInfo) {
            this.wordInfo = wordInfo;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(this);
        }
    }
}
