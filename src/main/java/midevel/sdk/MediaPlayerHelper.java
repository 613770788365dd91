/*
 * Plays one of three short raw sound clips, chosen by a YeIntercomeEnum value, through one shared
 * static MediaPlayer guarded by a lock. Each play call first releases any existing player, so a
 * new clip cuts off the previous one. The player releases itself when the clip completes or fails.
 * releaseMediaPlayer is public so callers can also end playback early.
 */
package midevel.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MediaPlayerHelper {

    /**
     * The single active player, or null when nothing is playing; play replaces it and
     * releaseMediaPlayer clears it.
     */
    private static MediaPlayer mediaPlayer;
    private static final Object lock = new Object();

    /**
     * 播放音频
     *
     * @param context Android上下文，用于加载资源
     * @param type    音频播放状态
     */
    public static void play(Context context, YeIntercomeEnum type) {
        synchronized (lock) {
            try {
                // Releasing first keeps at most one player alive and stops any clip still
                // sounding.
                releaseMediaPlayer();

                int resId = getRawResourceId(type);
                // 检查资源是否有效
                if (resId == 0) {
                    Log.e("MediaPlayerHelper", "无效的音频资源");
                    return;
                }

                // create returns an already prepared player, or null if the resource cannot be
                // loaded; the check below handles null.
                mediaPlayer = MediaPlayer.create(context, resId);

                if (mediaPlayer == null) {
                    Log.e("MediaPlayerHelper", "MediaPlayer 初始化失败");
                    return;
                }

                // 使用媒体音频流播放
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // 设置完成监听器
                mediaPlayer.setOnCompletionListener(mp -> releaseMediaPlayer());

                // 设置错误监听器
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e("MediaPlayerHelper", "播放错误: what=" + what + ", extra=" + extra);
                    releaseMediaPlayer();
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called after an error.
                    return true;
                });

                mediaPlayer.start();
                Log.d("MediaPlayerHelper", "播放状态: " + type.name());
            } catch (Exception e) {
                Log.e("MediaPlayerHelper", "播放异常: " + e.getMessage());
                releaseMediaPlayer();
            }
        }
    }

    /**
     * 根据音频播放类型获取资源ID
     */
    private static int getRawResourceId(YeIntercomeEnum type) {
        // Granted, Reject and Stop map to their own clips; any other value yields 0, which play
        // logs as invalid and skips.
        switch (type) {
            case Granted:
                return R.raw.ptt_start;
            case Reject:
                return R.raw.ptt_reject;
            case Stop:
                return R.raw.ptt_end;
            default:
                return 0;
        }
    }

    /**
     * 释放MediaPlayer资源
     */
    public static void releaseMediaPlayer() {
        // The null check makes repeated calls harmless, and the field is set to null even when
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
