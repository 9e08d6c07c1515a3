/*
 * Stand-in for the phone's microphone (a device), as a Robolectric shadow of AudioRecord on the
 * test class path, for tests that opt in with @Config(shadows = ...). The app probes the mic with
 * AudioRecord at 44100 Hz stereo 16-bit (UtilityTool.isHasPermission) before it switches to voice
 * input. Robolectric's own ShadowAudioRecord gives a minimum buffer of 250 ms counted in 2-byte
 * mono frames (22050 bytes here), which is no whole number of 4-byte stereo frames, so the
 * AudioRecord constructor refuses it; a device gives a whole number of frames. This one gives
 * 250 ms of whole frames for the channel count asked; the rest of AudioRecord (set-up, start,
 * stop) answers success as on a device whose mic is free.
 */
package com.hm.moveztian.voices;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioRecord.class)
public class ShadowMicAudioRecord {

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        if (audioFormat != AudioFormat.ENCODING_PCM_16BIT) {
            return AudioRecord.ERROR_BAD_VALUE;
        }
        return 2 * channelCount * (sampleRateInHz / 4);
    }
}
