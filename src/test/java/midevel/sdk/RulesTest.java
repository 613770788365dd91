/*
 * Checks SDK rules that need no far end: how intercom texts are parsed, how enums convert to and
 * from the core's codes, how SPUtil stores values, how a call log crosses a Parcel, and how the
 * log files roll over. Each test runs on the shared Robolectric setup, and only the log test
 * starts the SDK. Where a conversion has no match, the tests expect a RuntimeException, or Unknown
 * for audio types.
 */
package midevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.RegistrationState;

public class RulesTest extends SdkCase {

    /**
     * Fields in a fixed order, method, reason, group, sip account, user and raw text, so one
     * assertEquals compares a whole parse.
     */
    private static List<Object> parsed(String msg) {
        YeIntercome i = YeIntercomeUtil.Checkmsg(msg);
        return Arrays.asList(i.getMethod(), i.getReason(), i.getGroup_id(), i.getSip_account(), i.getUser_id(), i.getMsg());
    }

    @Test
    public void checkmsgReadsEachIntercomMethodAndRejectReason() {
        // A grant carries only a group id.
        assertEquals(Arrays.asList(YeIntercomeEnum.Granted, null, "g1", null, null, "gwdj:granted:g1"), parsed("gwdj:granted:g1"));
        assertEquals(Arrays.asList(YeIntercomeEnum.Talking, null, "g1", "1002", "u7", "gwdj:talking:g1:1002:u7"), parsed("gwdj:talking:g1:1002:u7"));
        // A stop keeps only the group even when a sip account and user follow.
        assertEquals(Arrays.asList(YeIntercomeEnum.Stop, null, "g1", null, null, "gwdj:stop:g1:1002:u7"), parsed("gwdj:stop:g1:1002:u7"));
        assertEquals(Arrays.asList(YeIntercomeEnum.Stoptalking, null, "g1", "1002", "u7", "gwdj:stoptalking:g1:1002:u7"), parsed("gwdj:stoptalking:g1:1002:u7"));
        assertEquals(YeIntercomeFailedEnum.OnlyListen, parsed("gwdj:rejected:only_listen:g1").get(1));
        // low_level drops the group even when one is sent, while internal_error keeps it when
        // present and gives null when absent.
        assertEquals(Arrays.asList(YeIntercomeFailedEnum.LowLevel, null), parsed("gwdj:rejected:low_level:g1").subList(1, 3));
        assertEquals(Arrays.asList(YeIntercomeFailedEnum.InternalError, "g1"), parsed("gwdj:rejected:internal_error:g1").subList(1, 3));
        assertEquals(Arrays.asList(YeIntercomeFailedEnum.InternalError, null), parsed("gwdj:rejected:internal_error").subList(1, 3));
        assertEquals(Arrays.asList(YeIntercomeFailedEnum.NotInConf, "g2"), parsed("gwdj:rejected:not_in_conference:g2").subList(1, 3));
        // An unrecognised reason such as full maps to UnKnown.
        assertEquals(YeIntercomeFailedEnum.UnKnown, parsed("gwdj:rejected:full").get(1));

        // A missing or empty group gives null, and so does request, the method the SDK itself
        // sends.
        assertNull(YeIntercomeUtil.Checkmsg("gwdj:granted"));
        assertNull(YeIntercomeUtil.Checkmsg("gwdj:granted:"));
        assertNull(YeIntercomeUtil.Checkmsg("gwdj:request:g1"));
        // talking with too few fields throws instead of returning null.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> YeIntercomeUtil.Checkmsg("gwdj:talking:g1"));
    }

