package midevel.sdk;

/**
 * 通话信息回调, called every second during a call once set through Midevel.setCallInfoCallBack.
 * The callback is an empty default, so a subclass overrides it.
 */
@Deprecated
public abstract class MidevelCallInfoListener {

	/**
	 * @param codec             编码 / 采样率
	 * @param uploadBandwidth   上行带宽
	 * @param downloadBandwidth 下行带宽
	 * @param senderLossRate    发送丢包率
	 * @param receiverLossRate  接收丢包率
	 * @param sentDefinition    发送分辨率
	 * @param receivedDefinition 接收分辨率
	 * @param sentFramerate     发送帧率
	 * @param receivedFramerate 接收帧率
	 */
	public void onCallInfo(String codec, String uploadBandwidth, String downloadBandwidth, String senderLossRate, String receiverLossRate,
						   String sentDefinition, String receivedDefinition, String sentFramerate, String receivedFramerate) {

	}
}
