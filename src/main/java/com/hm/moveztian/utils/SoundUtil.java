/*
 * Loads a fixed set of short sound clips into one shared SoundPool and plays them by name.
 * getInstance must run first to build the pool and fill soundMap with the IDs returned by load;
 * playSound looks a name up in that map; releasePool frees the pool, after which playSound does
 * nothing until getInstance runs again.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.hm.moveztian.R;

import java.util.HashMap;

public class SoundUtil {

    protected static HashMap<String, Integer> soundMap = new HashMap<>();
    private static SoundPool soundPool;

    public static void getInstance(Context context) {
        // Calling getInstance again frees the previous pool and its IDs first, so each call
        // rebuilds and reloads everything.
        if (soundPool != null) {
            soundPool.release();
            soundMap.clear();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder spb = new SoundPool.Builder();
            // Up to 13 sounds can play at once, the same limit as the pre-Lollipop constructor
            // below.
            spb.setMaxStreams(13);
            AudioAttributes.Builder aab = new AudioAttributes.Builder();
            aab.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            spb.setAudioAttributes(aab.build());
            soundPool = spb.build();
        } else {
            soundPool = new SoundPool(13, AudioManager.STREAM_SYSTEM, 0);
        }

        // load returns an ID at once while decoding goes on in the background, so playing right
        // after getInstance may stay silent.
        soundMap.put("啊噢", soundPool.load(context, R.raw.ao, 1));
        soundMap.put("铛铛", soundPool.load(context, R.raw.dangdang, 1));
        soundMap.put("嘀", soundPool.load(context, R.raw.di, 1));
        soundMap.put("嘀(短促)", soundPool.load(context, R.raw.di0, 1));
        soundMap.put("嘀嘀嘀嘀嘀嘀", soundPool.load(context, R.raw.di6, 1));
        soundMap.put("嘀嘀", soundPool.load(context, R.raw.didi, 1));
        soundMap.put("叮叮", soundPool.load(context, R.raw.dingding, 1));
        soundMap.put("呜呜(警报)", soundPool.load(context, R.raw.jingbao, 1));
        soundMap.put("啾", soundPool.load(context, R.raw.jiu, 1));
        soundMap.put("快门声", soundPool.load(context, R.raw.kacha, 1));
        soundMap.put("通知", soundPool.load(context, R.raw.notice, 1));
        soundMap.put("气泡声", soundPool.load(context, R.raw.qipao, 1));
    }

    public static void playSound(String sundName) {
        if (soundPool != null && soundMap != null) {
            // Volumes of 1 on both channels, no loop (0) and rate 2, which is double speed and the
            // highest rate SoundPool accepts.
            soundPool.play(soundMap.get(sundName), 1, 1, 0, 0, 2);
        }

    }

    public static void releasePool() {
        // Safe to call more than once.
        if (soundPool != null) {
            soundPool.release();
            // Nulling the field makes later playSound calls skip playback.
            soundPool = null;
        }
        soundMap.clear();
        System.gc();
    }
}