    @Test
    public void enumConversionsKeepTheirCodesAndThrowOnUnknownOnes() {
        // Each YeReason survives the int round trip and has the same name as the core's Reason
        // with that int.
        for (YeReason reason : YeReason.values()) {
            assertEquals(reason, YeReason.fromInt(reason.toInt()));
            assertEquals(reason.name(), org.linphone.core.Reason.fromInt(reason.toInt()).name());
        }
        for (YeToneID tone : YeToneID.values()) {
            assertEquals(tone.name(), org.linphone.core.ToneID.fromInt(tone.toInt()).name());
        }
        // YeCallState converts from the core's Call.State, matched by name.
        for (Call.State state : Call.State.values()) {
            assertEquals(state.name(), YeCallState.fromInt(state).name());
        }
        assertEquals(7, YeCallState.Connected.toInt());
        for (RegistrationState state : RegistrationState.values()) {
            assertEquals(state.name(), YeRegistrationState.fromInt(state).name());
        }
        // Types the core has but the SDK does not name, HearingAid and Telephony here, come back
        // as Unknown after the round trip, as AuxLine does directly.
        assertEquals(Arrays.asList(YeAudioType.Microphone, YeAudioType.Earpiece, YeAudioType.Speaker, YeAudioType.Bluetooth,
                YeAudioType.Headset, YeAudioType.Headphones, YeAudioType.Unknown, YeAudioType.Unknown),
                Arrays.stream(new YeAudioType[]{YeAudioType.Microphone, YeAudioType.Earpiece, YeAudioType.Speaker, YeAudioType.Bluetooth,
                        YeAudioType.Headset, YeAudioType.Headphones, YeAudioType.HearingAid, YeAudioType.Telephony})
                        .map(t -> YeAudioType.fromType(YeAudioType.toType(t))).collect(Collectors.toList()));
        assertEquals(YeAudioType.Unknown, YeAudioType.fromType(AudioDevice.Type.AuxLine));
        assertEquals(YeCodecBitrate.SIXTY_FOUR, YeCodecBitrate.fromInt(YeCodecBitrate.toInt(YeCodecBitrate.SIXTY_FOUR)));
        // An unknown value such as "9" falls back to Defalut instead of throwing.
        assertEquals(YeAcceptCallType.Defalut, YeAcceptCallType.getValue("9"));
        assertEquals(YeAcceptCallType.Video, YeAcceptCallType.getValue(YeAcceptCallType.Video.toValue()));
        assertEquals(YeVideoSize.QCIF, YeVideoSize.fromStr(YeVideoSize.QCIF.toStr()));
        assertEquals(YeVideoShowType.SHOW_LOCAL, YeVideoShowType.toType(YeVideoShowType.SHOW_LOCAL.toStr()));

        // Out-of-range codes, unknown strings and null inputs all throw RuntimeException.
        assertThrows(RuntimeException.class, () -> YeReason.fromInt(11));
        assertThrows(RuntimeException.class, () -> YeIntercomeEnum.fromInt(6));
        assertThrows(RuntimeException.class, () -> YeIntercomeFailedEnum.fromInt(-1));
        assertThrows(RuntimeException.class, () -> YeTransportType.fromInt(4));
        assertThrows(RuntimeException.class, () -> YeCodecBitrate.fromInt(32));
        assertThrows(RuntimeException.class, () -> YeCodecBitrate.toInt(null));
        assertThrows(RuntimeException.class, () -> YeVideoSize.fromStr("720P"));
        assertThrows(RuntimeException.class, () -> YeVideoShowType.toType(" 1"));
        assertThrows(RuntimeException.class, () -> YeVideoShowType.fromType(null));
    }

