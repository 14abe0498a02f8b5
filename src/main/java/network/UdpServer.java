/*
 * Runs sensor discovery over UDP broadcast, using one socket bound to the given port. start
 * launches two threads that share that socket and the running flag. The send thread broadcasts an
 * encoded search request to the subnet broadcast address every sendInterval. The receive thread
 * parses incoming search responses and adds or updates sensors in SensorManager. It then reports
 * each response to the ServerManager listener. stop clears the flag, closes the socket and
 * dispatches UDP_SERVER_CLOSED.
 */
package network;

import android.util.Log;

import data.SearchRecvData;

import exception.DataException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import parm.SearchSensorParam;

import sensor.Sensor;
import sensor.SensorEvent;
import sensor.SensorManager;

import tools.HexUtil;
import tools.IpAddressUtil;
import tools.LogUtil;

import checksum.Frame;
import checksum.FrameEncoder;
import checksum.Packet;
import checksum.PacketParser;

/*
 * 搜索服务，即UDP服务器
 */
public class UdpServer {
	/**
	 * One 1024-byte buffer is reused for every receive, so a longer datagram is truncated, and
	 * each payload must be copied before the next receive overwrites it.
	 */
	private DatagramPacket receivePacket = new DatagramPacket(new byte[1024], 1024);
	private DatagramSocket socket = null;							//UDP
	private FrameEncoder codec = null;
	private boolean running = false;
	private SendTask sendTask = null;
	private ReceiveTask receiveTask = null;
	private String localHost;								//本机IP地址
	private boolean closed = false;
	private Object lock = new Object();
	private final String logTag = this.getClass().getSimpleName();

	private int port;

