/*
 * Wraps a two-voice SoundPool on the music stream holding a click clip and a swipe clip from the
 * app's assets, each played once at full volume on demand. Each clip should be loaded before it is
 * played, since the pool loads asynchronously; release frees the pool and ends its use.
 */
package net.peldevo.player.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundPlayer {
    private SoundPool pool;
    
    private int clickSoundId;
    private int swipeSoundId;
    
    private final int maxStreams = 2;
    
    public SoundPlayer(){
        pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC,0);
    }
    
    public void loadClickSound(Context context, String fileName){
        try{
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            // The returned id is what playClick passes to the pool; a missing asset turns the
            // IOException into an AssertionError.
            clickSoundId = pool.load(afd, 1);
            afd.close();
        }catch(IOException ex){
            throw new AssertionError("Falied to load click audio");
        }
    }
    
    public void loadSwipeSound(Context context, String fileName){
        try{
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            swipeSoundId = pool.load(afd, 1);
            afd.close();
        }catch(IOException ex){
            throw new AssertionError("Falied to load swipe audio");
        }
    }
    
    public void playClick(){
        pool.play(clickSoundId,1.0f, 1.0f,1, 0, 1.0f);
    }
    
    public void playSwipe(){
        pool.play(swipeSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
    
    public void release(){
        pool.release();
    }
}
