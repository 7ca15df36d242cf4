package com.lannozo.projectAngel.trad.normal;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * Sounds are loaded into and played from the inner soundPool field, not through this object's own
 * SoundPool methods.
 */
public class GamePlayMusic extends SoundPool {  
	public static final int SOUND_EXPLOSION = 1;  
    public static final int SOUND_YOU_WIN = 2;  
    public static final int SOUND_YOU_LOSE = 3; 
    private SoundPool soundPool;  
    private HashMap<Integer, Integer> soundPoolMap;  
    private boolean isplay =true;
    int streamID;

	public GamePlayMusic(int maxStreams, int streamType, int srcQuality) {
		super(maxStreams, streamType, srcQuality);
	}
	
	/**
	 * Each call releases the inner pool and replaces it with a new two-stream music pool. The
	 * given raw resource is stored under SOUND_EXPLOSION, the only key ever filled.
	 */
	public void initSounds(Context theContext,int music) {   
		if (soundPool != null) soundPool.release();
		soundPool=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
        soundPoolMap = new HashMap<Integer, Integer>();   
        Log.i("initSounds = ", "initSounds");
        int i =soundPool.load(theContext, music, 1);   
        soundPoolMap.put(SOUND_EXPLOSION, i);
        Log.i("i = ", " " + i);
        Log.i("initSounds1 = ", "initSounds");
    }  
	
	public void playSound(Context theContext, int soundID, int loop) {
		AudioManager mgr = (AudioManager) theContext
				.getSystemService(Context.AUDIO_SERVICE);
		// 当前音量
		int streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		Log.i("playSound = ", ""+streamVolumeCurrent);
		
		Log.i("soundPoolMap.get(SOUND_EXPLOSION) = ", ""+String.valueOf(soundPoolMap.get(SOUND_EXPLOSION)));
		// initSounds must have run first; otherwise soundPoolMap is null here. The stream that is
		// playing (streamID) stops, and soundID plays at the current music volume.
		soundPool.stop(streamID);
		Log.i("soundPoolMap.get(SOUND_EXPLOSION) = ", ""+String.valueOf(soundPoolMap.get(SOUND_EXPLOSION)));
		float volume = streamVolumeCurrent / (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamID = soundPool.play(soundPoolMap.get(soundID), volume, volume, 1, loop, 1f);
		Log.i("soundPoolMap.get(SOUND_EXPLOSION) = ", ""+String.valueOf(soundPoolMap.get(SOUND_EXPLOSION)));
	}
	
}
