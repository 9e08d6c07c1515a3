/*
 * Loads a fixed list of raw sound resources into a SoundPool when constructed and plays them by
 * their position in that list, at a volume that follows the current music-stream volume.
 * Construction loads every sound, and destroySounds releases the pool and drops the map. Each
 * method catches and logs its own exceptions instead of throwing them.
 */
package com.lornera.elementlib.control.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.lornera.elementlib.common.LogTool;

import java.util.HashMap;

public class SoundManager {
    private static final String TAG = "SoundManager";
    private SoundPool soundPool;
    private Context context;
    /**
     * Maps each position in rawResArray to the sound ID that SoundPool.load returned for that
     * resource.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private int[] rawResArray;

    /**
     * 构造方法
     *
     * @param context
     * @param rawResArray 音效的资源ID, 如R.raw.bgm,
     *                    int[] array = new int[2];
     *                    array[0] = R.raw.bgm;
     *                    array[1] = R.raw.boom;
     */
    public SoundManager(Context context, int[] rawResArray) {
        this.context = context;
        this.rawResArray = rawResArray;

        initSounds();
    }

    private void initSounds() {
        try {
            Log.i(TAG, "initSounds");
            // 设置最多可容纳4个音轨, 音频流类型, 和品质
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap = new HashMap<>();

            // A null rawResArray throws here. The exception is logged and the map stays empty, so
            // later plays fail and are logged the same way.
            for (int i = 0; i < rawResArray.length; i++) {
                soundPoolMap.put(i, soundPool.load(context, rawResArray[i], 1));
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    // 销毁声音池资源（销毁了就不能play了）
    public void destroySounds() {
        try {
            Log.i(TAG, "destroySounds");
            soundPool.release();
            soundPoolMap.clear();

            soundPool = null;
            soundPoolMap = null;
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 播放音效
     *
     * @param index 音效在rawResArray中的位置
     */
    public void playSound(int index) {
        try {
            Log.i(TAG, "playSound: " + index);
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 获取最大音量
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 获取最大音量的百分比
            float volume = streamVolumeCurrent / streamVolumeMax;

            // index:播放第几个音效, 左右声道音量, 优先级, 不循环, 正常速率
            soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }
}
