/*
 * Static helpers that slice received frames into header, payload and trailing parts, and that
 * serialize each parameter object into the fixed byte layout of its payload. Writers append to a
 * caller-supplied ByteArrayOutputStream through ByteCodec, so multi-byte integers go out low byte
 * first. Most writers pad absent or short fields with zeros so that every field stays at a fixed
 * offset. FrameEncoder chooses which writer fills a frame's payload and uses writeFrameHeader for
 * the 7-byte header.
 */
package checksum;

import data.LostData;
import data.SingleFirmwareData;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import parm.AutoShutdownParam;
import parm.BlinkParam;
import parm.CommParam;
import parm.CommParams;
import parm.EmissivityParam;
import parm.FirmwareParam;
import parm.MDF;
import parm.MeasurementParam;
import parm.SearchSensorParam;
import parm.ServerNetworkParam;
import parm.ShutdownParam;
import parm.StartAcqParamEx;
import parm.StartStopAcquisitionParam;
import parm.WiFiParam;

import sensor.SensorManager;

/**
 * 仅负责将各个java bean转换为byte写入各种输出流
 */
public class PayloadWriter
{
	/**
	 * 截取数据包的负载部分(从第8个字节开始,长度为length)
	 * @param src
	 * @param length
	 * @param type
	 * @return
	 */
	public static byte[] copyPayload(byte[] src, int length, int type)
	{
		// The payload starts right after the 7-byte header, so a length of 4 copies indices 7 to
		// 10. If 7 + length runs past the source, Arrays.copyOfRange pads the result with zeros.
		byte[] result = Arrays.copyOfRange(src, 7, 7 + length);
		return result;
	}
	
	/**
	 * 读取输入流一个数据块(最大1024byte长度的字节数组)
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readChunk(InputStream inputStream) throws IOException
	{
		byte[] buffer = new byte[1024];
		// This is a single read, so a chunk can hold part of a frame or several frames, and
		// callers must reassemble them. A read of 0 bytes returns an empty array.
		int count = inputStream.read(buffer);
		if (count < 0) throw new EOFException("the sensor closed the link");
		//若读满缓冲区,直接返回该缓冲区
		if (count < buffer.length)
		{
			// A short read is trimmed to the exact count, so the array length equals the number of
			// bytes received.
			return Arrays.copyOf(buffer, count);
		}
		return buffer;
	}
	/**
	 * 拷贝数据包帧头部分
	 * @param src
	 * @return
	 */
	public static byte[] copyHeaderPart(byte[] src)
	{
		return Arrays.copyOfRange(src, 0, 7);
	}
	
	public static byte[] lastTwoBytes(byte[] src) throws IOException
	{
		// In a frame built by FrameEncoder these are the CRC-16 bytes, low byte first. An array
		// shorter than two bytes throws.
		return new byte[]
		{ src[src.length - 2], src[src.length - 1] };
	}
	
	public static byte[] copyPayloadWord(byte[] src) throws IOException
	{
		// These are payload bytes 7 and 8. In a response frame they hold the response code that
		// FrameEncoder writes first.
		return Arrays.copyOfRange(src, 7, 9);
	}
	
	/**
	 * 将帧头数据写入数据流
	 * @param outputStream
	 * @param frame
	 * @throws IOException
	 */
	public static void writeFrameHeader(ByteArrayOutputStream outputStream,Frame frame) throws IOException
	{
		// The header layout is main command, sub command and packet type at one byte each, then
		// session id and data length at two bytes each, which makes 7 bytes. Example: main 32, sub
		// 17, type 8, session 0x0102, length 5 gives 20 11 08 02 01 05 00 in hex.
		outputStream.write(ByteCodec.intToLowByte(frame.getMainCmd()));
		
		outputStream.write(ByteCodec.intToLowByte(frame.getSubCmd()));
		
		outputStream.write(ByteCodec.intToLowByte(frame.getPacketType()));
		
		outputStream.write(ByteCodec.shortToBytes(frame.getSessionId()));
		
		outputStream.write(ByteCodec.shortToBytes(frame.getDataLength()));	
	}
	
