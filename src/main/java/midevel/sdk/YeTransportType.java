/*
 * Maps transport protocols to codes 0 to 3; fromInt(2) gives Tls, any code outside that range
 * throws a RuntimeException, and toInt returns the stored code.
 */
package midevel.sdk;

/**
 * 传输协议类型
 */
public enum YeTransportType {

    /** enum Udp	*/
    Udp(0),
    /**  enum Tcp	*/
    Tcp(1),
    /**  enum TLS	*/
    Tls(2),
    /** enum DTLS 	*/
    Dtls(3);

    protected final int mValue;

    YeTransportType(int value) {
        mValue = value;
    }

    public static YeTransportType fromInt(int value) throws RuntimeException {
        switch (value) {
            case 0:
                return YeTransportType.Udp;
            case 1:
                return YeTransportType.Tcp;
            case 2:
                return YeTransportType.Tls;
            case 3:
                return YeTransportType.Dtls;
        }
        throw new RuntimeException("Unhandled enum value " + value + " for TransportType");
    }

    public int toInt() {
        return mValue;
    }
}
