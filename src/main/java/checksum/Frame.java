/*
 * Holds the header fields of one protocol message as plain ints and renders them as a readable
 * line. Two static factories build a header in one call. create fills the command codes, packet
 * type, session and data length. createWithCode also sets the response code, which toString prints
 * only for packet type 0x08. No field is validated, so any int is accepted.
 */
package checksum;

/**
 * 数据报文头类.
 */
public  class Frame {
    // 主功能码.
    private int mainCmd;
    // 子功能码.
    private int subCmd;
    // 报文类型.
    private int packetType;
    // 会话ID.
    private int sessionId;
    // Data 长度.
    private int dataLength;
    // 响应码, 报文类型为 0x08 时输出.
    private int responseCode;

    @Override
    public String toString() {
        // The response code is appended only for packet type 0x08 and is left out for any other
        // type even when set, e.g. type 4 with code 1 prints no 响应码 part.
        return "主功能码:" + mainCmd +
                ",子功能码:" + subCmd +
                ",报文类型:" + packetType +
                ",会话ID:" + sessionId +
                ",Data数据长度:" + dataLength +
                (packetType == 0x08 ? (",响应码:" + responseCode) : "");
    }
    //Getter & Setter

    public int getMainCmd() {
        return mainCmd;
    }

    public void setMainCmd(int mainCmd) {
        this.mainCmd = mainCmd;
    }

    public int getSubCmd() {
        return subCmd;
    }

    public void setSubCmd(int subCmd) {
        this.subCmd = subCmd;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Frame create(int mainCmd, int subCmd, int packetType, int sessionId, int dataLength) {
        Frame frame = new Frame();
        frame.setMainCmd(mainCmd);
        frame.setSubCmd(subCmd);
        frame.setPacketType(packetType);
        frame.setSessionId(sessionId);
        frame.setDataLength(dataLength);
        return frame;
    }

    /**
     * Works like create but also stores responseCode; the reply builders in ResponseHandler call
     * it with packet type 8, so the code shows in toString.
     */
    public static Frame createWithCode(int mainCmd, int subCmd, int packetType, int sessionId, int dataLength, int responseCode) {
        Frame frame = new Frame();
        frame.setMainCmd(mainCmd);
        frame.setSubCmd(subCmd);
        frame.setPacketType(packetType);
        frame.setSessionId(sessionId);
        frame.setDataLength(dataLength);
        frame.setResponseCode(responseCode);
        return frame;
    }

}
