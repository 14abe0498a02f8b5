/*
 * Bundles a Frame header with everything needed to send or dispatch it: raw bytes, the owning
 * Sensor, an attachment object holding a typed body, a priority, a creation timestamp and a
 * millisecond send offset. Every field starts as null or zero, and the no-argument constructor
 * leaves the header and sensor null.
 */
package checksum;

import sensor.Sensor;

// 包装类.
public class Packet {
    // 消息头.
    private Frame frame = null;
    // 数据.
    private byte[] data = null;
    // 传感器.
    private Sensor sensor = null;
    // 附件对象.
    private Object attachment = null;
    // 优先级.
    private int priority = 0;
    // 时间戳.
    private long timestamp = 0;

    // 发送该报文的毫秒偏移量
    private int offset = 0;

    @Override
    public String toString() {
        // String.valueOf makes a packet without a frame print as "null" instead of throwing.
        return String.valueOf(frame);
    }

    public Packet() {
        this(null, null);
    }

    public Packet(Sensor sensor, Frame frame) {
        this(sensor, frame, 0);
    }

    public Packet(Sensor sensor, Frame frame, int priority) {
        this.sensor = sensor;
        this.frame = frame;
        this.priority = priority;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public int getOffset() {
        return offset;
    }

    /**
     * ResponseHandler gives each queued firmware chunk an offset NetTimeouts.connectTimeout larger
     * than the chunk before, starting at 0.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }
}
