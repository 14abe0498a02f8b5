/*
 * Writer thread for one connection. It polls the ClientThread's send queue, puts packets whose
 * delay has not yet passed back in the queue, encodes each packet with FrameEncoder and writes it
 * to the socket. After each packet with main command 0x40 and sub command 0x31, it queues a
 * progress event. The thread ends when running is cleared or a write fails, then closes the stream
 * and the ClientThread.
 */
package network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import checksum.Frame;
import checksum.FrameEncoder;
import checksum.Packet;

import sensor.SensorEvent;
import sensor.SensorEvent.EventType;
import sensor.SensorEvent.UpdateResult;

import tools.DebugLog;
import tools.HexUtil;

class ClientSender implements Runnable {
    private final Socket socket;

    private final OutputStream outputStream;

    private FrameEncoder encoder = null;

    private boolean running = false;


    private final ClientThread client;

    public ClientSender(Socket socket, OutputStream outputStream,
                        ClientThread client) {
        this.socket = socket;
        this.outputStream = outputStream;
        this.client = client;
    }

    @Override
    public void run() {
        // The encoder is created on the sender thread, so only this thread uses it.
        encoder = new FrameEncoder();
        running = true;

        try {
            sendLoop();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                DebugLog.printLog("ClientSender: 关闭发送线程");
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * 发送线程，每隔1毫秒去读取一次队列，
     * @throws IOException
     */
    public void sendLoop() throws IOException {
        while (running) {
            Packet message = client.pollMessage();
            // An empty queue causes a 1 ms sleep instead of a busy spin, so a new packet waits up
            // to about 1 ms.
            if (message == null) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            // With timestamp 1000, offset 500 and a current time of 1200, 200 < 500, so the packet
            // goes to the tail of the queue and is tried again; from 1500 on it is sent.
            // Requeueing at the tail lets later packets overtake it.
            if (System.currentTimeMillis() - message.getTimestamp() < message
                    .getOffset()) {// 系统时间-消息时间<消息偏移量，重新放回队列
                client.enqueueMessage(message);

                continue;
            }

            byte[] bytes = null;

            try {
                // If encoding fails, bytes stays null and the packet is skipped, but progress is
                // still reported below.
                bytes = encoder.encode(message);// 消息组帧

                String hex = HexUtil.toHexString(bytes);
                // Frames whose encoding starts with the bytes 10 51 are left out of the debug log.
                if (!hex.startsWith("1051"))
                    Log.d("ClientSender", "Send >>>>>>>>>  " + hex);

            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.printLog("ClientSender: 字节数组异常");
            }

            if (bytes != null) {
                // A write failure leaves sendLoop as an IOException and ends the thread through
                // run's finally.
                outputStream.write(bytes);// 发送
                outputStream.flush();// 缓冲区数据写出
            }
            reportProgress(message);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /*
     * 文件传输的进度反馈。上层要不停的收到进度反馈以刷新UI。
     */
    private void reportProgress(Packet message) {
        // Progress is reported after each handled packet with command 0x40/0x31, even when its
        // encoding failed.
        Frame frame = message.getFrame();
        if (frame.getMainCmd() == 0x40 && frame.getSubCmd() == 0x31) {
            SensorEvent event = new SensorEvent();
            event.setEventType(EventType.UPDATE_RESULT);
            event.setUpdateResult(UpdateResult.PROGRESS);
            client.enqueueEvent(event);
        }
    }
}
