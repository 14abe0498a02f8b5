/*
 * Runs on its own thread for each connection, reading chunks from the socket, parsing them into
 * packets and passing each one to a ResponseHandler, which calls back into onEvent. Socket reads
 * time out every 10 s. Each timeout lets the handler check its pending work and adds to an idle
 * counter; once the counter passes NetTimeouts.sensorTimeout, the owning ClientThread is closed.
 * The first heartbeat carrying data updates the Sensor and triggers the ClientThread's connect
 * notice. Leaving the loop closes the input stream and the ClientThread, and setRunning(false),
 * called from ClientThread.close, stops the loop.
 */
package network;

import checksum.MessageParser;
import checksum.PayloadWriter;
import checksum.Packet;
import checksum.ResponseHandler;

import data.SensorData;

import exception.DataException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import sensor.Sensor;
import sensor.SensorEvent;
import sensor.SensorEvent.EventType;
import sensor.SensorEvent.SensorEventError;

import tools.DebugLog;
import tools.HexUtil;
import tools.LogUtil;

class ClientListener implements ResponseHandler.Listener, Runnable {
    /**
     * Read timeout in milliseconds set on the socket in run; timeoutCount grows by this same
     * amount on each timeout, so the two must stay in step.
     */
    private int timeoutMillis = 10 * 1000;

    private final Socket socket;

    private final InputStream inputStream;

    private ResponseHandler connection = null;

    private MessageParser parser = null;

    private boolean running = false;

    private int timeoutCount = 0;

    private final Sensor sensor;

    private final ClientThread client;

    private boolean connectNotified;

    public ClientListener(Socket socket, InputStream inputStream,
                          Sensor sensor, ClientThread client) {
        this.socket = socket;
        this.inputStream = inputStream;
        this.sensor = sensor;
        this.client = client;

        // The handler reports back through onEvent on this object, so it is registered before the
        // loop starts.
        connection = new ResponseHandler(sensor, client);
        connection.setListener(this);

        parser = new MessageParser();
        // Stays true until the first heartbeat that carries data.
        connectNotified = true; //第一次连接，通知UI层

    }

    @Override
    public void run() {
        try {
            // Without this timeout readChunk could block indefinitely and the idle check below
            // would never run.
            socket.setSoTimeout(timeoutMillis);
            running = true;

            receiveLoop();

        } catch (IOException e) {
            // Read timeouts are caught inside the loop, so only other I/O errors arrive here;
            // cleanup happens in finally.
            DebugLog.printLog("ClientListener: 连接断开，准备释放线程...");
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // ClientThread.close returns at once on repeated calls, so both the sender and the
            // listener can call it.
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * 接收线程
     *
     * @throws IOException
     */
    private void receiveLoop() throws IOException {
        // Keeps the last parsed packet. While it is non-null, the next pass feeds the parser an
        // empty array to take out any further frame it has already buffered. Only after parse
        // returns null does the loop read from the socket again.
        Packet message = null;
        while (running) {
            byte[] bytes = null;

            try {
                // After a frame, take the next one already buffered before reading again.
                bytes = message != null ? new byte[0] : PayloadWriter.readChunk(inputStream);
                // Logs every chunk, including the empty arrays used to drain the parser.
                LogUtil.log("ClientListener", "process byte length < 20,byte = "+ HexUtil.toHexString(bytes));
                message = parser.parse(bytes);

            } catch (SocketTimeoutException ex) {
                connection.checkTimeout();
                // If sensorTimeout were 30000, the fourth timeout in a row (40000) would close the
                // connection.
                timeoutCount = timeoutCount + timeoutMillis;// 每次超时10S

                if (timeoutCount > NetTimeouts.sensorTimeout) {// 超过传感器超时时间都没有收到数据
                    LogUtil.logError("ClientListener","ClientListener: 连接超时，尝试重新连接...");
                    // close sets running to false on this listener, so the continue re-checks the
                    // loop condition and exits.
                    client.close();
                    continue;
                }
                continue;
            } catch (DataException e) {// CRC校验错误
                LogUtil.log("process  DataException  addErrorEvent  CRC错误");
                continue;
            }

            // Null means the parser needs more bytes, so the next pass reads from the socket.
            if (message == null){
                LogUtil.log("ClientListener","process DataException message == null");
                continue;
            }

            // Only a complete packet resets the idle counter; partial data and checksum failures
            // do not keep a silent connection alive.
            timeoutCount = 0;
            try {
                connection.handlePacket(message);

            } catch (InterruptedException e) {
                DebugLog.printLog("ClientListener:添加到队列出错");
                e.printStackTrace();
                SensorEvent event = new SensorEvent();
                event.setEventType(EventType.ERROR);
                event.setError(SensorEventError.SEND_QUEUE_ERROR);
                client.enqueueEvent(event);
            }
        }

        DebugLog.printLog("ClientListener: 关闭监听线程");
        inputStream.close();
    }

    @Override
    public void onEvent(SensorEvent event) {
        // Busy state is read before the heartbeat is handled. Events go to the queue only while
        // the handler reports busy, but heartbeats still update the sensor either way.
        boolean busy = connection.isBusy();
        // 处理心跳信息
        handleHeartbeat(event);

        if (event != null && busy) {
            client.enqueueEvent(event);
        }
    }

    /**
     * Expects a non-null event, because getEventType is called before any check.
     */
    private void handleHeartbeat(SensorEvent event) {
        if (event.getEventType() == EventType.HEARTBEAT) {
            SensorData heart = (SensorData) event.getData();
            if (heart != null) {// 收到心跳时更新该连接的传感器信息
                sensor.setMAC(heart.getMAC());
                if (heart.isbRssi()) {
                    sensor.setRssi(heart.getRssi());
                }
                if (heart.isbCap()) {
                    sensor.setVoltage(heart.getCap());
                }
                // Makes notifyConnected run once per listener, on the first heartbeat that carries
                // data.
                if (connectNotified) {
                    client.notifyConnected();// 第一次连接，把传感器对象通知给上层
                    connectNotified = false;
                }
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public ResponseHandler getConnection() {
        return connection;
    }
}
