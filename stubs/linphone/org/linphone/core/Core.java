/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A core of the stand-in engine. All cores of the process share one in-memory registrar, so a second
 * core plays the far end: another phone, or the intercom server. Events are posted to the main Looper
 * and delivered while the core is started.
 */
public class Core {
    /** "user@domain" of each registered account, to the core it is registered from. */
    static final Map<String, Core> REGISTRAR = new ConcurrentHashMap<>();
    /**
     * The camera names are fixed in this stub; Linphone lists the cameras the device actually has.
     */
    private static final String[] CAMERAS = {"FrontFacingCamera", "BackFacingCamera", "StaticImage: Static picture"};

    private final Config config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile boolean started;
    final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    final List<Call> calls = new CopyOnWriteArrayList<>();
    final List<Account> accounts = new CopyOnWriteArrayList<>();
    final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private Account defaultAccount;
    private Conference conference;
    private final AudioDevice[] audioDevices;
    private AudioDevice defaultInput;
    private AudioDevice defaultOutput;
    final PayloadType[] audioPayloads = {
            new PayloadType("opus", 48000, true, 36), new PayloadType("speex", 16000, true, 36),
            new PayloadType("PCMU", 8000, false, 64), new PayloadType("PCMA", 8000, false, 64),
            new PayloadType("G722", 8000, false, 64), new PayloadType("G729", 8000, false, 8),
            new PayloadType("GSM", 8000, false, 13)};
    final PayloadType[] videoPayloads = {
            new PayloadType("VP8", 90000, false, 0), new PayloadType("H264", 90000, false, 0),
            new PayloadType("AV1", 90000, false, 0)};
    private String userAgent;
    private String videoDevice = CAMERAS[0];
    private VideoDefinition preferredVideoDefinition = Factory.instance().createVideoDefinitionFromName("vga");
    float preferredFramerate;
    private String videoPreset;
    private VideoActivationPolicy videoActivationPolicy = new VideoActivationPolicy();
    private boolean videoCaptureEnabled;
    private boolean videoDisplayEnabled;
    private Object nativeVideoWindow;
    private Object nativePreviewWindow;
    private int deviceRotation;
    private boolean micEnabled = true;
    private float micGainDb;
    private float playbackGainDb;
    private boolean echoCancellation = true;
    private boolean echoLimiter;
    private boolean adaptiveRateControl = true;
    private boolean keepAlive = true;
    private boolean ipv6;
    private int nortpTimeout = 30;
    private int maxCalls = 5;
    private boolean zeroRtpPort;
    private boolean networkReachable = true;
    private boolean nativeRinging;
    private String ring;
    private String ringback;
    private final Map<ToneID, String> tones = new EnumMap<>(ToneID.class);
    private final int[] audioPorts = {7078, 7078};
    private final int[] videoPorts = {9078, 9078};
    private Transports transports = new Transports();
    private MediaResourceMode mediaResourceMode = MediaResourceMode.ExclusiveMediaResources;
    private boolean rfc2833Dtmf = true;
    private boolean infoDtmf;
    private boolean chatEnabled;
    private boolean friendListSubscription = true;
    private LogCollectionState logCollection = LogCollectionState.Disabled;

    Core(Config config) {
        this.config = config;
        List<AudioDevice> devices = new ArrayList<>();
        // The six devices are a fixed list in this stub, unlike Linphone, which lists the sound
        // devices the phone really has.
        for (String driver : new String[]{"AAudio", "openSLES"}) {
            for (AudioDevice.Type type : new AudioDevice.Type[]{AudioDevice.Type.Earpiece, AudioDevice.Type.Speaker, AudioDevice.Type.Microphone}) {
                devices.add(new AudioDevice(type, driver));
            }
        }
        audioDevices = devices.toArray(new AudioDevice[0]);
        defaultOutput = audioDevices[0];
        defaultInput = audioDevices[2];
    }

    void post(Runnable event) {
        handler.post(() -> {
            if (started) {
                event.run();
            }
        });
    }

