/*
 * Builds one outgoing frame from a Packet. The payload is written first into tailStream, chosen by
 * main command and then by sub command, and its size becomes the frame's data length. Then the
 * 7-byte header, with a new session id, goes into dataStream. Header and payload are joined in
 * headerStream, a CRC-16 over both is appended low byte first, and the whole array is returned.
 * The three buffers are instance fields that are reset at the start of every encode call.
 */
package checksum;

import data.LostData;
import data.SingleFirmwareData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

import network.ServerManager;
import parm.AutoShutdownParam;
import parm.BlinkParam;
import parm.CommParams;
import parm.EmissivityParam;
import parm.MeasurementParam;
import parm.SearchSensorParam;
import parm.ServerNetworkParam;
import parm.ShutdownParam;
import parm.StartAcqParamEx;
import parm.StartStopAcquisitionParam;
import parm.WiFiParam;

import sensor.Sensor;
import tools.Crc16Calculator;
import tools.LocalAddress;

/**
 * 帧数据写入工具类
 * 封装了帧头、数据域和帧尾的编码
 */
public class FrameEncoder
{
	/**
	 * 数据头缓冲,缓冲完整帧
	 */
	private ByteArrayOutputStream headerStream = new ByteArrayOutputStream(1024);

	/**
	 * 帧头数据缓冲
	 */
	private ByteArrayOutputStream dataStream = new ByteArrayOutputStream(1024);
	
	/**
	 * 帧尾数据缓冲
	 */
	private ByteArrayOutputStream tailStream = new ByteArrayOutputStream(1024);

	/**
	 * 将packet 中的帧属性,帧数据封装为完整byte数组
	 * @param packet
	 * @return
	 * @throws IOException
	 */
	public byte[] encode(Packet packet) throws IOException
	{
		// All three buffers keep data from the previous call until they are reset, so these resets
		// must come first.
		headerStream.reset();
		dataStream.reset();
		tailStream.reset();
		//将packet装载为数据
		writeByCategory(packet);
		//将帧头写入dataStream
		writeHeader(packet.getFrame());
		//将dataStream和tailStream写入headerStream
		dataStream.writeTo(headerStream);
		tailStream.writeTo(headerStream);
		// The checksum covers the header and the payload but not its own two bytes, so the
		// finished frame is 7 + payload length + 2 bytes long.
		int crc16 = Crc16Calculator.checksum(headerStream.toByteArray(), headerStream.size());
		headerStream.write(ByteCodec.shortToBytes(crc16));
		return headerStream.toByteArray();
	}
	
	/**
	 * 将帧头数据写入数据域数据流的前7个byte
	 * @param frame
	 * @throws IOException
	 */
	private void writeHeader(Frame frame) throws IOException
	{
		// Only the low 16 bits of the counter reach the wire, so session ids repeat after 65536
		// frames.
		frame.setSessionId(SequenceCounter.id++);
		PayloadWriter.writeFrameHeader(dataStream, frame);
	}
	
