/*
 * Process-wide singleton that starts and stops the TCP and UDP servers that sensors connect to.
 * startServers records the address, ports and acceptance flag, then startPending starts each
 * server whose start is pending, each on a new thread, under lock. Both pending flags start true
 * and are cleared whenever a start is attempted. Only stopUdpServer sets its flag back, which
 * allows UDP to start again later. dispatchEvent passes sensor events to the registered
 * SensorEventListener, if one is set.
 */
package network;

import android.util.Log;

import device.SensorEventListener;

import sensor.SensorEvent;

/**
 * WiFi模块的TCP server和UDP server的管理类。
 *
 */
public class ServerManager {

    private final String tag = getClass().getName();

    private static final ServerManager INSTANCE = new ServerManager();

    /**
     * Guards the pending flags and server fields in startPending and stopUdpServer.
     */
    private Object lock = new Object();

    private SensorEventListener listener = null;

    private TcpServer tcpServer = null;

    private UdpServer udpServer = null;

    private int tcpPort = 0, udpPort = 0;

    private String ip = null;

    private boolean acceptConnections = true;

    private boolean tcpEnabled = true;

    private boolean udpEnabled = true;

    /**
     * True means the next startPending will try to start that server.
     */
    private boolean tcpStartPending = false;

    private boolean udpStartPending = false;

    private ServerManager() {
        udpStartPending = true;
        tcpStartPending = true;
    }

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only affects later starts. A server disabled when startPending runs still has its pending
     * flag cleared, so a later startServers does not start it.
     */
    public void setServerEnabled(boolean tcpEnabled, boolean udpEnabled) {
        this.tcpEnabled = tcpEnabled;
        this.udpEnabled = udpEnabled;
    }

    public void startServers(String ip, int tcpPort, int udpPort,
                             boolean acceptConnections) {
        this.tcpPort = tcpPort;
        this.udpPort = udpPort;
        this.acceptConnections = acceptConnections;
        this.ip = ip;

        startPending();
    }

    private void startPending() {
        synchronized (lock) {
            // The flag is cleared before the start, so a second call cannot start the same server
            // twice.
            if (tcpStartPending) {
                tcpStartPending = false;
                startTcpServer(ip);
            }

            if (udpStartPending) {
                udpStartPending = false;
                startUdpServer(ip);
            }
        }
    }

    private void startUdpServer(final String ip) {
        // The port is fixed when the instance is first built; a new udpPort only applies after
        // stopUdpServer discards the instance.
        if (udpServer == null) {
            udpServer = new UdpServer(udpPort);
        }
        if (udpEnabled) {
            if (!udpServer.isRunning()) {
                // start runs on its own thread, so startPending returns without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag,"启动UDP服务器...");
                        udpServer.start(ip);
                    }
                }).start();

            } else {
                Log.d(tag, "UDP服务器已经启动!");
            }
        }
    }

    private void startTcpServer(final String ip) {
        // Like UDP, the TCP port is fixed at first construction, and nothing here discards
        // tcpServer.
        if (tcpServer == null) {
            tcpServer = new TcpServer(tcpPort);
        }
        if (tcpEnabled) {
            if (!tcpServer.isRunning()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag,"启动TCP服务器...");
                        tcpServer.start(ip);
                    }
                }).start();

            } else {
                Log.d(tag, "TCP服务器已经启动!");
            }
        }
    }

    public void stopUdpServer() {
        synchronized (lock) {
            // A pending flag means the server has not been started, or was already stopped, so
            // there is nothing to do.
            if (udpStartPending) {
                Log.d(tag, "UDP服务器已关闭...");
                return;
            }

            if (udpServer != null) {
                udpServer.stop();
            }

            // Dropping the instance makes the next start build a new UdpServer with the current
            // udpPort.
            udpServer =null;
            udpStartPending = true;
            Log.d(tag, "关闭UDP服务器...");
        }
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getIp() {
        return ip;
    }

    public SensorEventListener getListener() {
        return listener;
    }

    public void setListener(SensorEventListener listener) {
        this.listener = listener;
    }

    public boolean isAcceptConnections() {
        return acceptConnections;
    }

    public void dispatchEvent(SensorEvent event) {
        // The listener is read into a local once, so a setListener(null) between the check and the
        // call cannot cause a NullPointerException.
        SensorEventListener current = listener;
        if (current != null) {
            current.onSensorEvent(event);
        }
    }
}
