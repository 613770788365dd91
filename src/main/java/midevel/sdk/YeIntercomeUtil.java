/*
 * Parses colon-separated intercom control messages into YeIntercome objects, plays the matching
 * prompt tone, and reports whether an intercom call is still active. Checkmsg reads the second
 * field as the event name and later fields as group, account and user ids. play takes the caller's
 * current MediaPlayer and returns its replacement. isExistInterComeCall reads the shared
 * Midevel.interCome_Call reference.
 */
package midevel.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import org.linphone.core.Call;

public class YeIntercomeUtil {

    /**
     * Returns null when the message has fewer than three fields or an unrecognised event name.
     * Example: "sipphone:granted:g1" splits into three parts and yields a Granted result with
     * group id g1.
     */
    public static YeIntercome Checkmsg(String msg) {
        String[] split = msg.split(":");
        if (split.length < 3) {
            return null;
        }
        String method = split[1];
        YeIntercome yeIntercome = new YeIntercome();
        // The raw message is kept on the result alongside the parsed fields.
        yeIntercome.setMsg(msg);
        switch (method) {
            case "granted":
                yeIntercome.setMethod(YeIntercomeEnum.Granted);
                yeIntercome.setGroup_id(split[2]);
                break;
            case "rejected":
                //?part=sipphone:rejected:reason:group_id
                yeIntercome.setMethod(YeIntercomeEnum.Reject);
                // The third field selects the failure code; only internal_error and
                // not_in_conference also read an optional fourth field as the group id.
                if (split[2].equals("only_listen")) {
                    yeIntercome.setReason(YeIntercomeFailedEnum.OnlyListen);

                } else if (split[2].equals("low_level")) {
                    yeIntercome.setReason(YeIntercomeFailedEnum.LowLevel);

                } else if (split[2].equals("internal_error")) {
                    if (split.length>3){
                        yeIntercome.setGroup_id(split[3]);
                    }
                    yeIntercome.setReason(YeIntercomeFailedEnum.InternalError);

                } else if (split[2].equals("not_in_conference")) {
                    if (split.length>3){
                        yeIntercome.setGroup_id(split[3]);
                    }
                    yeIntercome.setReason(YeIntercomeFailedEnum.NotInConf);
                } else {
                    // Any other reason text maps to UnKnown rather than returning null.
                    yeIntercome.setReason(YeIntercomeFailedEnum.UnKnown);
                }
                break;
            case "talking":
                //?part=sipphone:talking:group_id:sip_id:user_id
                yeIntercome.setMethod(YeIntercomeEnum.Talking);
                // Needs at least five fields; with fewer, the split[3] or split[4] lookup throws
                // ArrayIndexOutOfBoundsException.
                yeIntercome.setGroup_id(split[2]);
                yeIntercome.setSip_account(split[3]);
                yeIntercome.setUser_id(split[4]);
                break;
            case "stop":
                //?part=sipphone:stop:group_id:sip_id:user_id
                yeIntercome.setMethod(YeIntercomeEnum.Stop);
                // Only the group id is read here, even when account and user fields follow.
                yeIntercome.setGroup_id(split[2]);
                break;
            case "stoptalking":
                //?part=sipphone:stoptalking:group_id:sip_id:user_id
                yeIntercome.setMethod(YeIntercomeEnum.Stoptalking);
                // Same five-field requirement as talking.
                yeIntercome.setGroup_id(split[2]);
                yeIntercome.setSip_account(split[3]);
                yeIntercome.setUser_id(split[4]);
                break;
            default:
                return null;
        }
        return yeIntercome;
    }


    /**
     * Releases the passed player and starts a new one for Granted, Reject and Stop; other types
     * play nothing. Returns the player now in use, for the caller to keep and pass to the next call.
     */
    public static MediaPlayer play(Context context, MediaPlayer mediaPlayer, YeIntercomeEnum interComeType) {

        switch (interComeType) {
            case Granted:
                if (mediaPlayer != null) {
                    // Released before replacing so the old player's native resources are freed; a
                    // released player must not be used again, which is why the caller keeps the
                    // returned one.
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null if the resource cannot be prepared, in which
                // case the following call throws NullPointerException.
                mediaPlayer = MediaPlayer.create(context, R.raw.ptt_start);
                // Only the grant tone is set to the music stream; the reject and end tones keep
                // the player's default stream type.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.start();
                Log.d("mediaPlayer", " mediaPlayer.start();");

                break;
            case Reject:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(context, R.raw.ptt_reject);
                mediaPlayer.start();
                break;
            case Stop:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(context, R.raw.ptt_end);
                mediaPlayer.start();
                break;

        }
        return mediaPlayer;
    }

    /**
     * True only while the shared intercom call exists and its state is neither End nor Released;
     * any other state, including Error or Paused, counts as existing.
     */
    public static boolean isExistInterComeCall(){
        // Read once into a local so both state checks inspect the same call object.
        Call intercomCall = Midevel.interCome_Call;
        if (intercomCall!=null && intercomCall.getState() != Call.State.End && intercomCall.getState() != Call.State.Released){
            return true;
        }
        return false;

    }
}