	/**
	 * 将测量参数写入数据流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeMeasurementParam(ByteArrayOutputStream outputStream, MeasurementParam param) throws IOException
	{
		// The layout is fixed at 142 bytes: 7 bytes of sample time, 1 byte of acquisition type, 2
		// bytes of temperature period, three 2-byte periods and nine 14-byte MDF slots. Null
		// arrays are written as zeros of the same size.
		int[] sampleTime = param.getSampleTime();
		if (sampleTime == null)
		{
			outputStream.write(new byte[7]);
		} else
		{
			// The first element takes two bytes and the next five take one byte each, so
			// sampleTime needs at least six elements.
			outputStream.write(ByteCodec.shortToBytes(sampleTime[0]));
			for (int i = 1; i < 6; i++)
			{
				outputStream.write(ByteCodec.intToLowByte(sampleTime[i]));
			}
		}
		outputStream.write(ByteCodec.intToLowByte(param.getDataAcquisitionType()));
		int[] temperaturePeriod = param.getTemperaturePeriod();
		if (temperaturePeriod == null)
		{
			outputStream.write(new byte[2]);
		} else
		{
			outputStream.write(ByteCodec.intToLowByte(temperaturePeriod[0]));
			outputStream.write(ByteCodec.intToLowByte(temperaturePeriod[1]));
		}
		
		outputStream.write(ByteCodec.shortToBytes(param.getCharacterValuePeriod()));
		outputStream.write(ByteCodec.shortToBytes(param.getSpectrumPeriod()));
		outputStream.write(ByteCodec.shortToBytes(param.getWavePeriod()));
		MDF[] mdfArray = param.getMdfArray();
		if (mdfArray == null)
		{
			// The zeros make up nine slots of 14 bytes each: 2+2+2+4+2+2.
			outputStream.write(new byte[126]);
		} else
		{
			byte[] empty = new byte[14];
			// Exactly nine slots are always written. Entries past the ninth are ignored, and
			// missing ones become 14 zero bytes.
			for (int i = 0; i < 9; i++)
			{
				if (i >= mdfArray.length)
				{
					outputStream.write(empty);
				} else
				{
					// The masks clear bit 0 of the waveform type and bit 15 of the character value
					// type before they are written.
					outputStream.write(ByteCodec.shortToBytes(mdfArray[i].getWaveformType() & 0xFFFE));
					outputStream.write(ByteCodec.shortToBytes(mdfArray[i].getCharacterValueType() & 0x7FFF));
					outputStream.write(ByteCodec.shortToBytes(mdfArray[i].getDataLength()));
					outputStream.write(ByteCodec.unsignedIntToBytes(mdfArray[i].getSampleFrequency()));
					outputStream.write(ByteCodec.shortToBytes(mdfArray[i].getDownLimitFrequency()));
					outputStream.write(ByteCodec.shortToBytes(mdfArray[i].getUpLimitFrequency()));
				}
			}
		}
	}
	/**
	 * 将解析后的传感器序列号(15字节)写入数据流
	 * @param outputStream
	 */
	public static void writeSensorConfig(ByteArrayOutputStream outputStream, String sensorSn)
	{
		int[] parseSn = SensorManager.getInstance().parseSn(sensorSn);
		// When the serial number cannot be parsed, nothing is written and the payload stays empty.
		// Otherwise the parsed array must hold at least 15 values.
		if (parseSn == null)
		{
			return;
		}
		for (int i = 0; i < 15; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(parseSn[i]));
		}
	}
	/**
	 * 将无线网络参数写入数据流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeWiFiParam(ByteArrayOutputStream outputStream, WiFiParam param) throws IOException
	{
		// The layout is 1 mode byte, then SSID and password at 32 bytes each, 1 monitor flag byte,
		// then three more 32-byte strings, which makes 162 bytes. Strings are encoded with the
		// platform default charset.
		outputStream.write(ByteCodec.intToLowByte(param.getMode()));
		byte[] s = param.getSTA_SSID().getBytes();
		int len = 32 - s.length;
		outputStream.write(param.getSTA_SSID().getBytes());
		// Zero padding fills each string to 32 bytes. A string longer than 32 bytes gets no
		// padding and is written whole, which shifts every field after it.
		for (int i = 0; i < len; i++)
		{
			outputStream.write(0);
		}
		len = 32 - param.getSTA_Password().getBytes().length;
		outputStream.write(param.getSTA_Password().getBytes());
		for (int i = 0; i < len; i++)
		{
			outputStream.write(0);
		}
		outputStream.write(ByteCodec.intToLowByte(param.isMonitorEnable() ? 1 : 0));
		len = 32 - param.getMonitorAPSSID().getBytes().length;
		outputStream.write(param.getMonitorAPSSID().getBytes());
		for (int i = 0; i < len; i++)
		{
			outputStream.write(0);
		}
		len = 32 - param.getAP_SSID().getBytes().length;
		outputStream.write(param.getAP_SSID().getBytes());
		for (int i = 0; i < len; i++)
		{
			outputStream.write(0);
		}
		len = 32 - param.getAP_Password().getBytes().length;
		outputStream.write(param.getAP_Password().getBytes());
		for (int i = 0; i < len; i++)
		{
			outputStream.write(0);
		}
	}
	/**
	 * 将传感器发送数据的网络配置写入输出流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeCommParams(ByteArrayOutputStream outputStream, CommParams param) throws IOException
	{
		// Each block is 23 bytes, so the payload is 69 bytes, in the fixed order TCP client, UDP
		// client, TCP server.
		writeCommParam(outputStream, param.getTcpClientParam());
		writeCommParam(outputStream, param.getUdpClientParam());
		writeCommParam(outputStream,param.getTcpServerParam());
	}

	/**
	 * 将单个网络配置写入输出流
	 * @param outputStream
	 * @param commParam
	 * @throws IOException
	 */
	private static void writeCommParam(ByteArrayOutputStream outputStream, CommParam commParam) throws IOException
	{
		// write(int) keeps only the low 8 bits of the communication type.
		outputStream.write(commParam.getCommType());
		String ipv4 = commParam.getIPv4();
		String[] ipList = ipv4.split("\\.");
		for (int i = 0; i < 4; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(Integer.valueOf(ipList[i]).intValue()));
		}
		int[] ipv6 = commParam.getIPv6();
		// The IPv6 array must hold at least 16 values, one byte each.
		for (int i = 0; i < 16; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(ipv6[i]));
		}
		int port = commParam.getPort();
		outputStream.write(ByteCodec.shortToBytes(port));
	}
	/**
	 * 将自动休眠参数写入输出流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeAutoShutdownParam(ByteArrayOutputStream outputStream, AutoShutdownParam param) throws IOException
	{
		// This writes four 2-byte fields, 8 bytes in total.
		outputStream.write(ByteCodec.shortToBytes(param.getAutoSleepTime()));
		outputStream.write(ByteCodec.shortToBytes(param.getAutoShutdownTimeConnect()));
		outputStream.write(ByteCodec.shortToBytes(param.getAutoShutdownTimeDisconnect()));
		outputStream.write(ByteCodec.shortToBytes(param.getWiFiTryConnectMaxTime()));
	}
	/**
	 * 将就绪标志(固定为1)写入输出流
	 * @param outputStream
	 */
	public static void writeReadyFlag(ByteArrayOutputStream outputStream)
	{
		outputStream.write(ByteCodec.intToLowByte(1));
	}
	/**
	 * 将辐射率参数写入输出流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeEmissivityParam(ByteArrayOutputStream outputStream, EmissivityParam param) throws IOException
	{
		// The layout is 1 flag byte, the IEEE-754 bits of the float low byte first, then 4
		// reserved bytes, which makes 9 bytes.
		outputStream.write(ByteCodec.intToLowByte(param.getFlag()));
		outputStream.write(ByteCodec.floatToBytes(param.getEmissivity()));
		outputStream.write(ByteCodec.unsignedIntToBytes(param.getReserved()));
	}
	/**
	 * 将测量控制参数写入输出流
	 * @param outputStream
	 * @param waveParam
	 * @throws IOException
	 */
	public static void writeStartAcqParam(ByteArrayOutputStream outputStream, StartAcqParamEx waveParam) throws IOException
	{
		// When both the waveform type and the character type are -1, this writes the start byte
		// and then five groups of a 2-byte waveform code and a 2-byte character value, which makes
		// 21 bytes, the same length as the raw layout.
		if (waveParam.getWaveformType() == -1 && waveParam.getCharacterType() == -1)
		{
			outputStream.write(ByteCodec.intToLowByte(waveParam.getbStart()));
			//每组先写入波形类型(有特征值时非0),再写入去掉最高位的特征值
			int acc = waveParam.getAccelerateCharacterType();
			// The group code 0x0100 is written when any bit of 0xC0FF is set. Example: acc 0x8003
			// writes code 00 01 and value 03 00, while acc 0x0200 writes code 00 00 and value 00
			// 02.
			boolean envAcc = ( ( acc & 0x8000) != 0);
			boolean accAcc =( ( acc & 0x40FF) != 0);
			if(envAcc)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0100));
			}
			else
			if(accAcc)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0100));
			}
			else
			{
				outputStream.write(ByteCodec.shortToBytes(0x0000));
			}
			// Bit 15 is cleared, so the value written never carries the flag that selected the
			// code.
			outputStream.write(ByteCodec.shortToBytes(acc & 0x7FFF));
			
			// The velocity, shift and envelope groups follow the same rule with codes 0x0200,
			// 0x0300 and 0x0400.
			int vel = waveParam.getVelocityCharacterType();
			boolean envVel = ( ( vel & 0x8000) != 0);
			boolean velAcc =( ( vel & 0x40FF) != 0);
			if(envVel)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0200));
			}
			else
			if(velAcc)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0200));
			}
			else
			{
				outputStream.write(ByteCodec.shortToBytes(0x0000));
			}
			outputStream.write(ByteCodec.shortToBytes(vel & 0x7FFF));
			
			int dsp = waveParam.getShiftCharacterType();
			boolean envDsp = ( ( dsp & 0x8000) != 0);
			boolean dspAcc =( ( dsp & 0x40FF) != 0);
			if(envDsp)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0300));
			}
			else
			if(dspAcc)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0300));
			}
			else
			{
				outputStream.write(ByteCodec.shortToBytes(0x0000));
			}
			
			
			outputStream.write(ByteCodec.shortToBytes(dsp & 0x7FFF));

			
			
			int env = waveParam.getEnvelopeCharacterType();
			boolean envEnv = ( ( env & 0x8000) != 0);
			boolean envAcc2 =( ( env & 0x40FF) != 0);
			if(envEnv)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0400));
			}
			else
			if(envAcc2)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0400));
			}
			else
			{
				outputStream.write(ByteCodec.shortToBytes(0x0000));
			}
			
			outputStream.write(ByteCodec.shortToBytes(env & 0x7FFF));
			int teg = waveParam.getLqCharacterType();
			// The fifth group uses code 0x0500 for any nonzero value and writes that value without
			// the 0x7FFF mask.
			boolean tegEnv = (teg != 0);
			if(tegEnv)
			{
				outputStream.write(ByteCodec.shortToBytes(0x0500));
			}
			else
			{
				outputStream.write(ByteCodec.shortToBytes(0x0000));
			}
			outputStream.write(ByteCodec.shortToBytes(teg));
		} else
		{
			writeStartAcqParamRaw(outputStream, waveParam);
		}
	}
	/**
	 * 将测量控制参数写入输出流
	 * @param outputStream
	 * @param waveParam
	 * @throws IOException
	 */
	private static void writeStartAcqParamRaw(ByteArrayOutputStream outputStream, StartAcqParamEx waveParam) throws IOException
	{
		// Only one 4-byte slot is filled, and the waveform type decides which one: 256 fills bytes
		// 1–4, 512 fills 5–8, 768 fills 9–12, 1024 fills 13–16 and 1280 fills 17–20. Every other
		// slot stays zero. Example: waveform 512 with character 5 puts 00 02 05 00 at bytes 5–8.
		byte[] tmpBuffer = new byte[21];
		tmpBuffer[0] = ByteCodec.intToLowByte(waveParam.getbStart());
		byte[] waveType = ByteCodec.shortToBytes(waveParam.getWaveformType());
		byte[] charType = ByteCodec.shortToBytes(waveParam.getCharacterType());
		// Any other waveform type leaves all 20 slot bytes zero, so only the start byte carries
		// data.
		switch (waveParam.getWaveformType())
		{
			case 256:
				tmpBuffer[1] = waveType[0];
				tmpBuffer[2] = waveType[1];
				tmpBuffer[3] = charType[0];
				tmpBuffer[4] = charType[1];
				break;
			case 512:
				tmpBuffer[5] = waveType[0];
				tmpBuffer[6] = waveType[1];
				tmpBuffer[7] = charType[0];
				tmpBuffer[8] = charType[1];
				break;
			case 768:
				tmpBuffer[9] = waveType[0];
				tmpBuffer[10] = waveType[1];
				tmpBuffer[11] = charType[0];
				tmpBuffer[12] = charType[1];
				break;
			case 1024:
				tmpBuffer[13] = waveType[0];
				tmpBuffer[14] = waveType[1];
				tmpBuffer[15] = charType[0];
				tmpBuffer[16] = charType[1];
				break;
			case 1280:
				tmpBuffer[17] = waveType[0];
				tmpBuffer[18] = waveType[1];
				tmpBuffer[19] = charType[0];
				tmpBuffer[20] = charType[1];
				break;
		}
		outputStream.write(tmpBuffer);
	}
	/**
	 * 将启动/停止采集命令写入输出流
	 * @param outputStream
	 */
	public static void writeStartStopParam(ByteArrayOutputStream outputStream, StartStopAcquisitionParam startStopAcqParam)
	{
		outputStream.write(ByteCodec.intToLowByte(startStopAcqParam.getbStart()));
	}
	/**
	 * 将关机参数写入输出流
	 * @param outputStream
	 */
	public static void writeShutdownParam(ByteArrayOutputStream outputStream, ShutdownParam param) throws IOException
	{
		// The layout is 1 type byte and then a 2-byte delay, which makes 3 bytes.
		outputStream.write(ByteCodec.intToLowByte(param.getShutdownType()));
		outputStream.write(ByteCodec.shortToBytes(param.getDelayTime()));
	}
	/**
	 * 将确认帧负载(固定为1)写入输出流
	 * @param outputStream
	 */
	public static void writeAckFlag(ByteArrayOutputStream outputStream)
	{
		// This writes the same single 0x01 byte that writeReadyFlag writes.
		outputStream.write(ByteCodec.intToLowByte(1));
	}
	/**
	 * 将闪烁参数的时间和占空比写入输出流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeBlinkParam(ByteArrayOutputStream outputStream, BlinkParam param) throws IOException
	{
		// The layout is a 2-byte time and then the 4 IEEE-754 bytes of the duty value, which makes
		// 6 bytes.
		outputStream.write(ByteCodec.shortToBytes(param.getTime()));
		outputStream.write(ByteCodec.floatToBytes(param.getDuty()));
	}
	/**
	 * 将上传目的IPv4和端口写入输出流
	 * @param outputStream
	 * @param IPv4
	 * @param port
	 * @param nowTime2 
	 * @throws IOException
	 */
	public static void writeDeviceAddress(ByteArrayOutputStream outputStream, String IPv4, int port, int[] nowTime2) throws IOException
	{
		// The layout is 4 IPv4 bytes, a 2-byte port, the first time value in two bytes and the
		// next five in one byte each, which makes 13 bytes. nowTime2 must hold at least six
		// values.
		String[] ipv4 = IPv4.split("\\.");
		for (int i = 0; i < 4; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(Integer.valueOf(ipv4[i]).intValue()));
		}
		outputStream.write(ByteCodec.shortToBytes(port));
		outputStream.write(ByteCodec.shortToBytes(nowTime2[0]));
		for(int i=1;i<6;i++)
		{
			outputStream.write(ByteCodec.intToLowByte(nowTime2[i]));
		}
	}
	/**
	 * 将丢包信息写入输出流
	 * @param outputStream
	 * @param ld
	 * @throws IOException
	 */
	public static void writeLostData(ByteArrayOutputStream outputStream, LostData ld) throws IOException
	{
		// The payload is 4 + 2 × the number of lost entries, so three entries give 10 bytes. The
		// count field comes from getPacketCnt and is not taken from the list.
		outputStream.write(ByteCodec.shortToBytes(ld.getWaveType()));
		outputStream.write(ByteCodec.shortToBytes(ld.getPacketCnt()));
		for (int i : ld.getLostDataNumber())
		{
			outputStream.write(ByteCodec.shortToBytes(i));
		}
	}
	/**
	 * 将固件初始化参数写入输出流
	 * @param outputStream
	 * @param fmp
	 * @throws IOException
	 */
	public static void writeFirmwareParam(ByteArrayOutputStream outputStream, FirmwareParam fmp) throws IOException
	{
		// The layout is a 4-byte magic word, one byte per version element, a 4-byte firmware size,
		// two 2-byte counts and a 4-byte entry point. A 4-element version therefore gives 20
		// bytes.
		outputStream.write(ByteCodec.unsignedIntToBytes(fmp.getMagicWord()));
		int[] version = fmp.getVersion();
		for (int i : version)
		{
			outputStream.write(ByteCodec.intToLowByte(i));
		}
		outputStream.write(ByteCodec.unsignedIntToBytes(fmp.getFirmwareSize()));
		outputStream.write(ByteCodec.shortToBytes(fmp.getTotalDataPacketNum()));
		outputStream.write(ByteCodec.shortToBytes(fmp.getSinglePacketSize()));
		outputStream.write(ByteCodec.unsignedIntToBytes(fmp.getEntryPointAddress()));
	}
	/**
	 * 将单块固件信息写入输出流
	 * @param outputStream
	 * @param singleFD
	 * @throws IOException
	 */
	public static void writeFirmwareBlock(ByteArrayOutputStream outputStream, SingleFirmwareData singleFD) throws IOException
	{
		// The size field comes from getDataPacketSize, and the data array is written in full
		// whatever that field says.
		outputStream.write(ByteCodec.shortToBytes(singleFD.getDataPacketNum()));
		outputStream.write(ByteCodec.shortToBytes(singleFD.getDataPacketSize()));
		outputStream.write(singleFD.getData());
	}
	/**
	 * 将代理服务器端口,IP信息写入输出流
	 * @param outputStream
	 * @param param
	 * @throws IOException
	 */
	public static void writeServerParam(ByteArrayOutputStream outputStream, ServerNetworkParam param) throws IOException
	{
		// The layout is 1 protocol byte, 4 IPv4 bytes and a 2-byte port, which makes 7 bytes. The
		// address must have four numeric dotted parts.
		outputStream.write(ByteCodec.intToLowByte(param.getProtocalType()));

		String ip = param.getIp();
		String[] ipList = ip.split("\\.");
		for (int i = 0; i < 4; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(Integer.valueOf(ipList[i]).intValue()));
		}

		outputStream.write(ByteCodec.shortToBytes(param.getPort()));
	}
	/**
	 * 将搜索传感器帧负载写入输出流
	 * @param outputStream
	 * @param ssp
	 */
	public static void writeSearchSensorParam(ByteArrayOutputStream outputStream, SearchSensorParam ssp)
	{
		// The payload is 1 filter-flag byte plus one byte per serial-number value, so its length
		// follows the length of sns.
		outputStream.write(ByteCodec.intToLowByte(ssp.isbFilterSN() ? 1 : 0));
		int[] sns = ssp.getSns();
		for (int i = 0; i < sns.length; i++)
		{
			outputStream.write(ByteCodec.intToLowByte(sns[i]));
		}
	}
}