	public UdpServer(int port){
		this.port = port;
		try {
			// Created unbound so that address reuse is set before the bind; DatagramSocket only
			// honours setReuseAddress when it is called before binding.
			socket = new DatagramSocket(null); 
			socket.setBroadcast(true);
			socket.setReuseAddress(true); 
			// On a SocketException only the stack trace is printed and construction still
			// completes.
			socket.bind(new InetSocketAddress(this.port));
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 开启搜索响应服务器
	 */
	public void start(String localHost){
		// Resetting closed lets stop dispatch UDP_SERVER_CLOSED again after this start.
		closed = false;
		this.localHost = localHost;
		// A fresh encoder is made for each start and read by SendTask through getCodec.
		this.codec = new FrameEncoder();
		
		//启动发送搜索帧广播线程，和接收响应帧线程
		this.running = true;
		this.sendTask = new SendTask(this);
		this.receiveTask = new ReceiveTask(this);
		new Thread(this.sendTask).start();
		new Thread(this.receiveTask).start();
	}
	
	public void stop(){
		Log.d(logTag,"关闭UDP服务器中...");
		// Cleared outside the lock so both loops see it at their next check; closing the socket
		// also wakes a blocked receive with an IOException.
		this.running = false;
		// The closed check makes repeat calls return without closing or dispatching again.
		synchronized(lock){
			if(closed){
				return;
			}
			if(socket != null){
				socket.close();
				socket = null;
			}
			closed = true;
			ServerManager.getInstance().dispatchEvent(SensorEvent.create(SensorEvent.EventType.UDP_SERVER_CLOSED));
		}
		Log.d(logTag,"已关闭UDP服务器线程，现在退出");
	}
	public boolean isRunning() {
		return running;
	}
	
	public FrameEncoder getCodec(){
		return this.codec;
	}
	
	public int getPort(){
		return port;
	}
	
	public DatagramSocket getSocket() {
		return socket;
	}
	private class SendTask implements Runnable{
		private int[] buffer = new int[120];
		private InetAddress target = null;
		private int sentCount = 0 ;
		private int errorCount = 0 ;
		private int index = 0;
		private final WeakReference<UdpServer> owner;
		public SendTask(UdpServer s){ owner = new WeakReference<>(s);}
		@Override
		public void run() {
			try {
				// Resolved once per thread run; if resolution fails, the thread ends without
				// sending anything.
				target = InetAddress.getByName(IpAddressUtil.toBroadcastAddress(localHost));
				while( running){
					UdpServer app = owner.get();
					Packet p = buildSearchRequest();
					byte[] data = app.getCodec().encode(p);
					// Sent to the same port the socket is bound to, so every listener on that port
					// gets the request.
					DatagramPacket packet = new DatagramPacket(data,data.length,target,app.getPort());
					try {
						app.getSocket().send(packet);
						Log.d(logTag,target.getHostName() + " >>>>>>> Hex= " + HexUtil.toHex(data));
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					// Sends one request every sendInterval ms (3000 by default); a failed send is
					// logged and retried, an interrupt ends this thread.
					Thread.sleep(NetTimeouts.sendInterval);
				} 

			} catch (UnknownHostException e) { 
				// Any of these exceptions ends the send thread, but running is left unchanged.
				e.printStackTrace();
			} catch (IOException e1) { 
				e1.printStackTrace();
			} catch (InterruptedException e) { 
				e.printStackTrace();
			}
		}
		private Packet buildSearchRequest(){
			// 构造搜索请求的param
			SearchSensorParam param = new SearchSensorParam();
			// Fifteen zeroed SN slots.
			param.setSns(new int[15]);	
			// The SN filter flag follows ServerManager's accept-connections setting at the time
			// each request is built.
			param.setbFilterSN(ServerManager.getInstance().isAcceptConnections());
			

			// 构造搜索请求报文
			Packet p = new Packet();
			p.setFrame(Frame.create(0x10, 'S', 4, 0, 120));
			p.setAttachment(param);
			// Stamped at build time, so each broadcast carries its own send time.
			p.setTimestamp(System.currentTimeMillis());
			p.setOffset(0);
			
			return p;
		}
	}
	
	
	private class ReceiveTask implements Runnable{
		private WeakReference<UdpServer> owner = null;
		
		public ReceiveTask(UdpServer server){
			owner = new WeakReference<>(server);
		}
		@Override
		public void run() { 
			
			while(running && !owner.get().getSocket().isClosed()){
				try{
					owner.get().getSocket().receive(receivePacket);
					// Datagrams from this host's own address are skipped, since its own broadcasts
					// arrive on the same port.
					if(!receivePacket.getAddress().getHostAddress().equals(localHost)){
						String ip = receivePacket.getAddress().getHostAddress();
						// Trims the payload to the received length and detaches it from the shared
						// buffer.
						byte[] data = Arrays.copyOfRange(receivePacket.getData(), 0, receivePacket.getLength());
						
						Log.d(logTag," <<<<<<< IP="+ip+",Hex="+HexUtil.toHex(data));
						handleResponse(data, ip);	
					}

				}catch(SocketTimeoutException e){	//处理超时异常
					// Each failure is only logged, and the loop goes on to the next datagram.
					LogUtil.logError("UDPServer2", "catch  { SocketTimeoutException }"); 
				
				}catch(DataException e){		//异常1... 数据错误(丢弃该包数据)		
					LogUtil.logError("UDPServer2", "catch  { DataException }");
				
				} catch(IOException e){			//异常2...	IO异常(出错不控制,因此只需打日志)
					LogUtil.logError("UDPServer2", "catch  { IOException }");
				}
			}
			
		}
		/**
		 * 接收设备的搜索响应，解析后添加或更新对应的传感器
		 *  
		 * @param data
		 * @param ip
		 * @throws DataException
		 */
		private void handleResponse(byte[] data, String ip) throws DataException {
			// A null result means the frame is not a search response; a DataException goes up to
			// run, which drops the packet.
			SearchRecvData d = PacketParser.parseSearchResponse(data,ip);	//解析搜索响应报文
			if (d == null) return; //只处理搜索响应帧
			d.setIp(ip);
			Log.d(logTag," ip= "+ip+", port = "+d.getPort()+", SN = "+Arrays.toString(d.getSn()));
			// Sensors are matched by SN; when there is no match, addSensor is called and the
			// lookup repeated to get the new Sensor.
			Sensor sensor = SensorManager.getInstance().findSensor( d.getSn() );
			if(sensor == null){ 
				SensorManager.getInstance().addSensor(d);
				sensor = SensorManager.getInstance().findSensor(d.getSn()); 
			}
			// IP未设置或未变化时更新传感器信息
			if(sensor.getIp() == null || sensor.getIp().equals(d.getIp())){	
				sensor.updateSensor(d);
			}
			SensorEvent e = new SensorEvent();
			e.setEventType(SensorEvent.EventType.QUERY_RESPONSE);
			e.setSensor(sensor);
			// The event goes straight to the listener on this receive thread.
			if (ServerManager.getInstance().getListener() != null) {
				ServerManager.getInstance().getListener().onSensorEvent(e);
			}
		}
	}
	  
}
