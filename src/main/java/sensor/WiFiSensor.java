/*
 * Concrete sensor that turns each API call into a command packet on its ClientThread queue.
 * Configuration and control calls go through sendCommand, which builds a Frame with 0x20 and a
 * per-command code and attaches the parameter object. Reads go through sendReadRequest with 0x30
 * and a delay offset, and the firmware upload uses 0x40 and 0x30 after a magic-word check. Each
 * path throws NotConnectException when there is no running client thread, except that the
 * magic-error branch of update only needs a non-null thread.
 */
package sensor;

import checksum.Frame;
import checksum.Packet;
import checksum.PacketParser;

import device.DeviceApi;

import exception.NotConnectException;

import java.io.Serializable;

import parm.AutoShutdownParam;
import parm.BlinkParam;
import parm.CommParams;
import parm.EmissivityParam;
import parm.FirmwareParam;
import parm.MeasurementParam;
import parm.ShutdownParam;
import parm.StartAcqParamEx;
import parm.StartStopAcquisitionParam;
import parm.WiFiParam;

import state.BitUtils;

class WiFiSensor extends Sensor implements DeviceApi.SensorInfoReader, DeviceApi.DeviceController,Serializable{

	private static final long serialVersionUID = 5487292793278231697L;
	public void WiFiSensor(){

	}

	@Override
	public String toString(){
		return getSNString() + ", " + (isConnected() ? "连接, 电量":"未连接, 电量") + getVoltage();
	}

