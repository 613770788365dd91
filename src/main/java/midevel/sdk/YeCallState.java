package midevel.sdk;

import org.linphone.core.Call;

/**
 * SDK-side copy of the core's call states. The numbers are fixed codes returned by toInt, not
 * ordinals: 2 is unused, so Connected is 7 while its ordinal is 6.
 */
public enum YeCallState {
    /**
     * enum Idle;
     */
    Idle(0),
    /**
     * enum IncomingReceived;
     */
    IncomingReceived(1),
    /**
     * enum OutgoingInit;
     */
    OutgoingInit(3),
    /**
     * enum OutgoingProgress;
     */
    OutgoingProgress(4),
    /**
     * enum OutgoingRinging;
     */
    OutgoingRinging(5),
    /**
     * enum OutgoingEarlyMedia;
     */
    OutgoingEarlyMedia(6),
    /**
     * enum Connected;
     */
    Connected(7),
    /**
     * enum StreamsRunning;
     */
    StreamsRunning(8),
    /**
     * enum Pausing;
     */
    Pausing(9),
    /**
     * enum Paused;
     */
    Paused(10),
    /**
     * enum Resuming;
     */
    Resuming(11),
    /**
     * enum Referred;
     */
    Referred(12),
    /**
     * enum Error;
     */
    Error(13),
    /**
     * enum End;
     */
    End(14),
    /**
     * enum PausedByRemote One form this state received voice as well as video stream. However, only audio stream can be
     * sent
     */
    PausedByRemote(15),
    /**
     * enum UpdatedByRemote When a call in #StreamsRunning state is updated (eg video stream added/removed) by remote.
     */
    UpdatedByRemote(16),
    /**
     * enum IncomingEarlyMedia When incoming call is in #OutgoingRinging or #OutgoingEarlyMedia state, remote starts
     * sending media
     */
    IncomingEarlyMedia(17),
    /**
     * enum Updating notify that remote has accepted the update
     */
    Updating(18),
    /**
     * enum Released when a Call is #End, it is automatically #Released.
     */
    Released(19),
    /**
     * enum EarlyUpdatedByRemote when remote early updates the call
     */
    EarlyUpdatedByRemote(20),
    /**
     * enum EarlyUpdating when the local early updates the call
     */
    EarlyUpdating(21);

    /**
     * Code handed out by toInt; keep existing numbers stable when adding states.
     */
    protected final int mValue;

    YeCallState(int value) {
        mValue = value;
    }

    /**
     * Maps by name, not by number, so the codes above need not match the core's. A core state with
     * no case here throws RuntimeException, so a new core state needs both a constant and a case.
     * A null state throws NullPointerException from the switch.
     */
    public static YeCallState fromInt(Call.State state) throws RuntimeException {
        switch (state) {
            case Idle:
                return YeCallState.Idle;
            case IncomingReceived:
                return YeCallState.IncomingReceived;
            case OutgoingInit:
                return YeCallState.OutgoingInit;
            case OutgoingProgress:
                return YeCallState.OutgoingProgress;
            case OutgoingRinging:
                return YeCallState.OutgoingRinging;
            case OutgoingEarlyMedia:
                return YeCallState.OutgoingEarlyMedia;
            case Connected:
                return YeCallState.Connected;
            case StreamsRunning:
                return YeCallState.StreamsRunning;
            case Pausing:
                return YeCallState.Pausing;
            case Paused:
                return YeCallState.Paused;
            case Resuming:
                return YeCallState.Resuming;
            case Referred:
                return YeCallState.Referred;
            case Error:
                return YeCallState.Error;
            case End:
                return YeCallState.End;
            case PausedByRemote:
                return YeCallState.PausedByRemote;
            case UpdatedByRemote:
                return YeCallState.UpdatedByRemote;
            case IncomingEarlyMedia:
                return YeCallState.IncomingEarlyMedia;
            case Updating:
                return YeCallState.Updating;
            case Released:
                return YeCallState.Released;
            case EarlyUpdatedByRemote:
                return YeCallState.EarlyUpdatedByRemote;
            case EarlyUpdating:
                return YeCallState.EarlyUpdating;
        }
        throw new RuntimeException("Unhandled enum value " + state + " for callState");
    }

    public int toInt() {
        return mValue;
    }

}
