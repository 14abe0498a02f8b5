/*
 * Decodes the device protocol's binary payloads into data and parameter objects, with fields read
 * at fixed byte offsets through ByteCodec. Most methods first demand an exact payload length and
 * return null on a mismatch; the fill methods instead return without doing anything. Waveform
 * transfer has two steps that share one WaveData. parseWaveData builds that object from the start
 * packet and sets its receive mode and lost-frame map, then fillWaveData writes each later frame
 * into it, so the start packet must be parsed first. parseSearchResponse is the one method that
 * takes a whole frame: it checks the header, reads the response code, passes the body to
 * parseSearchRecv and checks a CRC16 trailer. parseCommParams passes a running offset through the
 * private parseCommParam for each of its three entries.
 */
package checksum;

import data.CharacterData;
import data.CorrectData;
import data.DataFlowResponse;
import data.SearchRecvData;
import data.SensorData;
import data.TemperatureData;
import data.VoltageData;
import data.WaveData;
import data.WavesOfCharacter;
import data.WiFiStatusData;

import exception.DataException;

import java.util.Arrays;
import java.util.List;

import parm.AutoShutdownParam;
import parm.CommParam;
import parm.CommParams;
import parm.EmissivityParam;
import parm.FirmwareParam;
import parm.MDF;
import parm.MeasurementParam;
import parm.RssiParam;
import parm.WiFiParam;

import sensor.Sensor;

import tools.Crc16Calculator;

/**
 * 数据包解析器
 */
public class PacketParser {
    
    /**
     * 解析数据帧头
     * @param data 包含帧头的字节数组
     * @return 解析后的Frame对象
     */
    public static Frame parseHeader(byte[] data) {
        // Reads a 7-byte header: byte 0 is the main command, byte 1 the sub command, byte 2 the
        // packet type, bytes 3-4 the session id and bytes 5-6 the data length. Each value is
        // unsigned, so bytes stay in 0..255 and shorts in 0..65535.
        Frame frame = new Frame();
        frame.setMainCmd(ByteCodec.unsignedByte(data[0]));
        frame.setSubCmd(ByteCodec.unsignedByte(data[1]));
        frame.setPacketType(ByteCodec.unsignedByte(data[2]));
        frame.setSessionId(ByteCodec.unsignedShort(data[3], data[4]));
        frame.setDataLength(ByteCodec.unsignedShort(data[5], data[6]));
        return frame;
    }
    
    /**
     * 解析命令码
     * @param data 包含命令码的字节数组
     * @return 解析后的命令码
     */
    public static int parseCommandCode(byte[] data) {
        // The caller passes a slice that starts at the code; only the first two bytes are read,
        // giving a value in 0..65535.
        return ByteCodec.unsignedShort(data[0], data[1]);
    }
    
    /**
     * 解析状态码
     * @param data 包含状态码的字节数组
     * @return 解析后的状态码
     */
    public static int parseStatusCode(byte[] data) {
        return ByteCodec.unsignedShort(data[0], data[1]);
    }
    
