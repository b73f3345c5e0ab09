package com.alsania.xdyc.bean;

/**
 * A push-socket message. On the wire each message is the Base64 (util.Base64) of its JSON,
 * written as one chunk with no delimiter.
 * Sent by the app: M001 (on connect: type, phone, flowid, leng=0), M002 (5 s after each
 * received chunk: type, phone, leng=0), M003 (answer to each handled message: type, phone,
 * leng=0, flowid, state=1, oldType, oldFlowid = the oldType and oldFlowid of the message it answers).
 * Received: type C102 (new order, context = order id), C104 (passenger cancelled), C109
 * (signed in elsewhere).
 */
public class SocketsAskMsg {

    private String type;
    private String phone;
    private String flowid;
    private Long leng;
    private Long state;
    private String oldType;
    private String oldFlowid;
    private String context;

    /**
     * Each received chunk is parsed through this constructor.
     */
    public SocketsAskMsg() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public Long getLeng() {
        return leng;
    }

    /**
     * Long, not long, so an unset value stays null and is left out of the JSON.
     */
    public void setLeng(Long leng) {
        this.leng = leng;
    }

    public Long getState() {
        return state;
    }

    /**
     * 1 in an M003 answer; the other messages the app sends leave it null.
     */
    public void setState(Long state) {
        this.state = state;
    }

    public String getOldType() {
        return oldType;
    }

    /**
     * Together with oldFlowid, this copies the type and flowid of the message being answered,
     * which pairs the answer with it.
     */
    public void setOldType(String oldType) {
        this.oldType = oldType;
    }

    public String getOldFlowid() {
        return oldFlowid;
    }

    public void setOldFlowid(String oldFlowid) {
        this.oldFlowid = oldFlowid;
    }

    public String getContext() {
        return context;
    }

    /**
     * For C102 this holds the order id.
     */
    public void setContext(String context) {
        this.context = context;
    }
}
