/*
 * Plays one of two raw clips, chosen by an int code, on a loop. It uses its own static MediaPlayer
 * and lock, separate from MediaPlayerHelper. play releases any current player, then starts the
 * clip looping. stop halts playback but keeps the player allocated until releaseMediaPlayer or the
 * next play releases it.
 */
package midevel.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MediaPlayerHelper2 {

    private static MediaPlayer mediaPlayer;
    private static final Object lock = new Object();

    /**
     * 播放音频
     *
     * @param context Android上下文，用于加载资源
     * @param type    音频播放状态
     */
    public static void play(Context context, int type) {
        synchronized (lock) {
            try {
                releaseMediaPlayer();

                int resId = getRawResourceId(type);
                // 检查资源是否有效
                if (resId == 0) {
                    Log.e("MediaPlayerHelper", "无效的音频资源");
                    return;
                }

                mediaPlayer = MediaPlayer.create(context, resId);

                if (mediaPlayer == null) {
                    Log.e("MediaPlayerHelper", "MediaPlayer 初始化失败");
                    return;
                }

                // 循环播放，使用媒体音频流
                mediaPlayer.setLooping(true);
                // Looping is set, so playback never reaches completion and the completion listener
                // does not free the player; stop or releaseMediaPlayer has to end it.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // 设置完成监听器
                mediaPlayer.setOnCompletionListener(mp -> releaseMediaPlayer());

                // 设置错误监听器
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e("MediaPlayerHelper", "播放错误: what=" + what + ", extra=" + extra);
                    releaseMediaPlayer();
                    // Returning true marks the error as handled, so the completion listener is not
                    // called as well.
                    return true;
                });

                mediaPlayer.start();
                Log.d("MediaPlayerHelper", "播放状态: " + type);
            } catch (Exception e) {
                Log.e("MediaPlayerHelper", "播放异常: " + e.getMessage());
                releaseMediaPlayer();
            }
        }
    }

    /**
     * Both arguments are ignored. If no player has been created, it only logs and returns;
     * otherwise it stops the player without releasing it.
     */
    public static void stop(Context context, int type) {
        synchronized (lock) {
            if (mediaPlayer == null) {
                Log.e("MediaPlayerHelper", "MediaPlayer 初始化失败");
                return;
            }
           mediaPlayer.stop();
        }
    }

    /**
     * 根据音频播放类型获取资源ID
     */
    private static int getRawResourceId(int type) {
        // Only code 1 selects the other clip; 0 and every other code give the ring tone. For
        // example, play(ctx, 7) plays incoming_ring_tone. Because this never returns 0, play's
        // invalid-resource branch is not reached.
        switch (type) {
            case 0:
                return R.raw.incoming_ring_tone;
            case 1:
                return R.raw.sos;
            default:
                return R.raw.incoming_ring_tone;
        }
    }

    /**
     * 释放MediaPlayer资源
     */
    public static void releaseMediaPlayer() {
        // Repeated calls do nothing once the field is null, and the field is cleared even when
        // release throws.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e("MediaPlayerHelper", "释放资源异常: " + e.getMessage());
            }
            mediaPlayer = null;
        }
    }
}
