package midevel.sdk;

/**
 * 消息发送状态, named as the core's chat message states.
 */
public enum MidevelChatMessageState {
    Idle,
    InProgress,
    Delivered,
    NotDelivered,
    DeliveredToUser,
    Displayed
}