    void callStateChanged(Call call, Call.State state, String message) {
        if (state == Call.State.Released) {
            calls.remove(call);
        }
        for (CoreListenerStub listener : listeners) {
            listener.onCallStateChanged(this, call, state, message);
        }
        if (state == Call.State.Released && calls.isEmpty()) {
            for (CoreListenerStub listener : listeners) {
                listener.onLastCallEnded(this);
            }
        }
    }

    static PayloadType firstCommon(PayloadType[] mine, PayloadType[] theirs) {
        for (PayloadType own : mine) {
            for (PayloadType other : theirs) {
                if (own.isEnabled() && other.isEnabled() && own.sameAs(other)) {
                    return own;
                }
            }
        }
        return null;
    }

    public void start() {
        started = true;
    }

    /** Ends the calls and unbinds the accounts; nothing is delivered any more. */
    public void stop() {
        for (Call call : calls) {
            call.dropByStop();
        }
        calls.clear();
        REGISTRAR.values().removeIf(core -> core == this);
        started = false;
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public Config getConfig() {
        return config;
    }

    // Accounts

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(this, params);
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public int addAccount(Account account) {
        accounts.add(account);
        if (account.getParams().registerEnabled) {
            account.register();
        }
        return 0;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void clearAccounts() {
        for (Account account : accounts) {
            REGISTRAR.remove(account.getParams().identity.key(), this);
        }
        accounts.clear();
        defaultAccount = null;
    }

    public void refreshRegisters() {
        for (Account account : accounts) {
            if (account.getParams().registerEnabled) {
                account.register();
            }
        }
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultAccount == null ? null : new ProxyConfig(defaultAccount);
    }

    public ProxyConfig[] getProxyConfigList() {
        ProxyConfig[] list = new ProxyConfig[accounts.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new ProxyConfig(accounts.get(i));
        }
        return list;
    }

    public void removeProxyConfig(ProxyConfig proxyConfig) {
        Account account = proxyConfig.account;
        accounts.remove(account);
        REGISTRAR.remove(account.getParams().identity.key(), this);
        if (defaultAccount == account) {
            defaultAccount = null;
        }
    }

    /** A bare number goes to the default account's domain; null without a default account. */
    public Address interpretUrl(String url) {
        if (url.startsWith("sip:")) {
            return Address.parse(url);
        }
        if (url.contains("@")) {
            return Address.parse("sip:" + url);
        }
        if (defaultAccount == null) {
            return null;
        }
        return new Address(url, defaultAccount.getParams().identity.getDomain());
    }

    // Calls

    public CallParams createCallParams(Call call) {
        CallParams params = new CallParams();
        if (call != null) {
            params.setMedia(call.params);
        }
        return params;
    }

    public Call inviteAddress(Address address) {
        return inviteAddressWithParams(address, createCallParams(null));
    }

    /** Rings the core the address is registered at, or fails with NotFound. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this, true, address, UUID.randomUUID().toString(), params.copy());
        calls.add(call);
        call.changeState(Call.State.OutgoingInit, "Starting outgoing call");
        call.changeState(Call.State.OutgoingProgress, "Outgoing call in progress");
        Core far = REGISTRAR.get(address.key());
        if (far == null || !far.started) {
            call.fail(Reason.NotFound);
            return call;
        }
        Address from = defaultAccount != null ? defaultAccount.getParams().identity : new Address("anonymous", "anonymous.invalid");
        Call incoming = new Call(far, false, from, call.getCallLog().getCallId(), params.copy());
        incoming.remoteParams = params.copy();
        incoming.remoteUserAgent = userAgent;
        incoming.peer = call;
        call.peer = incoming;
        far.calls.add(incoming);
        incoming.changeState(Call.State.IncomingReceived, "Incoming call");
        post(() -> call.remoteUserAgent = far.userAgent);
        call.changeState(Call.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    /** The newest call that is not paused by this side nor ending. */
    public Call getCurrentCall() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            Call.State state = call.getState();
            if (state != Call.State.Paused && state != Call.State.Pausing && state != Call.State.End
                    && state != Call.State.Error && state != Call.State.Released) {
                return call;
            }
        }
        return null;
    }