    /**
     * 解析波形数据开始包
     * @param data 波形数据开始包字节数组
     * @return 解析后的WaveData对象
     */
    public static WaveData parseWaveData(byte[] data) {
        // The start packet must be exactly 78 bytes, so the caller never gets a half-filled
        // WaveData.
        if (data == null || data.length != 78) {
            return null;
        }
        
        WaveData waveData = new WaveData();
        
        // 采样时间 (2+5字节)
        int[] sampleTime = new int[6];
        // The first time field is 16-bit from bytes 0-1 and the other five come from single bytes
        // 2..6 (data[i + 1] for i = 1..5), so seven bytes fill six slots and byte 7 begins the
        // next field.
        sampleTime[0] = ByteCodec.unsignedShort(data[0], data[1]);
        for (int i = 1; i < 6; i++) {
            sampleTime[i] = ByteCodec.unsignedByte(data[i + 1]);
        }
        waveData.setSampleTime(sampleTime);
        
        // 数据采集类型
        waveData.setDataAcquisitionType(ByteCodec.unsignedByte(data[7]));
        
        // MDF - 表征子对象的元数据
        MDF mdf = new MDF();
        mdf.setWaveformType(ByteCodec.unsignedShort(data[8], data[9]));
        // Forcing bit 0 keeps the stored waveform type odd. fillWaveData ORs the same bit into
        // each frame's type before comparing, so a start value of 0x0010 is stored as 0x0011 and
        // frames carrying either 0x0010 or 0x0011 match.
        mdf.setWaveformType(mdf.getWaveformType() | 0x0001); // bit0设为1
        mdf.setCharacterValueType(ByteCodec.unsignedShort(data[10], data[11]));
        // Bit 15 is forced on, so a received 0x0003 is stored as 0x8003.
        mdf.setCharacterValueType(mdf.getCharacterValueType() | 0x8000); // bit15设为1
        mdf.setDataLength(ByteCodec.unsignedShort(data[12], data[13]));
        // The sample frequency takes four bytes (14-17), so the band limits after it start at 18.
        mdf.setSampleFrequency(ByteCodec.unsignedInt(data[14], data[15], data[16], data[17]));
        mdf.setDownLimitFrequency(ByteCodec.unsignedShort(data[18], data[19]));
        mdf.setUpLimitFrequency(ByteCodec.unsignedShort(data[20], data[21]));
        waveData.setMdf(mdf);
        
        // 波形幅值比例因子
        waveData.setWaveAmplitueScaler(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 22, 26)));
        
        // 频谱幅值比例因子
        waveData.setSpectrumAmplitueScaler(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 26, 30)));
        
        // 特征参数 (9个4字节)
        float[] characterParams = new float[9];
        for (int i = 0; i < 9; i++) {
            // Each parameter is 4 bytes starting at 30, so i = 8 reads bytes 62-65, which ends
            // just before the 2-byte field at 66.
            int startIndex = 30 + (i * 4);
            characterParams[i] = ByteCodec.bytesToFloat(Arrays.copyOfRange(data, startIndex, startIndex + 4));
        }
        waveData.setCharacterParams(characterParams);
        
        // 读取但不使用的2字节字段
        int crc16 = ByteCodec.unsignedShort(data[66], data[67]);
        
        // 帧大小
        waveData.setFrameSize(ByteCodec.unsignedShort(data[68], data[69]));
        
        // 设置是否有波形和频谱
        if ((waveData.getDataAcquisitionType() & 0x04) != 0) {
            // Bit 0x04 of the acquisition type marks waveform data: 0x05 has it and 0x03 does not.
            // The frame count is the ceiling of dataLength / 500, so 1200 samples need 2 + 1 = 3
            // frames and 1000 samples need exactly 2.
            waveData.setHaveWave(true);
            
            // 初始化波形数据数组
            waveData.initWaveDataArray(mdf.getDataLength());
            
            // 计算总帧数（波形数据）
            waveData.setTotalFramesNum(mdf.getDataLength() / 500 + (mdf.getDataLength() % 500 == 0 ? 0 : 1));
        } else {
            waveData.setHaveWave(false);
        }
        
        // With the spectrum flag cleared here, the test below always selects WAVE mode and sizes
        // the lost-frame map from the waveform frame count.
        waveData.setHaveSpectrum(false);
        
        // 初始化丢包地图
        if (!waveData.isHaveWave() && waveData.isHaveSpectrum()) {
            waveData.setCurrentRecievedType(WaveData.RecievedType.SPECTRUEM);
            waveData.initLostFrameMap(waveData.getSpecFramesNum());
        } else {
            // Data frames are numbered from 1 and fillWaveData rejects frame 0. Slot 0 of the map
            // stands for the start packet itself and is marked as received right after this.
            waveData.setCurrentRecievedType(WaveData.RecievedType.WAVE);
            waveData.initLostFrameMap(waveData.getTotalFramesNum());
        }
        
        // 将波形开始包已接收标记设置为已接收
        waveData.updateRecvdFrameMap(0, true);
        
        // 计算采样间隔
        waveData.calculateInterval();
        
        // The returned object holds the state that fillWaveData updates for each later frame of
        // this transfer.
        return waveData;
    }

    /**
     * 填充接收的波形数据
     * @param data 波形/频谱数据包
     * @param waveData 波形数据对象
     */
    public static void fillWaveData(byte[] data, WaveData waveData) {
        // A frame needs an 8-byte header: bytes 0-1 waveform type, 2-3 data type, 4-5 frame
        // number, 6-7 payload size in bytes. A shorter array is dropped without any error.
        if (data == null || data.length < 8) {
            return;
        }
        // A frame whose type, with bit 0 forced as in parseWaveData, differs from the start
        // packet's type is dropped. It stays unmarked, so it still shows as lost in the frame map.
        if ((ByteCodec.unsignedShort(data[0], data[1]) | 0x0001) != waveData.getMdf().getWaveformType()) {
            return;
        }

        int dataType = ByteCodec.unsignedShort(data[2], data[3]);
        int frameNo = ByteCodec.unsignedShort(data[4], data[5]);
        // The byte count is halved to get the number of 16-bit samples: 1000 bytes gives 500, one
        // full frame. An odd byte count rounds down.
        int dataSize = ByteCodec.unsignedShort(data[6], data[7]) / 2;

        float[] pwData = null;

        // The target array follows the receive mode that parseWaveData chose, and the same mode
        // decides the scaling below.
        if (waveData.getCurrentRecievedType() == WaveData.RecievedType.WAVE) {
            pwData = waveData.getWaveformData();
        } else if (waveData.getCurrentRecievedType() == WaveData.RecievedType.SPECTRUEM) {
            pwData = waveData.getSpectrumData();
        } else {
            return;
        }

        // Frame n fills indices starting at (n - 1) * 500, so frame 3 with 200 samples writes
        // indices 1000..1199.
        int dataIndex = (frameNo - 1) * 500;
        int endIdx = dataIndex + dataSize;
        // The frame is accepted only if its number is at least 1, the target array exists, the
        // samples fit inside that array and the packet really holds 8 + 2 * dataSize bytes. On
        // failure nothing is written, no counter changes and the frame stays unmarked.
        if (frameNo < 1 || pwData == null || endIdx > pwData.length || 8 + dataSize * 2 > data.length) {
            return;
        }

        if (waveData.getCurrentRecievedType() == WaveData.RecievedType.WAVE) {
            // The size counter grows only after the bounds check passes, so it totals the samples
            // of accepted frames only.
            waveData.addWaveSize(dataSize);
        } else {
            waveData.addSpectrumSize(dataSize);
        }

        // The spectrum divisor is half the MDF data length, for example 2048 becomes 1024. A
        // length below 2 gives 0, and float division by 0 yields Infinity or NaN rather than
        // throwing.
        int spectrumLength = waveData.getMdf().getDataLength() >> 1;
        
        // The loop moves i two bytes per sample starting at offset 8 and stops when dataIndex
        // reaches endIdx. The packet-size check above keeps i inside data.
        for (int i = 8; dataIndex < endIdx;) {
            // Java evaluates arguments left to right, so data[i] is read before data[i + 1]. The
            // cast to short reads the 16 bits as a signed value: 0xFFFF becomes -1 and 0x8000
            // becomes -32768.
            short tempData = (short) ByteCodec.unsignedShort(data[i++],data[i++]);
            float fdata;
            
            if (waveData.getCurrentRecievedType() == WaveData.RecievedType.WAVE) {
                // A waveform sample is raw / scaler: a raw value of 1000 with a scaler of 100
                // gives 10.0.
                fdata = (float) tempData / waveData.getWaveAmplitueScaler();
            } else if (waveData.getCurrentRecievedType() == WaveData.RecievedType.SPECTRUEM) {
                // A spectrum sample is raw / scaler / spectrumLength * 2: a raw value of 512 with
                // scaler 2 and length 1024 gives 256 / 1024 * 2 = 0.5.
                fdata = (float) tempData / waveData.getSpectrumAmplitueScaler() / spectrumLength * 2;
            } else {
                return;
            }
            
            pwData[dataIndex++] = fdata;
        }

        // This stores the number of the last accepted frame, not a count of frames received, so
        // frames that arrive out of order leave it at whichever came last.
        waveData.setCurrentFramesNum(frameNo);
        
        // 标记这一帧已经收到
        waveData.updateRecvdFrameMap(frameNo, true);
    }

    /**
     * 解析特征值数据
     * @param data 特征值数据包字节数组
     * @return CharacterData对象
     */
    public static CharacterData parseCharacterData(byte[] data) {
        // The length 212 is 7 bytes of time + 4 of temperature + 1 of DAQ type = 12, plus 5 blocks
        // of 40 bytes (2 + 2 + 9 * 4) = 200.
        if (data == null || data.length != 212) {
            return null;
        }
        
        CharacterData characterData = new CharacterData();
        
        // 采样时间(2+5字节)
        int[] sampleTime = new int[6];
        // This uses the same 2+1+1+1+1+1 time layout as parseWaveData.
        sampleTime[0] = ByteCodec.unsignedShort(data[0], data[1]);
        for (int i = 1; i < 6; i++) {
            sampleTime[i] = ByteCodec.unsignedByte(data[i + 1]);
        }
        characterData.setSampleTime(sampleTime);
        
        // 温度
        characterData.setTemperature(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 7, 11)));
        
        // DAQType
        characterData.setDAQType(ByteCodec.unsignedByte(data[11]));
        
        // 特征结构体数组 (5个)
        WavesOfCharacter[] waveChars = new WavesOfCharacter[5];
        // The blocks start after the temperature (bytes 7-10) and the DAQ type (byte 11).
        int offset = 12;
        for (int i = 0; i < 5; i++) {
            waveChars[i] = new WavesOfCharacter();
            
            // 波形类型
            waveChars[i].setWaveformType(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 特征类型
            waveChars[i].setCharacterType(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 特征参数 (9个4字节)
            float[] charParams = new float[9];
            // Each block takes 40 bytes, so block i starts at 12 + 40i and the last one ends at
            // byte 211, the final byte of the packet.
            for (int j = 0; j < 9; j++) {
                charParams[j] = ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4));
                offset += 4;
            }
            waveChars[i].setCharacterParams(charParams);
        }
        
        characterData.setWavesOfCharacter(waveChars);
        
        return characterData;
    }

    /**
     * 解析温度数据
     * @param data 温度数据包字节数组
     * @return TemperatureData对象
     */
    public static TemperatureData parseTemperatureData(byte[] data) {
        // The length 16 is 7 bytes of time, 1 of DAQ type, then two 4-byte floats. Here the DAQ
        // type comes before the temperature, the reverse of the characteristic packet's order.
        if (data == null || data.length != 16) {
            return null;
        }
        
        TemperatureData temperatureData = new TemperatureData();
        
        // 采样时间(2+5字节)
        int[] sampleTime = new int[6];
        sampleTime[0] = ByteCodec.unsignedShort(data[0], data[1]);
        for (int i = 1; i < 6; i++) {
            sampleTime[i] = ByteCodec.unsignedByte(data[i + 1]);
        }
        temperatureData.setSampleTime(sampleTime);
        
        // DAQType
        temperatureData.setDAQType(ByteCodec.unsignedByte(data[7]));
        
        // 温度
        temperatureData.setTemperature(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 8, 12)));
        
        // 电压
        temperatureData.setVoltage(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 12, 16)));
        
        return temperatureData;
    }

    /**
     * 解析电压数据
     * @param data 电压数据包字节数组
     * @return VoltageData对象
     */
    public static VoltageData parseVoltageData(byte[] data) {
        // The packet must be exactly 9 bytes. Bytes 0-3 are the voltage float and byte 4 is the
        // level.
        if (data == null || data.length != 9) {
            return null;
        }
        
        VoltageData voltageData = new VoltageData();
        
        // 电压
        voltageData.setVoltage(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 0, 4)));
        
        // 电压级别
        voltageData.setLevel(ByteCodec.unsignedByte(data[4]));
        
        return voltageData;
    }

    /**
     * 解析校验数据
     * @param data 校验数据包字节数组
     * @return CorrectData对象
     */
    public static CorrectData parseCorrectData(byte[] data) {
        // The length 27 is 1 flag byte + 2 bytes of error code + six 4-byte floats.
        if (data == null || data.length != 27) {
            return null;
        }
        
        CorrectData correctData = new CorrectData();
        
        // The offset advances with every read. Java evaluates the offset++ arguments left to
        // right, so the error code takes bytes 1-2 in order. The floats then sit at 3, 7, 11, 15,
        // 19 and 23, and the last ends at byte 26.
        int offset = 0;
        
        // flag
        correctData.setFlag(ByteCodec.unsignedByte(data[offset++]) == 1);
        
        // ErrorCode
        correctData.setErrorCode(ByteCodec.unsignedShort(data[offset++], data[offset++]));
        
        // Gain
        correctData.setGain(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // Offset
        correctData.setOffset(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // RMS
        correctData.setRms(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // PK
        correctData.setPk(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // PKPK
        correctData.setPkpk(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // Mean
        correctData.setMean(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        
        return correctData;
    }

    /**
     * 解析数据流响应
     * @param data 数据流响应数据包字节数组
     * @return DataFlowResponse对象
     */
    public static DataFlowResponse parseDataFlowResponse(byte[] data) {
        // This method has no length check. The package number occupies bytes 0-3 and the
        // coefficient bytes 4-7. The analysis time is the local clock at parse time, not a value
        // from the packet.
        DataFlowResponse response = new DataFlowResponse();
        
        // 记录分析时间
        response.setAnalysisTime(System.currentTimeMillis());
        
        // 包序号
        response.setPkgNum(ByteCodec.bytesToInt(Arrays.copyOfRange(data, 0, 4)));
        
        // 波形系数
        response.setWaveCoeff(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 4, 8)));
        
        // 剩余数据（每4字节一个浮点数）
        byte[] pwData = Arrays.copyOfRange(data, 8, data.length);
        // The trailing floats are decoded only when the tail after byte 8 is a multiple of 4. A
        // 20-byte packet gives 3 floats, while a 21-byte packet adds none but still returns its
        // package number and coefficient.
        if (pwData.length % 4 == 0) {
            for (int i = 0; i < pwData.length / 4; i++) {
                float fdata = ByteCodec.bytesToFloat(new byte[]{
                    pwData[i * 4], pwData[i * 4 + 1], pwData[i * 4 + 2], pwData[i * 4 + 3]
                });
                response.addData(fdata);
            }
        }
        
        return response;
    }

    /**
     * 解析传感器数据
     * @param data 传感器数据包字节数组
     * @return SensorData对象
     */
    public static SensorData parseSensorData(byte[] data) {
        // The length 34 is 15 bytes of SN + 12 of MAC + 1 RSSI flag + 1 RSSI + 1 capacity flag + a
        // 4-byte float.
        if (data == null || data.length != 34) {
            return null;
        }
        
        SensorData sensorData = new SensorData();
        
        int offset = 0;
        
        // SN 15字节无符号char
        int[] sn = new int[15];
        for (int i = 0; i < 15; i++) {
            sn[i] = ByteCodec.unsignedByte(data[offset++]);
        }
        sensorData.setSN(sn);
        
        // mac 12字节无符号char
        char[] mac = new char[12];
        for (int i = 0; i < 12; i++) {
            // Each MAC byte becomes a char with code 0..255, so ASCII text bytes stay readable as
            // characters.
            mac[i] = (char)ByteCodec.unsignedByte(data[offset++]);
        }
        sensorData.setMAC(mac);
        
        // bRssi判断位
        if (data[offset++] == 0) {
            // Any nonzero byte counts as true, not just 1.
            sensorData.setbRssi(false);
        } else {
            sensorData.setbRssi(true);
        }
        
        // RSSI 1字节无符号char
        sensorData.setRssi(ByteCodec.unsignedByte(data[offset++]));
        
        // bCap判断位
        if (data[offset++] == 0) {
            // The capacity flag follows the same zero/nonzero rule as the RSSI flag.
            sensorData.setbCap(false);
        } else {
            sensorData.setbCap(true);
        }
        
        // Capacity 4字节浮点数
        sensorData.setCap(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, offset, offset + 4)));
        
        return sensorData;
    }

    /**
     * 解析WiFi状态
     * @param data WiFi状态数据包字节数组
     * @return WiFiStatusData对象
     */
    public static WiFiStatusData parseWiFiStatus(byte[] data) {
        // The length 72 is 32 bytes of SSID + 2 of RSSI + 4 of status + 32 of monitor SSID + 2 of
        // monitor RSSI.
        if (data == null || data.length != 72) {
            return null;
        }
        
        // The SSIDs are decoded with the platform default charset. String.trim removes leading and
        // trailing characters up to U+0020, which strips NUL padding but also real spaces at
        // either end.
        WiFiStatusData wifiStatus = new WiFiStatusData();
        
        // SSID (32字节)
        wifiStatus.setSSID(new String(Arrays.copyOfRange(data, 0, 32)).trim());
        
        // RSSI
        wifiStatus.setRSSI(ByteCodec.unsignedShort(data[32], data[33]));
        
        // 状态
        wifiStatus.setStatus(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 34, 38)));
        
        // 监控SSID (32字节)
        wifiStatus.setMonitorSSID(new String(Arrays.copyOfRange(data, 38, 70)).trim());
        
        // 监控RSSI
        wifiStatus.setMonitorRSSI(ByteCodec.unsignedShort(data[70], data[71]));
        
        return wifiStatus;
    }

    /**
     * 解析RSSI参数
     * @param data RSSI参数数据包字节数组
     * @return RssiParam对象
     */
    public static RssiParam parseRssiParam(byte[] data) {
        // The length 99 is three single bytes + three 32-byte character fields.
        if (data == null || data.length != 99) {
            return null;
        }
        
        RssiParam rssiParam = new RssiParam();
        
        int offset = 0;
        
        // rssi (1字节)
        rssiParam.setRssi(ByteCodec.unsignedByte(data[offset++]));
        
        // rawRssi (1字节)
        rssiParam.setRawRssi(ByteCodec.unsignedByte(data[offset++]));
        
        // level (1字节)
        rssiParam.setLevel(ByteCodec.unsignedByte(data[offset++]));
        
        // ssid (32字节)
        char[] ssid = new char[32];
        for (int i = 0; i < 32; i++) {
            // The SSID fields keep raw byte codes, padding included, unlike parseWiFiStatus, which
            // builds trimmed Strings.
            ssid[i] = (char)ByteCodec.unsignedByte(data[offset++]);
        }
        rssiParam.setSsid(ssid);
        
        // eSsid (32字节)
        char[] eSsid = new char[32];
        for (int i = 0; i < 32; i++) {
            eSsid[i] = (char)ByteCodec.unsignedByte(data[offset++]);
        }
        rssiParam.seteSsid(eSsid);
        
        // bSsid (32字节)
        char[] bSsid = new char[32];
        for (int i = 0; i < 32; i++) {
            bSsid[i] = (char)ByteCodec.unsignedByte(data[offset++]);
        }
        rssiParam.setbSsid(bSsid);
        
        return rssiParam;
    }

    /**
     * 填充传感器信息
     * @param data 传感器信息数据包字节数组
     * @param sensor 传感器对象
     */
    public static void fillSensorInfo(byte[] data, Sensor sensor) {
        // The length 38 is 4 + 4 + 1 + 1 + 4 + 4 + 4 + 1 + 15. On a null or wrong-size input the
        // sensor is left unchanged.
        if (sensor == null || data == null || data.length != 38) {
            return;
        }
        
        int offset = 0;
        
        // 传感器类型
        sensor.setSensorType(ByteCodec.bytesToInt(Arrays.copyOfRange(data, 0, 4)));
        // The two fixed slices above do not move the offset, so it is advanced by hand to reach 8
        // before the protocol byte.
        offset += 4;
        
        // 功能类型
        sensor.setFunctionType(ByteCodec.bytesToInt(Arrays.copyOfRange(data, 4, 8)));
        offset += 4;
        
        // 协议类型
        sensor.setProtocolType(ByteCodec.unsignedByte(data[offset++]));
        sensor.setCommType(ByteCodec.unsignedByte(data[offset++]));
        // The company number is 4 bytes (10-13) here, whereas the search response carries it in 2
        // bytes.
        sensor.setCompanyNum(ByteCodec.bytesToInt(Arrays.copyOfRange(data, offset, offset + 4)));
        offset += 4;
        
        // BootLoader版本 (4个字节)
        int[] bootLoaderVersion = new int[4];
        for (int i = 0; i < 4; i++) {
            bootLoaderVersion[i] = ByteCodec.unsignedByte(data[offset++]);
        }
        sensor.setBootLoaderVersion(bootLoaderVersion);
        
        // 固件版本 (4个字节)
        int[] firmwareVersion = new int[4];
        for (int i = 0; i < 4; i++) {
            firmwareVersion[i] = ByteCodec.unsignedByte(data[offset++]);
        }
        sensor.setFirmwareVersion(firmwareVersion);
        
        // 系统状态
        sensor.setSystemStatus(ByteCodec.unsignedByte(data[offset++]));
        
        // 序列号 (15个字节)
        int[] sn = new int[15];
        for (int i = 0; i < 15; i++) {
            sn[i] = ByteCodec.unsignedByte(data[offset++]);
        }
        sensor.setSN(sn);
    }

    /**
     * 解析测量参数
     * @param data 测量参数数据包字节数组
     * @return MeasurementParam对象
     */
    public static MeasurementParam parseMeasurementParam(byte[] data) {
        // The length 144 is 7 bytes of time + 1 of acquisition type + 2 skipped + 2 of temperature
        // period + three 2-byte periods = 18, plus 9 MDF blocks of 14 bytes = 126.
        if (data == null || data.length != 144) {
            return null;
        }
        
        MeasurementParam params = new MeasurementParam();
        
        int offset = 0;
        
        // 采样时间(2+5字节)
        int[] sampleTime = new int[6];
        sampleTime[0] = ByteCodec.unsignedShort(data[offset++], data[offset++]);
        for (int i = 1; i < 6; i++) {
            sampleTime[i] = ByteCodec.unsignedByte(data[offset++]);
        }
        params.setSampleTime(sampleTime);
        
        // 数据采集类型
        params.setDataAcquisitionType(ByteCodec.unsignedByte(data[offset++]));
        
        // Bytes 8-9 are stepped over without being decoded.
        offset += 2;
        
        // 温度信息上传周期 (数组，存放两份数据)
        int[] temperaturePeriod = new int[2];
        // The temperature period is two separate single bytes (10 and 11), not one 16-bit value.
        temperaturePeriod[0] = ByteCodec.unsignedByte(data[offset++]);
        temperaturePeriod[1] = ByteCodec.unsignedByte(data[offset++]);
        params.setTemperaturePeriod(temperaturePeriod);
        
        // 特征值上传周期
        params.setCharacterValuePeriod(ByteCodec.unsignedShort(data[offset++], data[offset++]));
        
        // 频谱上传周期
        params.setSpectrumPeriod(ByteCodec.unsignedShort(data[offset++], data[offset++]));
        
        // 波形上传周期
        params.setWavePeriod(ByteCodec.unsignedShort(data[offset++], data[offset++]));
        
        // 表征子对象的元数据 (9个14字节)
        MDF[] mdfArray = new MDF[9];
        // Each MDF block is 2 + 2 + 2 + 4 + 2 + 2 = 14 bytes, so block i starts at 18 + 14i and
        // the last ends at byte 143. Unlike parseWaveData, no type bits are forced here.
        for (int i = 0; i < 9; i++) {
            mdfArray[i] = new MDF();
            
            // 波形类型
            mdfArray[i].setWaveformType(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 特征值类型
            mdfArray[i].setCharacterValueType(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 数据长度
            mdfArray[i].setDataLength(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 采样频率
            mdfArray[i].setSampleFrequency(ByteCodec.unsignedInt(data[offset++], data[offset++], data[offset++], data[offset++]));
            
            // 下限频率
            mdfArray[i].setDownLimitFrequency(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            
            // 上限频率
            mdfArray[i].setUpLimitFrequency(ByteCodec.unsignedShort(data[offset++], data[offset++]));
        }
        params.setMdfArray(mdfArray);
        
        return params;
    }

    /**
     * 解析传感器序列号
     * @param data 传感器序列号数据包字节数组
     * @return 传感器序列号整数数组
     */
    public static int[] parseSensorSerialNumber(byte[] data) {
        // Exactly 15 bytes are needed, each widened to the range 0..255.
        if (data == null || data.length != 15) {
            return null;
        }
        
        int[] sn = new int[15];
        for (int i = 0; i < 15; i++) {
            sn[i] = ByteCodec.unsignedByte(data[i]);
        }
        
        return sn;
    }

    /**
     * 解析WiFi参数
     * @param data WiFi参数数据包字节数组
     * @return WiFiParam对象
     */
    public static WiFiParam parseWiFiParam(byte[] data) {
        // The length 129 is 1 mode byte + four 32-byte fields. Each field is decoded with the
        // default charset and trimmed as in parseWiFiStatus.
        if (data == null || data.length != 129) {
            return null;
        }
        
        WiFiParam wifiParam = new WiFiParam();
        
        int offset = 0;
        
        // WIFI模式
        wifiParam.setMode(ByteCodec.unsignedByte(data[offset++]));
        
        // STA SSID (32字节)
        wifiParam.setSTA_SSID(new String(Arrays.copyOfRange(data, offset, offset + 32)).trim());
        offset += 32;
        
        // STA 密码 (32字节)
        wifiParam.setSTA_Password(new String(Arrays.copyOfRange(data, offset, offset + 32)).trim());
        offset += 32;
        
        // AP SSID (32字节)
        wifiParam.setAP_SSID(new String(Arrays.copyOfRange(data, offset, offset + 32)).trim());
        offset += 32;
        
        // AP 密码 (32字节)
        wifiParam.setAP_Password(new String(Arrays.copyOfRange(data, offset, offset + 32)).trim());
        
        return wifiParam;
    }

    /**
     * 解析通信参数
     * @param data 通信参数数据包字节数组
     * @return CommParams对象
     */
    public static CommParams parseCommParams(byte[] data) {
        // The length 69 is three entries of 23 bytes each: 1 byte of type + 4 of IPv4 + 16 of IPv6
        // + 2 of port.
        if (data == null || data.length != 69) {
            return null;
        }
        
        CommParams commParams = new CommParams();
        
        int pos = 0;
        
        // TCP CLIENT
        CommParam tcpClientParam = new CommParam();
        // Each call returns the next position, so the entries start at 0, 23 and 46. The final
        // return value is not needed.
        pos = parseCommParam(data, tcpClientParam, pos);
        commParams.setTcpClientParam(tcpClientParam);
        
        // UDP CLIENT
        CommParam udpClientParam = new CommParam();
        pos = parseCommParam(data, udpClientParam, pos);
        commParams.setUdpClientParam(udpClientParam);
        
        // TCP SERVER
        CommParam tcpServerParam = new CommParam();
        parseCommParam(data, tcpServerParam, pos);
        commParams.setTcpServerParam(tcpServerParam);
        
        return commParams;
    }

    /**
     * 解析单个通信参数
     * @param data 数据包字节数组
     * @param commParam 通信参数对象
     * @param pos 当前解析位置
     * @return 解析后的位置
     */
    private static int parseCommParam(byte[] data, CommParam commParam, int pos) {
        // 通信类型
        commParam.setCommType(ByteCodec.unsignedByte(data[pos++]));
        
        // IPv4
        StringBuilder ipv4 = new StringBuilder();
        ipv4.append(ByteCodec.unsignedByte(data[pos++]));
        for (int i = 0; i < 3; i++) {
            ipv4.append(".").append(ByteCodec.unsignedByte(data[pos++]));
        }
        commParam.setIPv4(ipv4.toString());
        
        // IPv6 (16字节)
        int[] ipv6 = new int[16];
        for (int i = 0; i < 16; i++) {
            ipv6[i] = ByteCodec.unsignedByte(data[pos++]);
        }
        commParam.setIPv6(ipv6);
        
        // 端口
        commParam.setPort(ByteCodec.unsignedShort(data[pos++], data[pos++]));
        
        return pos;
    }

    /**
     * 解析自动关机参数
     * @param data 自动关机参数数据包字节数组
     * @return AutoShutdownParam对象
     */
    public static AutoShutdownParam parseAutoShutdownParam(byte[] data) {
        // Exactly 8 bytes are needed, read as four unsigned 16-bit values in order.
        if (data == null || data.length != 8) {
            return null;
        }
        
        AutoShutdownParam params = new AutoShutdownParam();
        
        // 自动休眠时间 (2字节)
        params.setAutoSleepTime(ByteCodec.unsignedShort(data[0], data[1]));
        
        // 自动关机时间(连接) (2字节)
        params.setAutoShutdownTimeConnect(ByteCodec.unsignedShort(data[2], data[3]));
        
        // 自动关机时间(断开) (2字节)
        params.setAutoShutdownTimeDisconnect(ByteCodec.unsignedShort(data[4], data[5]));
        
        // 最大尝试连接时间 (2字节)
        params.setWiFiTryConnectMaxTime(ByteCodec.unsignedShort(data[6], data[7]));
        
        return params;
    }

    /**
     * 解析辐射率参数
     * @param data 辐射率参数数据包字节数组
     * @return EmissivityParam对象
     */
    public static EmissivityParam parseEmissivityParam(byte[] data) {
        // The layout is a flag in byte 0, the emissivity float in bytes 1-4 and a 4-byte unsigned
        // reserved value in bytes 5-8.
        if (data == null || data.length != 9) {
            return null;
        }
        
        EmissivityParam params = new EmissivityParam();
        
        // 标志 (1字节)
        params.setFlag(ByteCodec.unsignedByte(data[0]));
        
        // 辐射率 (4字节)
        params.setEmissivity(ByteCodec.bytesToFloat(Arrays.copyOfRange(data, 1, 5)));
        
        // 保留 (4字节)
        params.setReserved(ByteCodec.bytesToUnsignedInt(Arrays.copyOfRange(data, 5, 9)));
        
        return params;
    }

    /**
     * 解析固件参数
     * @param data 固件参数数据包字节数组
     * @return FirmwareParam对象
     */
    public static FirmwareParam parseFirmwareParam(byte[] data) {
        // This method has no length check. It reads bytes 0-11 and 16-19; bytes 12-15 are not
        // decoded here.
        FirmwareParam params = new FirmwareParam();
        
        // 魔术字 (4字节)
        params.setMagicWord(ByteCodec.bytesToUnsignedIntBigEndian(Arrays.copyOfRange(data, 0, 4)));
        
        // 版本号 (4字节)
        int[] version = new int[4];
        for (int i = 0; i < 4; i++) {
            version[i] = ByteCodec.unsignedByte(data[4 + i]);
        }
        // The packet count is the ceiling of firmwareSize / 1000: a size of 2500 gives 2 + 1 = 3
        // packets and 3000 gives exactly 3.
        params.setVersion(version);
        
        // 固件大小 (4字节)
        params.setFirmwareSize(ByteCodec.bytesToUnsignedIntBigEndian(Arrays.copyOfRange(data, 8, 12)));
        
        // 计算总数据包数量（每包1000字节）
        params.setTotalDataPacketNum((int)params.getFirmwareSize() / 1000 
                + (params.getFirmwareSize() % 1000L != 0L ? 1 : 0));
        
        // 每包数据大小
        params.setSinglePacketSize(1000);
        
        // 入口点地址 (4字节)
        params.setEntryPointAddress(ByteCodec.bytesToUnsignedIntBigEndian(Arrays.copyOfRange(data, 16, 20)));
        
        // 保存原始数据
        params.setData(data);
        
        return params;
    }

    /**
     * 解析整数列表
     * @param data 整数列表数据包字节数组
     * @param xid 结果列表
     * @return 错误代码，0表示成功
     */
    public static int parseIntList(byte[] data, List<Integer> xid) {
        int len = ByteCodec.unsignedShort(data[0], data[1]);
        int offset = 2; // 列表长度需要占两个字节
        
        // A count of 0 can carry a status code in bytes 2-3. 0xFFFF is returned as is. 0xEEEE
        // returns the code in bytes 4-5 when the array is exactly 6 bytes, and 0xEEEE itself
        // otherwise. Any other code falls through to the length check below.
        if (len == 0) {
            int code = ByteCodec.unsignedShort(data[2], data[3]);
            if (code == 0xFFFF) {
                return code;
            } else if (code == 0xEEEE) {
                if (data.length != 6) {
                    return 0xEEEE;
                } else {
                    return ByteCodec.unsignedShort(data[4], data[5]);
                }
            }
        }
        
        // The count must match the size: a count of 3 needs 2 + 3 * 2 = 8 bytes. On a mismatch
        // nothing is added. On success the values are appended to the caller's list, which is not
        // cleared first, and 0 is returned.
        if (data.length != (2 + len * 2)) {
            return 0xEEEE;
        } else {
            for (int i = 0; i < len; i++) {
                xid.add(ByteCodec.unsignedShort(data[offset++], data[offset++]));
            }
        }
        
        return 0;
    }

    /**
     * 解析查找响应数据
     * @param data 查找响应数据包字节数组
     * @param ip IP地址
     * @return SearchRecvData对象
     */
    public static SearchRecvData parseSearchRecv(byte[] data, String ip) {
        // The length 53 is 1 + 4 + 15 + 2 + 12 + 4 + 4 + 1 + 2 + 4 + 4 bytes, matching the reads
        // below in order.
        if (data == null || data.length != 53) {
            return null;
        }
        
        int pos = 0;
        
        int protocolType = ByteCodec.unsignedByte(data[pos++]);
        
        // 软件版本（解析但未传入结果）
        int[] swVer = new int[4];
        // The four version bytes follow the protocol byte at offsets 1-4.
        for (int i = 0; i < 4; i++) {
            swVer[i] = ByteCodec.unsignedByte(data[pos++]);
        }
        
        int[] sn = new int[15];
        for (int i = 0; i < 15; i++) {
            sn[i] = ByteCodec.unsignedByte(data[pos++]);
        }
        
        int companyNum = ByteCodec.unsignedShort(data[pos++], data[pos++]);
        
        char[] mac = new char[12];
        for (int i = 0; i < 12; i++) {
            mac[i] = (char)ByteCodec.unsignedByte(data[pos++]);
        }
        
        int systemStatus = ByteCodec.bytesToInt(Arrays.copyOfRange(data, pos, pos + 4));
        pos += 4;
        
        float battery = ByteCodec.bytesToFloat(Arrays.copyOfRange(data, pos, pos + 4));
        pos += 4;
        
        int wifiLevel = ByteCodec.unsignedByte(data[pos++]);
        
        int rssi = ByteCodec.unsignedShort(data[pos++], data[pos++]);
        
        int[] staIP = new int[4];
        for (int i = 0; i < 4; i++) {
            staIP[i] = ByteCodec.unsignedByte(data[pos++]);
        }
        
        int[] apIP = new int[4];
        for (int i = 0; i < 4; i++) {
            apIP[i] = ByteCodec.unsignedByte(data[pos++]);
        }
        
        // The argument order of create differs from the byte order. The ip comes from the caller,
        // not from the packet.
        return SearchRecvData.create(
            ip,
            companyNum,
            sn,
            mac,
            systemStatus,
            protocolType,
            battery,
            rssi,
            wifiLevel,
            staIP,
            swVer
        );
    }

    /**
     * 解析查找响应（完整的协议栈解析）
     * @param data 查找响应完整数据包
     * @param ip IP地址
     * @return SearchRecvData对象
     * @throws DataException 解析异常
     */
    public static SearchRecvData parseSearchResponse(byte[] data, String ip) throws DataException {
        // 解析通用响应头
        byte[] headerData = Arrays.copyOfRange(data, 0, 7);
        // Only main command 16, sub command 83 and packet type 0x08 are accepted; any other header
        // returns null.
        Frame frame = parseHeader(headerData);
        
        // 检查命令码是否匹配
        if (frame.getMainCmd() != 16) {
            return null;
        }
        
        if (frame.getSubCmd() != 83) {
            return null;
        }
        
        if (frame.getPacketType() != 0x08) {
            return null;
        }
        
        // 响应消息需要解析响应码
        int offset = 7;
        if (frame.getPacketType() == 0x08) {
            // The response code sits at bytes 7-8 and is recorded on the local frame, so the body
            // starts at byte 9.
            int responseCode = ByteCodec.unsignedShort(data[offset++], data[offset++]);
            frame.setResponseCode(responseCode);
        }
        
        // 解析业务数据
        byte[] businessData = Arrays.copyOfRange(data, offset, offset + 53);
        // The body is bytes 9-61. If data is shorter, copyOfRange pads with zeros up to 53 bytes,
        // so the size check in parseSearchRecv still passes. The length test below is what rejects
        // short frames.
        SearchRecvData searchData = parseSearchRecv(businessData, ip);
        
        if (searchData == null) {
            return null;
        }
        
        // 检查CRC
        if (data.length < 64) {
            return null;
        }
        // 7 bytes of header + 2 of response code + 53 of body = 62, and the CRC follows in bytes
        // 62-63. Any bytes after 63 are ignored.
        byte[] responseData = Arrays.copyOfRange(data, 0, 62);
        // The CRC covers the first 62 bytes: header, response code and body.
        int calculatedCrc = Crc16Calculator.checksum(responseData, responseData.length);
        // A CRC mismatch logs to stderr and returns the same null as the other failures, so the
        // caller cannot tell the cases apart.
        if (ByteCodec.unsignedShort(data[62], data[63]) != calculatedCrc) {
            System.err.println("Analyzer ############     ********   CRC错误   ********  ");
            return null;
        }
        
        return searchData;
    }

}
