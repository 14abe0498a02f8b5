/*
 * One instance per accepted sensor socket. It starts a ClientListener and a ClientSender on their
 * own threads, then loops itself, passing events from eventQueue to TcpServer.dispatchEvent.
 * sendQueue feeds the sender, and eventQueue is filled by the listener, the sender and this class.
 * close is the single shutdown path, callable from any of the three threads. It runs once: it
 * detaches the Sensor, dispatches DISCONNECT directly, stops both workers, clears both queues,
 * closes the socket and ends the event loop.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import checksum.Packet;
import checksum.ResponseHandler;

import sensor.Sensor;
import sensor.SensorEvent;
import sensor.SensorEvent.EventType;
import sensor.SensorEvent.SensorEventError;

import tools.DebugLog;

public class ClientThread implements Runnable {
    private Sensor sensor = null;

    private final Socket socket;

    private InputStream inputStream = null;

    private OutputStream outputStream = null;

    private ClientListener receiver = null;

    private ClientSender sender = null;

    /**
     * Unbounded, so put does not block for lack of space; the sender drains it through
     * pollMessage.
     */
    LinkedBlockingQueue<Packet> sendQueue = new LinkedBlockingQueue<Packet>();

    LinkedBlockingQueue<SensorEvent> eventQueue = new LinkedBlockingQueue<SensorEvent>();

    /**
     * Cleared by close, which ends the event loop.
     */
    private boolean running = false;

    private boolean closed = false;

    private final TcpServer server;

    private int connectionId;

    public ClientThread(Socket socket, TcpServer server, Sensor sensor,
                        int connectionId) throws IOException {
        this.server = server;
        this.socket = socket;
        this.connectionId = connectionId;
        // Streams are taken here, so an IOException stops construction before any thread starts.
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        this.sensor = sensor;
    }

    @Override
    public void run() {
        running = true;
        closed = false;

        // The receiver must exist before getConnection is called, since that method dereferences
        // it.
        receiver = new ClientListener(socket, inputStream, sensor, this);
        new Thread(receiver).start();
        sender = new ClientSender(socket, outputStream, this);
        new Thread(sender).start();

        // isEmpty is checked first, but close() may clear eventQueue from another thread, so a
        // non-blocking poll is used.
        while (running) {
            if (eventQueue.isEmpty()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            try {
                SensorEvent event = eventQueue.poll(0, TimeUnit.MILLISECONDS);
                if (event != null) {
                    // Events reach the server on this thread, in queue order.
                    server.dispatchEvent(event);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returns at once if another thread has already closed this connection.
        close();
    }

    /**
     * The synchronized modifier together with the closed flag makes the shutdown run only once.
     */
    public synchronized void close() {
        if (closed) {
            return;
        }

        closed = true;
        if (this.sensor != null) {
            sensor.setConnected(false);
            sensor.setSocket(null);
            sensor.setClientThread(null);
            sensor.setUsed(false);
        }

        // DISCONNECT goes straight to the server instead of through eventQueue, because that queue
        // is cleared below and the loop is about to stop.
        SensorEvent event = new SensorEvent();
        event.setSensor(sensor);
        event.setEventType(EventType.DISCONNECT);
        server.dispatchEvent(event);

        DebugLog.printLog("ClientThread：关闭传感器线程，传感器(SN：" + sensor.getSNString() + ")");

        if (sender != null){
            sender.setRunning(false);
        }

        if (receiver != null) {
            receiver.setRunning(false);
        }

        // Drops any packets and events still waiting, including a CONNECT not yet dispatched.
        sendQueue.clear();
        eventQueue.clear();

        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        running = false;
    }

    /**
     * If interrupted, the packet is lost and a SEND_QUEUE_ERROR event is queued in its place.
     */
    public void enqueueMessage(Packet message) {
        try {
            sendQueue.put(message);
        } catch (InterruptedException e) {
            SensorEvent event = new SensorEvent();
            event.setEventType(EventType.ERROR);
            event.setError(SensorEventError.SEND_QUEUE_ERROR);
            enqueueEvent(event);
            e.printStackTrace();
        }
    }

    public void enqueueEvent(SensorEvent event) {
        try {
            eventQueue.put(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Packet pollMessage() {
        return sendQueue.poll();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Called by the listener on the first heartbeat with data; the CONNECT event goes through
     * eventQueue, so this thread's loop dispatches it.
     */
    public void notifyConnected(){
        SensorEvent event = new SensorEvent();
        event.setEventType(EventType.CONNECT);
        event.setSensor(sensor);
        enqueueEvent(event);//回传Sensor对象：把自己的维护的传感器信息传给上层。
        sensor.setConnected(true);
    }

    /**
     * Valid only after run has created the receiver; an earlier call throws NullPointerException.
     */
    public ResponseHandler getConnection() {
        return receiver.getConnection();
    }

}
