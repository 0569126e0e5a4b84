/*
 * States of one call; the client moves through them, and each timeout task acts according to the
 * state it watches.
 */
package net.alnetro.linkus.sdk.webrtc;

enum CallState {
    STATE_UNKOWN, 

    /** 初始状态 */
    STATE_INIT, 

    /** 电话主动发起状态 */
    STATE_CALLING, 

    /** 重新呼叫状态 */
    STATE_RECALL,

    /** 呼叫已被接听状态 */
    STATE_CALLED,
    
    STATE_SIGNALING, 

    STATE_SIGNALED, 

    /** 发送offer状态 */
    STATE_OFFERING,

    STATE_PEER, 
    
    STATE_MEDIA,

    /** 正在挂断状态 */
    STATE_BYING,
}
