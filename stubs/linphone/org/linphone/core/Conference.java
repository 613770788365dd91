/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Conference {
    private final Core core;
    private final ConferenceParams params;
    private final List<Call> participants = new ArrayList<>();
    private final AudioDevice input;
    private final AudioDevice output;

    Conference(Core core, ConferenceParams params) {
        this.core = core;
        this.params = params;
        input = core.getInputAudioDevice();
        output = core.getOutputAudioDevice();
    }

    public int addParticipants(Call[] calls) {
        participants.addAll(Arrays.asList(calls));
        return 0;
    }

    /** Each address is invited as a call of this core and joins the conference. */
    public int inviteParticipants(Address[] addresses, CallParams callParams) {
        for (Address address : addresses) {
            CallParams params = callParams != null ? callParams : core.createCallParams(null);
            params.setVideoEnabled(params.isVideoEnabled() && this.params.videoEnabled);
            participants.add(core.inviteAddressWithParams(address, params));
        }
        return 0;
    }

    public boolean isIn() {
        return !participants.isEmpty();
    }

    public AudioDevice getInputAudioDevice() {
        return input;
    }

    public AudioDevice getOutputAudioDevice() {
        return output;
    }
}
