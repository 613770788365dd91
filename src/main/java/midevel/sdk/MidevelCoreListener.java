package midevel.sdk;

/**
 * Every callback is an empty default, so a subclass overrides only what it needs. isCallTransfer
 * is passed as an int, not a boolean.
 */
@Deprecated
public abstract class MidevelCoreListener {

	/**
	 * 来电回调
	 *
	 * @param callId  呼叫id
	 */
	public void onIncomingCallback(String callId) {

	}

	/**
	 * 通话时候的信息
	 *
	 * @param callid      呼叫id
	 * @param ip          对方ip
	 * @param starttime   开始时间
	 * @param phoneIp     本方ip
	 * @param phonePort   本方端口
	 * @param peerIp      对方ip
	 * @param peerPort    对方端口
	 * @param peerCodec   对方编码
	 * @param sndCodec    我方编码
	 */
	public void onCallInfo(String callid, String ip, String starttime, String phoneIp, String phonePort, String peerIp, String peerPort, String peerCodec, String sndCodec) {

	}


	/**
	 * 收到DTMF
	 *
	 * @param body    描述
	 */
	public void onDtmfReceived(String body) {

	}

	/**
	 * 呼叫状态发生变化
	 *
	 * @param callId           呼叫id
	 * @param state            通话状态
	 * @param sourceNum        来源sip账号
	 * @param sourceUserName   来源显示名称
	 * @param isCallTransfer   是否是呼叫转移
	 */
	public void onCallStateChanged(String callId, YeCallState state, String sourceNum, String sourceUserName, int isCallTransfer, boolean enabled) {

	}

	/**
	 * 注册状态改变
	 *
	 * @param sipNum         账号
	 * @param state          状态
	 * @param registerMsg    描述信息
	 */
	public void onRegistrationStateChanged(String sipNum, YeRegistrationState state, String registerMsg) {

	}

}