	/**
	 * 发送配置命令
	 * @param frame
	 * @param object
	 * @throws NotConnectException
	 */
	private void sendCommand(Frame frame, Object object) throws NotConnectException{
		// Checked before the packet is built, so a failed call queues nothing; the packet records
		// this sensor and carries the object as its attachment.
		if(clientThread == null || !clientThread.isRunning()){
			throw new NotConnectException("没有与传感器建立连接!");
		}
		Packet packet =new Packet(this,frame);
		packet.setAttachment(object);
		clientThread.enqueueMessage(packet);

	}
	/**
	 * 配置测量参数
	 */
	@Override
	public void confMeasurementParam(MeasurementParam mParam) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x11, 4, (short) 0, (short) 0x90),mParam);
	}
	/**
	 * 配置SN号
	 * @param SN 15位长度的字符串
	 */
	public void confSN(String SN) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x12, 4, (short) 0, (short) 0x0f),SN);
	}
	/**
	 * 测量数据校正
	 */
	public void correct() throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x13, 4, (short) 0, (short) 0x00),null);
	}
	/**
	 * 配置WiFi参数
	 * @param wifi
	 * @throws NotConnectException 
	 */
	@Override
	public void confWiFiParam(WiFiParam wifi) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x14, 4, (short) 0, (short)0x81),wifi);
	}
	/**
	 * 配置通讯参数
	 * @param commParams
	 */
	public void confCommParams(CommParams commParams) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x15, 4, (short) 0, (short) 0x45),commParams);
	}
	/**
	 * 设置自动关机参数
	 * @param autoShutdown
	 */
	public void confAutoShutdownParam(AutoShutdownParam autoShutdown) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x16, 4, (short) 0, (short) 0x08),autoShutdown);
	}
	/**
	 * 恢复出厂设置
	 */
	public void factoryReset() throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x17, 4, (short) 0, (short) 0x01),null);
	}
	/**
	 * 配置辐射率
	 * @param emissivity
	 */
	public void confEmissivity(EmissivityParam emissivity) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x18, 4, (short) 0, (short) 0x09),emissivity);
	}
	/**
	 * 启动测量命令
	 */
	public void startAcquisition(int w) throws NotConnectException{
		// Packs the waveform flag into the high nibble and 2 into the low one: w=1 gives 0x12 and
		// w=8 gives 0x82. It uses the same frame as stopAcquisition; only the attached parameter
		// differs.
		sendCommand(Frame.create(0x20, 0x20, 4, (short) 0, (short) 0x01),new StartStopAcquisitionParam((w << 4) | 2));
	}
	/**
	 * 加速度波形
	 * @throws NotConnectException
	 */
	public void acqAccelerate() throws NotConnectException{
		startAcquisition(1);
	}
	
	public void acqVelocity() throws NotConnectException{
		startAcquisition(2);
	}
	public void acqShift() throws NotConnectException{
		startAcquisition(4);
	}
	public void acqEnvelope() throws NotConnectException{
		startAcquisition(8);
	}

	/**
	 * @Title: startAcquisitionEx
	 * @param acc
	 * @throws NotConnectException 
	 * @return void
	 */
	@Override
	public void startAcquisitionEx(StartAcqParamEx acc) throws NotConnectException {
		// The frame is sent first, so if sendCommand throws, the local wave type stays unchanged.
		// A value of -1 in either type skips the local updates.
		sendCommand(Frame.create(0x20, 0x19, 4, (short) 0, (short) 0),acc);

		if(acc.getWaveformType() != -1 && acc.getCharacterType() != -1){
			//设置当前的波形
			setWaveType(acc.getWaveformType());
			// sendCommand has already found clientThread non-null and running. The start value is
			// passed to the connection only when 8192 is among the bits that BitUtils reports for
			// the character type.
			if(BitUtils.listSetBits(acc.getCharacterType()).contains(8192)){
				clientThread.getConnection().setStart(acc.getbStart());//发送
			}
		}

	}

	@Override
	public void stopAcquisition() throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x20, 4, (short) 0, (short) 0x01),StartStopAcquisitionParam.STOP);
	}
	/**
	 * 远程关机
	 */
	public void remoteShutdown(ShutdownParam param) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x21, 4, (short) 0, (short) 0x03),param);
	}
	/**
	 * 远程重启
	 */
	public void remoteRestart() throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x22, 4, (short) 0, (short) 0x01),null);
	}
	/**
	 * 配对
	 * @param param
	 */
	public void pair(BlinkParam param) throws NotConnectException{
		sendCommand(Frame.create(0x20, 0x23, 4, (short) 0, (short) 0x06),param);
	}
	/**
	 * 远程升级
	 */
	@Override
	public boolean update(byte[] body) throws NotConnectException {
		//校验文件
		FirmwareParam fwParam = PacketParser.parseFirmwareParam(body);
		// Sensor type 1 selects virMagicWord and any other type selects infMagicWord; the magic
		// word parsed from the firmware image must equal it.
		long magicWord = getSensorType() == 1 ? (long) FirmwareParam.virMagicWord : FirmwareParam.infMagicWord;
		if(magicWord != fwParam.getMagicWord()){
			//返回错误提示
			SensorEvent event = new SensorEvent();
			// The failure is reported as an UPDATE_RESULT event with MAGIC_ERROR on the client
			// thread's event queue. The event carries no sensor, and no firmware parameter is
			// stored.
			event.setEventType(SensorEvent.EventType.UPDATE_RESULT);
			event.setUpdateResult(SensorEvent.UpdateResult.MAGIC_ERROR);
			if(clientThread == null){
				throw new NotConnectException("没有与传感器建立连接!");
			}
			clientThread.enqueueEvent(event);
			return false;
		}
		//保存升级参数
		setFirmwareParam(fwParam);
		//发送命令
		sendCommand(Frame.create(0x40, 0x30, 4, (short) 0, (short) 0),fwParam);
		return true;
	}

	/**
	 * 批量读取传感器信息
	 * @exception NotConnectException
	 */
	public void updateSensorInformation() throws NotConnectException{

		// Queues nine reads, 0x10 through 0x18, with offsets 0, 3000 and so on up to 24000. If the
		// connection is found missing partway, the exception stops the remaining reads and the
		// earlier requests stay queued.
		int offset = 0;
		offset = sendReadRequest(0x10, offset);
		offset = sendReadRequest(0x11, offset);
		offset = sendReadRequest(0x12, offset);
		offset = sendReadRequest(0x13, offset);
		offset = sendReadRequest(0x14, offset);
		offset = sendReadRequest(0x15, offset);
		offset = sendReadRequest(0x16, offset);
		offset = sendReadRequest(0x17, offset);
		offset = sendReadRequest(0x18, offset);
	}



	/**
	 * Builds a read frame for the given code, stamps it with the current time and the given
	 * offset, queues it, and returns the offset plus 3000 for the next request in a batch.
	 */
	private int sendReadRequest(int subCmd, int offset) throws NotConnectException {
		//读取状态
		Frame frame = Frame.create(0x30, subCmd, 4, (short) 0, (short) 0);
		Packet packet =new Packet(this,frame);
		packet.setTimestamp(System.currentTimeMillis());
		packet.setOffset(offset);

		//发送到客户端线程
		if(clientThread == null || !clientThread.isRunning()){
			throw new NotConnectException("没有与传感器建立连接!");
		}
		clientThread.enqueueMessage(packet);

		offset += 3000; //每次增加3000ms

		return offset;
	}

	/**
	 * 读取传感器信息
	 * @throws NotConnectException
	 */
	@Override
	public void readSensorInfo() throws NotConnectException{
		// Single reads pass offset 0 and ignore the returned next offset.
		sendReadRequest(0x10,0);
	}

	public void readMeasurementParam() throws NotConnectException{
		sendReadRequest(0x11,0);
	}
	/**
	 * 获取SN号
	 */

	public void readSN() throws NotConnectException{
		sendReadRequest(0x12,0);
	}

	/**
	 * 读取测量校正数据
	 */

	public void readCorrectData() throws NotConnectException{
		sendReadRequest(0x13,0);
	}

	/**
	 *  读取wifi参数
	 */

	public void readWifiParam() throws NotConnectException{
		sendReadRequest(0x14,0);
	}
	/**
	 * 读取通信参数
	 */
	public void readCommParam() throws NotConnectException{
		sendReadRequest(0x15,0);
	}
	/**
	 * 读取自动关机参数
	 */
	public void readAutoShtudownParam() throws NotConnectException{
		sendReadRequest(0x16,0);
	}
	/**
	 * 读取出厂设置
	 */
	public void readFactoryParam() throws NotConnectException{
		sendReadRequest(0x17,0);
	}
	/**
	 * 读取辐射率设置参数
	 */
	public void readEmissivityParam() throws NotConnectException{
		sendReadRequest(0x18,0);
	}

}