    @Test
    public void spUtilStoresEachTypeUnderItsKey() {
        SPUtil.setParam(app, "s", "text");
        SPUtil.setParam(app, "i", 7);
        SPUtil.setParam(app, "b", true);
        SPUtil.setParam(app, "f", 1.5f);
        SPUtil.setParam(app, "l", 9L);
        SPUtil.setParam(app, "d", 2.0);
        // Each supported type reads back under its own key, but a value stored as double reads
        // back as null.
        assertEquals(Arrays.asList("text", 7, true, 1.5f, 9L, null),
                Arrays.asList(SPUtil.getParam(app, "s", ""), SPUtil.getParam(app, "i", 0), SPUtil.getParam(app, "b", false),
                        SPUtil.getParam(app, "f", 0f), SPUtil.getParam(app, "l", 0L), SPUtil.getParam(app, "d", 0.0)));
        assertEquals(Arrays.asList("text", 7, true, 1.5f), Arrays.asList(SPUtil.getString(app, "s", ""),
                SPUtil.getInt(app, "i", 0), SPUtil.getBoolean(app, "b", false), SPUtil.getFloat(app, "f", 0f)));
        // Reading a key with a getter of another type throws instead of returning the default.
        assertThrows(ClassCastException.class, () -> SPUtil.getInt(app, "s", 0));
        SPUtil.clear(app, "s");
        // After clearing one key its default is returned again.
        assertEquals("gone", SPUtil.getString(app, "s", "gone"));
        SPUtil.clearAll(app);
        assertEquals(0, SPUtil.getInt(app, "i", 0));
    }

    @Test
    public void aCallLogCrossesAParcelWithItsTenFields() {
        YeCallLog log = new YeCallLog();
        log.setCallId("c1");
        log.setSip("1002");
        log.setTime("10:00");
        log.setName("Bob");
        log.setDescr("d");
        log.setDuration(42);
        log.setVideoEnabled(true);
        log.setMessage("m");
        log.setCustom_info("ci");
        log.setNet_Code("n5");
        log.setYeCallState(YeCallState.Connected);
        Parcel parcel = Parcel.obtain();
        log.writeToParcel(parcel, 0);
        // Rewound so reading starts where writing began.
        parcel.setDataPosition(0);
        YeCallLog copy = YeCallLog.CREATOR.createFromParcel(parcel);
        // The ten fields come back equal, but the call state comes back null, so it does not cross
        // the parcel.
        assertEquals(Arrays.asList("c1", "1002", "10:00", "Bob", "d", 42, true, "m", "ci", "n5", null),
                Arrays.asList(copy.getCallId(), copy.getSip(), copy.getTime(), copy.getName(), copy.getDescr(), copy.getDuration(),
                        copy.isVideoEnabled(), copy.getMessage(), copy.getCustom_info(), copy.getNet_Code(), copy.getYeCallState()));
    }

    private static File[] logFiles(File dir) {
        File[] files = dir.listFiles();
        // Sorted by name so an index refers to the same file across listings.
        Arrays.sort(files);
        return files;
    }

    @Test
    public void theLogRollsOverAt20MbAndKeepsTwoFiles() throws Exception {
        Midevel.initSdk(app);
        File dir = app.getExternalFilesDir("logs");
        Midevel.writeLog("", "first");
        File first = logFiles(dir)[0];
        try (RandomAccessFile file = new RandomAccessFile(first, "rw")) {
            // Grown to 10 bytes under 20 MiB, so the next write crosses the limit and a second
            // file is started.
            file.setLength(20 * 1024 * 1024 - 10);
        }
        // Given an old timestamp so it counts as the older of the two files.
        first.setLastModified(1000);
        Midevel.writeLog("", "second");
        File[] files = logFiles(dir);
        assertEquals(2, files.length);
        // Each entry ends with "------>message:" followed by the text and a newline.
        assertTrue(new String(java.nio.file.Files.readAllBytes(files[1].toPath())).endsWith("------>message:second\n"));
        try (RandomAccessFile file = new RandomAccessFile(files[1], "rw")) {
            // Grown to exactly 20 MiB, so the next write rolls over again and the oldest file is
            // deleted, leaving two.
            file.setLength(20 * 1024 * 1024);
        }
        files[1].setLastModified(2000);
        Midevel.writeLog("", "third");
        files = logFiles(dir);
        assertEquals(2, files.length);
        assertFalse(first.exists());
    }
}