    public Call getCallByCallid(String callId) {
        for (Call call : calls) {
            if (call.getCallLog().getCallId().equals(callId)) {
                return call;
            }
        }
        return null;
    }

    public boolean inCall() {
        return !calls.isEmpty();
    }

    public int terminateAllCalls() {
        for (Call call : calls) {
            call.terminate();
        }
        return 0;
    }

    /** No sound device is driven here, so the tone plays nowhere. */
    public void playDtmf(char dtmf, int durationMs) {
    }

    public ConferenceParams createConferenceParams() {
        return new ConferenceParams();
    }

    public Conference createConferenceWithParams(ConferenceParams params) {
        conference = new Conference(this, params);
        return conference;
    }

    public Conference getConference() {
        return conference;
    }

    // Messages

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void enableChat() {
        chatEnabled = true;
    }

    public ChatRoomParams createDefaultChatRoomParams() {
        return new ChatRoomParams();
    }

    public ChatRoom createChatRoom(ChatRoomParams params, Address localAddress, Address[] participants) {
        return new ChatRoom(this, localAddress, participants[0]);
    }

    public InfoMessage createInfoMessage() {
        return new InfoMessage();
    }

    public Content createContent() {
        return new Content();
    }

    // Devices

    public AudioDevice[] getExtendedAudioDevices() {
        return audioDevices.clone();
    }

    /** One device of each type. */
    public AudioDevice[] getAudioDevices() {
        AudioDevice[] list = new AudioDevice[3];
        System.arraycopy(audioDevices, 0, list, 0, 3);
        return list;
    }

    public AudioDevice getInputAudioDevice() {
        return defaultInput;
    }

    public AudioDevice getOutputAudioDevice() {
        return defaultOutput;
    }

    public void setDefaultInputAudioDevice(AudioDevice device) {
        defaultInput = device;
    }

    public void setDefaultOutputAudioDevice(AudioDevice device) {
        defaultOutput = device;
    }

    public String getRingerDevice() {
        return audioDevices[1].getId();
    }