	/**
	 * 根据包类型,调用相应的帧数据写入封装工具方法,将帧数据根据每个帧的设计协议文档封装
	 * @param packet
	 * @throws IOException
	 */
	private void writeByCategory(Packet packet) throws IOException
	{
		// For a response frame (packet type 8), the two-byte response code is written to
		// tailStream before anything else. It therefore occupies payload bytes 7 and 8 of the
		// frame and is included in the data length.
		int mainCmd = packet.getFrame().getMainCmd();
		//判断是否是响应帧
		if(packet.getFrame().getPacketType()==8)
		{
			//写入错误码
			tailStream.write(ByteCodec.shortToBytes(packet.getFrame().getResponseCode()));
		}
		switch (mainCmd)
		{
			case 16:
				//上传系统参数帧处理
				writeSystemParam(packet);
				break;
			case 32:
				writeDeviceParam(packet);
				break;
			// Main command 48, and any main command not listed, adds no payload beyond the
			// response code, if there is one.
			case 48:
				break;
			case 64:
				writeSensorParam(packet);
				break;
			default:
				break; 
		}
		//根据帧尾数据量设置帧头长度
		packet.getFrame().setDataLength(tailStream.size());
	}
	/**
	 * 写入上传系统参数帧的数据
	 * @param packet
	 * @throws IOException
	 */
	private void writeSystemParam(Packet packet) throws IOException
	{
		int subCmd = packet.getFrame().getSubCmd();
		switch(subCmd)
		{
			// A sub command not listed here writes nothing, which leaves the payload empty except
			// for any response code.
			case 3:
				PayloadWriter.writeLostData(tailStream, (LostData)packet.getAttachment());
				break;
			case 80:
				PayloadWriter.writeServerParam(tailStream, (ServerNetworkParam)packet.getAttachment());
				break;
			case 81:
				writeNetworkAddress(packet);
				break;
			case 83:
				PayloadWriter.writeSearchSensorParam(tailStream, (SearchSensorParam)packet.getAttachment());
				break;
			default:
				break;
		}
	}
	/**
	 * 将服务器地址封装入服务器信息帧
	 * @param packet
	 * @throws IOException
	 */
	private void writeNetworkAddress(Packet packet) throws IOException
	{
		try
		{
			// The address and time come from ServerManager and LocalAddress, not from the
			// attachment. An UnknownHostException is printed and rethrown, so no frame is encoded
			// without the address, port and time.
			int port = ServerManager.getInstance().getTcpPort();
			int[] nowTime=LocalAddress.getNowTime();
			PayloadWriter.writeDeviceAddress(tailStream, ServerManager.getInstance().getIp(), port,nowTime);
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 写入上传设备参数帧的数据
	 * @param packet
	 * @throws IOException
	 */
	private void writeDeviceParam(Packet packet) throws IOException
	{
		int subCmd = packet.getFrame().getSubCmd();
		Sensor sensor = packet.getSensor();
		switch (subCmd)
		{
			case 17:
				PayloadWriter.writeMeasurementParam(tailStream, (MeasurementParam)packet.getAttachment());
				break;
			case 18:
				PayloadWriter.writeSensorConfig(tailStream,(String) packet.getAttachment());
				break;
			// Sub command 19 has no payload. Each cast below expects the attachment type that
			// belongs to its sub command, and a mismatch throws ClassCastException.
			case 19:
				break;
			case 20:
				PayloadWriter.writeWiFiParam(tailStream, (WiFiParam)packet.getAttachment());
				break;
			case 21:
				PayloadWriter.writeCommParams(tailStream, (CommParams)packet.getAttachment());
				break;
			case 22:
				PayloadWriter.writeAutoShutdownParam(tailStream, (AutoShutdownParam)packet.getAttachment());
				break;
			case 23:
				PayloadWriter.writeReadyFlag(tailStream);
				break;
			case 24:
				PayloadWriter.writeEmissivityParam(tailStream, (EmissivityParam)packet.getAttachment());
				break;
			case 25:
				PayloadWriter.writeStartAcqParam(tailStream, (StartAcqParamEx)packet.getAttachment());
				break;
			case 32:
				PayloadWriter.writeStartStopParam(tailStream, (StartStopAcquisitionParam)packet.getAttachment());
				break;
			case 33:
				PayloadWriter.writeShutdownParam(tailStream, (ShutdownParam)packet.getAttachment());
				break;
			case 34:
				PayloadWriter.writeAckFlag(tailStream);
				break;
			case 35:
				PayloadWriter.writeBlinkParam(tailStream, (BlinkParam)packet.getAttachment());
				break;
			default:
				break;
		}
	}
	/**
	 * 写入上传传感器参数帧的数据
	 * @param packet
	 * @throws IOException
	 */
	private void writeSensorParam(Packet packet) throws IOException
	{
		int subCmd = packet.getFrame().getSubCmd();
		Sensor sensor = packet.getSensor();
		switch(subCmd)
		{
			case 48:
				// The firmware parameters come from the packet's sensor and not from the
				// attachment, whereas the firmware block comes from the attachment.
				PayloadWriter.writeFirmwareParam(tailStream, sensor.getFirmwareParam());
				break;
			case 49:
				PayloadWriter.writeFirmwareBlock(tailStream, (SingleFirmwareData)packet.getAttachment());
				break;
			default:
				break;
		}
	}
}
