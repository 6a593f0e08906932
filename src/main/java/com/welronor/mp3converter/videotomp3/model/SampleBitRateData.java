/*
 * A mutable holder of three public ints; each is 0 until AppUtils.getAudioInfo fills it.
 */
package com.welronor.mp3converter.videotomp3.model;

/**
 * Audio facts of an output as AppUtils.getAudioInfo reads them: sample rate in Hz, bitrate in
 * kbit/s and the channel count.
 */
public class SampleBitRateData {
    public int sampleRate;
    public int bitRate;
    public int channel;
}