    public String[] getVideoDevicesList() {
        return CAMERAS.clone();
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    public int setVideoDevice(String device) {
        videoDevice = device;
        return 0;
    }

    public void setNativeVideoWindowId(Object window) {
        nativeVideoWindow = window;
    }

    public Object getNativeVideoWindowId() {
        return nativeVideoWindow;
    }

    public void setNativePreviewWindowId(Object window) {
        nativePreviewWindow = window;
    }

    public Object getNativePreviewWindowId() {
        return nativePreviewWindow;
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloads.clone();
    }

    public PayloadType[] getVideoPayloadTypes() {
        return videoPayloads.clone();
    }

    // Settings

    public void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setVideoPreset(String preset) {
        videoPreset = preset;
    }

    public void setPreferredFramerate(float fps) {
        preferredFramerate = fps;
    }

    public VideoDefinition getPreferredVideoDefinition() {
        return preferredVideoDefinition;
    }

    public void setPreferredVideoDefinition(VideoDefinition definition) {
        preferredVideoDefinition = definition;
    }

    public VideoActivationPolicy getVideoActivationPolicy() {
        return videoActivationPolicy;
    }

    public void setVideoActivationPolicy(VideoActivationPolicy policy) {
        videoActivationPolicy = policy;
    }

    /**
     * Only stored in this stub, as is the display flag below; Linphone uses them to allow or
     * forbid camera capture and the showing of received video in calls.
     */
    public void setVideoCaptureEnabled(boolean enable) {
        videoCaptureEnabled = enable;
    }

    public void setVideoDisplayEnabled(boolean enable) {
        videoDisplayEnabled = enable;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enable) {
        micEnabled = enable;
    }

    public float getMicGainDb() {
        return micGainDb;
    }

    public void setMicGainDb(float gain) {
        micGainDb = gain;
    }

    public float getPlaybackGainDb() {
        return playbackGainDb;
    }

    public void setPlaybackGainDb(float gain) {
        playbackGainDb = gain;
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    public void setEchoCancellationEnabled(boolean enable) {
        echoCancellation = enable;
    }

    public boolean isEchoLimiterEnabled() {
        return echoLimiter;
    }

    public void setEchoLimiterEnabled(boolean enable) {
        echoLimiter = enable;
    }

    public String getEchoCancellerFilterName() {
        return echoCancellation ? "MSWebRTCAEC" : "";
    }

    public boolean isAdaptiveRateControlEnabled() {
        return adaptiveRateControl;
    }

    public void setAdaptiveRateControlEnabled(boolean enable) {
        adaptiveRateControl = enable;
    }

    public boolean isKeepAliveEnabled() {
        return keepAlive;
    }

    public void setKeepAliveEnabled(boolean enable) {
        keepAlive = enable;
    }

    public boolean isIpv6Enabled() {
        return ipv6;
    }

    public void setIpv6Enabled(boolean enable) {
        ipv6 = enable;
    }

    public int getNortpTimeout() {
        return nortpTimeout;
    }

    public void setNortpTimeout(int seconds) {
        nortpTimeout = seconds;
    }

    /**
     * Only stored in this stub, so incoming calls are never refused for being too many; Linphone
     * declines calls beyond this number as busy.
     */
    public void setMaxCalls(int max) {
        maxCalls = max;
    }

    public boolean isZeroRtpPortForStreamInactiveEnabled() {
        return zeroRtpPort;
    }

    public void setZeroRtpPortForStreamInactiveEnabled(boolean enable) {
        zeroRtpPort = enable;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
        post(() -> {
            for (CoreListenerStub listener : listeners) {
                listener.onNetworkReachable(this, reachable);
            }
        });
    }

    public boolean isNativeRingingEnabled() {
        return nativeRinging;
    }

    public void setNativeRingingEnabled(boolean enable) {
        nativeRinging = enable;
    }

    public String getRing() {
        return ring;
    }

    /**
     * The ring, ringback and tone files are only stored in this stub and never played; Linphone
     * plays them for incoming calls, outgoing ringing and the tone events.
     */
    public void setRing(String path) {
        ring = path;
    }

    public void setRingback(String path) {
        ringback = path;
    }

    public void setTone(ToneID toneId, String path) {
        tones.put(toneId, path);
    }

    /**
     * Only kept in this stub, like the video range below; Linphone takes the local RTP port of
     * each stream from these ranges.
     */
    public void setAudioPortRange(int min, int max) {
        audioPorts[0] = min;
        audioPorts[1] = max;
    }

    public void setVideoPortRange(int min, int max) {
        videoPorts[0] = min;
        videoPorts[1] = max;
    }

    public Transports getTransports() {
        return transports.copy();
    }

    public void setTransports(Transports transports) {
        this.transports = transports.copy();
    }

    public MediaResourceMode getMediaResourceMode() {
        return mediaResourceMode;
    }

    /**
     * Only stored in this stub; in Linphone the exclusive mode lets one call at a time use the
     * sound device, so taking or resuming a call pauses the others.
     */
    public void setMediaResourceMode(MediaResourceMode mode) {
        mediaResourceMode = mode;
    }

    /** No other application holds the sound device here, so there is nothing to take back. */
    public int preemptSoundResources() {
        return 0;
    }

    /**
     * Both DTMF settings are only stored in this stub; Linphone uses them to choose between RTP
     * telephone events and SIP INFO when sending DTMF.
     */
    public void setUseRfc2833ForDtmf(boolean enable) {
        rfc2833Dtmf = enable;
    }

    public void setUseInfoForDtmf(boolean enable) {
        infoDtmf = enable;
    }

    public void setFriendListSubscriptionEnabled(boolean enable) {
        friendListSubscription = enable;
    }

    /**
     * Only stored in this stub; Linphone with collection enabled also writes its logs to files on
     * the device.
     */
    public void enableLogCollection(LogCollectionState state) {
        logCollection = state;
    }
}
