package network;

import data.SearchRecvData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import sensor.Sensor;
import sensor.SensorEvent;
import sensor.SensorManager;

import tools.LogUtil;

/*
 * TCP服务器
 */
public class TcpServer implements PropertyChangeListener{
	/**
	 * Shared public mutable settings; sendInterval is read on every pass of the send loop.
	 */
	private final String tag = "TCPServer2";
	private int port = 0;						//传感器TCP服务器端口
	/**
	 * Client threads opened by start; stop() closes every one and clears the list.
	 */
	private List<ClientThread> connections = new ArrayList<ClientThread>();			//保存已建立连接的客户端线程
	private boolean running = false;//判断服务是否处于正在工作的状态
	private String targetIp = null;
	private Queue<SearchRecvData> receiveQueue = new LinkedBlockingQueue<>();
	
	private Object lock = new Object();
	private boolean closed = false;
	private List<Sensor> sensors ;
	
		//构造方法
	public TcpServer(int port) {
		this.port = port;
		// The same list object is waited on by start and notified by propertyChange, so both must
		// use this field.
		sensors = SensorManager.getInstance().getSensors();
		// 设置传感器管理器的属性变动监听器
		SensorManager.getInstance().setListener(this);
	}

	/*
	 * 事件派遣，转交给ServerManager处理
	 */
	public void dispatchEvent(final SensorEvent e) {
		ServerManager.getInstance().dispatchEvent(e);
	}

	//开启传感器TCP服务器
	public void start(String targetIp){
		// Blocks the calling thread until running is false; each pass waits for a sensor-list
		// change, then tries to connect every used, unconnected sensor.
		this.targetIp = targetIp; 

		running = true;
		closed = false;
		LogUtil.log(tag,tag+": 服务器启动...");
		while (running) {
			 
			 synchronized (sensors) {
				
					// 传感器列表没有变动时线程等待，收到变动通知后再运行
					try {
						// running is checked only after wait returns, so stop() takes effect at
						// the next notification.
						sensors.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(!running){
						break;
					}else{
						LogUtil.log(tag, "startTCPServer: --------------------  while(" + this.isRunning() + ")    start  -------------------- ");
					
						for (Sensor target : sensors) {
							// Skips sensors not in use, already connected or already owning a
							// client thread, so a sensor is not connected twice.
							if (!target.isUsed() || target.isConnected() || target.getClientThread() != null){
								continue;
							}
							String ip = target.getIp();
					
							// All attempts run while holding the sensors lock; each may block up
							// to 500 ms, and propertyChange waits for the lock meanwhile.
							try {
								// 3. 取得服务器连接
								Socket socket = new Socket();
								socket.connect(new InetSocketAddress(ip, port),500);
								// A successful connect resets the consecutive-failure count.
								target.setConnectCount(0);
								// 4. 启动服务器线程，并设置传感器属性
								ClientThread ct = new ClientThread(socket, this, target, port);
								target.setSocket(socket);
								connections.add(ct);
								target.setClientThread(ct);
								LogUtil.log(tag, "-------------------- for(mSensorList.size == " + sensors.size() + ") , 已和传感器(SN:" + target.getSNString() + ")建立连接 --------------------");
								new Thread(ct).start();
					
					
							} catch (SocketTimeoutException e) { // 连接超时异常
								LogUtil.logError(tag, " try catch { SocketTimeoutException }");
								// A timeout is reported at once, while refused connections and bad
								// arguments are only counted.
								reportConnectFailed(target); 
					
							} catch (IOException e) { // 连接被拒异常
								LogUtil.log(tag,tag+":尝试连接时，连接失败。");// 可能过一会儿又连成功了。因此这个不是致命错误，不上报到上一层处理.
				
								countConnectFailure(target); // 次数统计上报
					
							} catch (IllegalArgumentException e) { // 端口错误异常
								LogUtil.log(tag, tag+": 尝试连接时，出现错误的参数");
				
								countConnectFailure(target); // 次数统计上报
							}
				
						}
				
						LogUtil.log(tag, "startTCPServer: --------------------  while(" + this.isRunning() + ")    end  -------------------- ");
					}
			}
			 
		}
		// Also reached after an outside stop(); the closed flag makes this call a no-op then.
		this.stop();
		LogUtil.log(tag,tag+": 已关闭TCP服务器线程，现在退出");
	} 
	
	/*
	 * 计算传感器连接次数（失败时）
	 */
	private void countConnectFailure(final Sensor target){
		// Reports on the 16th consecutive failure (count > 15); reporting resets the count to 0.
		target.setConnectCount(target.getConnectCount() + 1);
		if(target.getConnectCount() > 15){			//超过失败15次后，上报异常至上层处理
			reportConnectFailed(target);
		}
	}
	
	/*
	 * 告知上层应用程序，该传感器连接失败
	 */
	private void reportConnectFailed(final Sensor target){
		// Marks the sensor unused, so start skips it until it is set used again.
		target.setUsed(false);
		target.setConnectCount(0);
		SensorEvent e = SensorEvent.create(SensorEvent.EventType.CONNECT_FAILED);
		e.setSensor(target);
		dispatchEvent(e);
	}
	
	public boolean isRunning() {
		return running;
	}

	public void stop(){
		// The closed flag makes stop idempotent, so TCP_SERVER_CLOSED is dispatched once per
		// start.
		synchronized(lock){
			if(closed){
				return;
			}
			this.running = false;
			for(ClientThread thread : this.connections){
				thread.close();
			}
			this.connections.clear();
			this.closed = true;
			this.dispatchEvent(SensorEvent.create(SensorEvent.EventType.TCP_SERVER_CLOSED));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// notify needs the sensors monitor; this blocks while start is in a connection pass.
		synchronized (this.sensors) {
			sensors.notify();
		}
	}
	
	
}
