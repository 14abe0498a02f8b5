/*
 * Receives packets from a sensor connection and dispatches them by main and sub command code. It
 * updates the Sensor with parsed values, queues replies on the ClientThread and reports results to
 * a single Listener as SensorEvents. It also runs three stateful flows: a waveform download that
 * tracks which frames arrived and asks for the missing ones, and a firmware upgrade that queues
 * every data chunk and resends those the sensor lists as lost. The third is a data stream that
 * reorders numbered packets, fills gaps with zero placeholders and feeds a background thread that
 * analyses each 1024 samples. setStart(1) must come before setStart with any other value, because
 * the stop path cancels the timer the start path creates. The public checkTimeout retries a
 * stalled waveform download when called from outside, and the busy flag, read through isBusy, is
 * written both by the handlers and by the calculation thread.
 */
package checksum;

import android.util.Log;

import data.DataFlowInfo;
import data.DataFlowResponse;
import data.LostData;
import data.SingleFirmwareData;
import data.WaveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import parm.FirmwareParam;
import parm.RssiParam;

import sensor.Sensor;
import sensor.SensorEvent;

import network.ClientThread;
import network.NetTimeouts;
import state.StaticHolder;
import tools.CountDownHelper;
import tools.DataFlowAnalyzer;
import tools.DebugLog;
import tools.LocalAddress;

/**
 * 实现倒计时监听, 防止接受数据时数据卡死
 */
public class ResponseHandler implements CountDownHelper.CountDownListener {
    /**
     * Single callback for every event this handler produces; notifyListener drops events while no
     * listener is set.
     */
    public interface Listener {
        void onEvent(SensorEvent event);
    }
    private Listener listener;


    /**
     * 客户端
     */
    private ClientThread sender = null;
    private Sensor sensor = null;

    // 接收完整波形标记
    private boolean allFramesReceived = false;
    // 正在接受波形的标记
    private boolean waveReceiving = false;
    // 上次接收数据的时间, 用来判断超时
    private long lastRecvTime = 0;

    // 重试次数 超过三次放弃
    private int retryCount = 0;

    // 波形数据对象
    private WaveData waveData = null;

    // 同步标记
    private boolean pending = false;
    //  接受数据 = true
    //  其余操作 = false
    private boolean busy = false;

    // -- 已经接收数据包
    private List<DataFlowResponse> dataCacheList = Collections.synchronizedList(new LinkedList<DataFlowResponse>());
    /**
     * Stream packets ready for analysis, in sequence order; onDataResponse adds to it and the
     * calculation thread takes from it.
     */
    private LinkedBlockingQueue<DataFlowResponse> charValueQueue = new LinkedBlockingQueue<>();
    // -- 未接受的数据
    private ConcurrentHashMap<Integer, Integer> lostMap = new ConcurrentHashMap<>();
    // -- 转换成float型数据值列表
    private LinkedBlockingQueue<Float> allFloatData = new LinkedBlockingQueue<>();
    // 上一个报文流水号
    private int expectedPkgNum = 0;
    /**
     * Highest sequence number already handed to charValueQueue; a packet at or below it that
     * arrives late is dropped. -1 means nothing has been queued yet.
     */
    private int lastEnqueuedPkgNum = -1;
    /**
     * Counts packets newly added to dataCacheList; every 10 additions trigger retryLostPackets and
     * reset it to 0.
     */
    private int cacheCount = 0;
    // 数据流采集中
    private boolean collecting = false;
    /**
     * Response code of the last packet handled, copied into each event built by newErrorEvent.
     */
    private int responseCode;
    private final int maxRetry = 3;
    /**
     * Also caps how many ready cache entries onDataResponse moves to charValueQueue in one call.
     */
    private final int maxFetchCount = 3;    //最多重复获取丢包三次
    /**
     * Lifetime of the CountDownHelper started by setStart(1), 90 000 ms, ticking every
     * timerInterval.
     */
    private final long collectTimeout = 90 * 1000;
    private CountDownHelper timer;
    private Thread calcThread;
    private final long timerInterval = 1000;
    /**
     * onTick reports the end of collection once more than this many whole seconds have passed
     * since the last stream packet. With lastDataTime 6.2 s old, used is 6 and the event fires; at
     * exactly 5 s it does not.
     */
    private final int idleSeconds = 5;      //超过五秒没有收到数据
    private long lastDataTime = 0;


    /**
     * sender receives every reply and firmware packet this handler builds.
     */
    public ResponseHandler(Sensor sensor, ClientThread clientThread) {
        this.sensor = sensor;
        this.sender = clientThread;
    }


    /**
     * Null events are passed through as well, as handlePacket does for a null packet.
     */
    private void notifyListener(SensorEvent sensorEvent) {
        if (listener != null)
            listener.onEvent(sensorEvent);
    }

    /**
     * Every event starts as ERROR with the current responseCode and sensor, and handlers overwrite
     * the type when they have something to report. An unmatched sub command that still reaches
     * notifyListener is therefore reported as ERROR.
     */
    private SensorEvent newErrorEvent() {
        SensorEvent sensorEvent = new SensorEvent();
        sensorEvent.setSensor(sensor);
        sensorEvent.setEventType(SensorEvent.EventType.ERROR);
        sensorEvent.setResponseCode(responseCode);
        return sensorEvent;
    }

    /**
     * 数据解析分发
     * @param response
     */
    public void handlePacket(Packet response) throws InterruptedException {

        // A null packet is reported as a null event and leaves busy unchanged. Any other packet
        // first clears busy, which the branch handlers may set again.
        if (response == null ) {
            notifyListener(null);                  //数据为空
            return;
        } else {
            busy = false;
        }
        // Stored before dispatch so that newErrorEvent in every branch carries this packet's code.
        responseCode = response.getFrame().getResponseCode();

        // Only main command codes 16, 32, 48 and 64 are handled; any other code is ignored without
        // an event.
        switch (response.getFrame().getMainCmd()) {
            case 16:
                // 传感器主动上报数据.
                handleSensorReport(response);
                break;
            case 48:
                // 读取参数.
                handleParamRead(response);
                break;
            case 64:
                // 传感器升级.
                handleUpdateReply(response);
                break;
            case 32:
                handleConfigReply(response);
                break;
        }
    }

    /**
     * 测量相关.
     * @param response
     */
    private void handleSensorReport(Packet response) throws InterruptedException{
        // Marked busy for the work below; startWave, handleWaveData and sub commands 80 and 83
        // clear it again.
        busy = true;
        SensorEvent sensorEvent = newErrorEvent();
        switch (response.getFrame().getSubCmd()) {
            case 1:
                // 开始接收波形.
                StaticHolder.handle = response.getFrame();
                startWave(response);
                notifyListener(sensorEvent);
                break;
            case 2:
                // The event stays ERROR unless this packet completes the waveform, in which case
                // it becomes WAVE_DATA with the data attached.
                handleWaveData(sensorEvent, response);
                //  上报波形数据.
                notifyListener(sensorEvent);
                break;

            // Stop reports get neither an event nor a reply.
            case 3:
                // 停止采集.
                break;
            case 4:
                // 上报特征值
                sensorEvent.setData(PacketParser.parseCharacterData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.CHARACTER_VALUE);
                notifyListener(sensorEvent);
                // Sensor reports with sub commands 4 to 7 and 82 are each acknowledged with a type
                // 8 header carrying response code 0.
                sendResponse(response.getFrame(),0);
                break;
            case 5:
                // 上报温度.
                sensorEvent.setData(PacketParser.parseTemperatureData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.TEMPERATURE);
                notifyListener(sensorEvent);
                sendResponse(response.getFrame(),0);
                DebugLog.printLog("Handler: 收到温度报文，添加温度响应报文 time: "+ LocalAddress.currentTime());

                break;
            case 6:
                // 上报电压.
                sensorEvent.setData(PacketParser.parseVoltageData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.VOLTAGE);
                notifyListener(sensorEvent);
                sendResponse(response.getFrame(),0);
                break;
            case 7:
                // 上报电流.
                sensorEvent.setData(PacketParser.parseCorrectData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.CURRENT_CORRECT_PARAM);
                notifyListener(sensorEvent);
                sendResponse(response.getFrame(),0);
                break;
            case 8:
                //上报数据流
                DataFlowResponse dataFlowResponse = PacketParser.parseDataFlowResponse(response.getData());
                dataFlowResponse.setWaveType(sensor.getWaveType());
                onDataResponse(dataFlowResponse);
                break;
            case 80:
                //测量错误信息
                busy = false;
                break;
            case 81:
                // 心跳要及时回复
                sensorEvent.setData(PacketParser.parseSensorData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.HEARTBEAT);
                notifyListener(sensorEvent);
                // Heartbeats are answered with their own ack instead of through sendResponse.
                sendHeartbeatAck();
                break;
            case 82:
                // WiFi 重连状态上报.
                sensorEvent.setData(PacketParser.parseWiFiStatus(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.WiFi_STATUS);
                notifyListener(sensorEvent);
                sendResponse(response.getFrame(),0);
                break;
            case 84:
                // RSSI 上报.
                RssiParam rssiParam = PacketParser.parseRssiParam(response.getData());  //解析完Rssi参数
                // RSSI is stored on the sensor rather than attached to the event, so listeners
                // read it from the event's sensor.
                sensor.setRssiParam(rssiParam);  //存放Rssi参数在仪器内
                sensorEvent.setEventType(SensorEvent.EventType.RSSI);
                notifyListener(sensorEvent);
                break;
            case 83:
                // 目前不处理
                busy = false;
                break;
        }
    }

    /**
     * 配置命令返回.
     * @param response
     */
    private void handleConfigReply(Packet response) {
        busy = true;
        SensorEvent sensorEvent = newErrorEvent();
        // Only sub command 19 parses the payload. The listed codes echo main, sub and response
        // code in a CONF_RESPONSE event, and any other code is reported as ERROR.
        switch (response.getFrame().getSubCmd()) {
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 32:
            case 33:
            case 34:
            case 35:
                // 指令回复, 共性处理 无需特殊处理
                fillConfResponse(sensorEvent, response.getFrame());
                notifyListener(sensorEvent);
                break;
            case 19:
                //保存电流校正参数返回
                sensorEvent.setData(PacketParser.parseCorrectData(response.getData()));
                sensorEvent.setEventType(SensorEvent.EventType.SAVED_CORRECT_PARAM);
                sensorEvent.setResponseCode(response.getFrame().getResponseCode());
                notifyListener(sensorEvent);
                break;
            default:
                notifyListener(sensorEvent);
                break;
        }
    }

    /**
     * 读取参数返回
     *
     * @param response
     */
    private void handleParamRead(Packet response) {
        busy = true;
        // Each sub command parses the payload into the matching Sensor setting. Unknown codes
        // change nothing but still produce the READ_RESPONSE event below.
        switch (response.getFrame().getSubCmd()) {
            case 16:
                // 读取传感器信息.
                PacketParser.fillSensorInfo(response.getData(), sensor);
                break;
            case 17:
                // 读取测量参数.
                sensor.setMeasurementParam(PacketParser.parseMeasurementParam(response.getData()));
                break;
            case 18:
                // 读取SN.
                sensor.setSN(PacketParser.parseSensorSerialNumber(response.getData()));
                break;
            case 19:
                // 读取校正数据.
                sensor.setCorrectData(PacketParser.parseCorrectData(response.getData()));
                break;
            case 20:
                // 读取网络参数.
                sensor.setWifiParam(PacketParser.parseWiFiParam(response.getData()));
                break;
            case 21:
                // 读取通讯参数.
                sensor.setCommParams(PacketParser.parseCommParams(response.getData()));
                break;
            case 22:
                // 读取关机参数.
                sensor.setAutoShutdownParam(PacketParser.parseAutoShutdownParam(response.getData()));
                break;
            case 24:
                // 读取发射率参数.
                sensor.setEmissivityParam(PacketParser.parseEmissivityParam(response.getData()));
                break;
                default:
                    break;
        }
        // One READ_RESPONSE event carrying the command pair and response code is sent for every
        // read reply, so listeners learn which setting was refreshed.
        SensorEvent sensorEvent = newErrorEvent();
        sensorEvent.setMainCmd(response.getFrame().getMainCmd());
        sensorEvent.setSubCmd(response.getFrame().getSubCmd());
        sensorEvent.setEventType(SensorEvent.EventType.READ_RESPONSE);
        sensorEvent.setResponseCode(response.getFrame().getResponseCode());
        notifyListener(sensorEvent);
    }

    private void handleUpdateReply(Packet response) throws InterruptedException{
        SensorEvent sensorEvent =  newErrorEvent();
        busy = true;
        switch (response.getFrame().getSubCmd()) {
            case 48:
                //升级请求报文返回
                if (response.getFrame().getResponseCode() != 0) {
                    sensorEvent.setEventType(SensorEvent.EventType.UPDATE_RESULT);
                    //版本相同
                    if (response.getFrame().getResponseCode() == 1) {
                        sensorEvent.setUpdateResult(SensorEvent.UpdateResult.SAME_VER);
                    } else {
                        //其他错误
                        sensorEvent.setUpdateResult(SensorEvent.UpdateResult.UPDATE_ERROR);
                    }
                } else {
                    enqueueAllPackets(sensorEvent);
                }
                break;
            // Replies to sub command 49, the code buildFirmwarePacket uses for chunks, only clear
            // busy; the event sent below remains ERROR.
            case 49:
                busy = false;
                break;
            case 50:
                handleLostPacketList(sensorEvent, response);
                break;
        }
        // Every upgrade reply produces exactly one event, whatever its sub command.
        notifyListener(sensorEvent);
    }

    /**
     * 处理传感器返回的缺失数据列表
     *
     * @param sensorEvent
     * @param response
     * @throws InterruptedException
     */
    private void handleLostPacketList(SensorEvent sensorEvent, Packet response) throws InterruptedException {
        sensorEvent.setEventType(SensorEvent.EventType.UPDATE_RESULT);
        List<Integer> lostDataList = new ArrayList<>();
        // parseIntList fills lostDataList and returns a status. 0xFFFF is reported as SUCCESS, 0
        // means the list holds chunk numbers to resend, and any other value is passed on as the
        // error code.
        int result = PacketParser.parseIntList(response.getData(), lostDataList);
        if (result == 0xFFFF) {
            sensorEvent.setUpdateResult(SensorEvent.UpdateResult.SUCCESS);
        } else if (result == 0) {
            //有丢失的数据

            FirmwareParam firmwareParam = sensor.getFirmwareParam();
            int msOffset = 0;
            for (int i = 0; i < lostDataList.size(); i++) {
                int packetNum = lostDataList.get(i);
                // Chunk numbers are 1-based while buildFirmwarePacket takes a 0-based index, and
                // numbers outside 1..total are skipped. For example, with 120 chunks, 0 and 121
                // are ignored and 5 resends index 4.
                if (packetNum < 1 || packetNum > firmwareParam.getTotalDataPacketNum()) {
                    continue;
                }
                Packet packet = buildFirmwarePacket(packetNum - 1, firmwareParam);
                packet.setTimestamp(System.currentTimeMillis());
                packet.setOffset(msOffset);
                // Each resent chunk gets an offset one connectTimeout later than the one before,
                // starting at 0.
                msOffset += NetTimeouts.connectTimeout;
                sender.enqueueMessage(packet);
            }

            sensorEvent.setUpdateResult(SensorEvent.UpdateResult.LOST_DATA);
        } else {
            sensorEvent.setUpdateResult(SensorEvent.UpdateResult.UPDATE_ERROR);
            sensorEvent.setErrorCode(result);
        }
    }

    /**
     * 加入升级报文至发送队列
     *
     * @throws InterruptedException
     */

    private void enqueueAllPackets(SensorEvent sensorEvent) throws InterruptedException {

        FirmwareParam firmwareParam = sensor.getFirmwareParam();
        int msOffset = 0;
        // Chunk indexes listed in DebugLog.values are not queued in this pass; when that list is
        // null every chunk is queued.
        for (int i = 0; i < firmwareParam.getTotalDataPacketNum(); i++) {
            if (DebugLog.values != null) {
                boolean inList = false;
                for (Integer val : DebugLog.values) {
                    if (i == val) {
                        inList = true;
                        break;
                    }
                }
                if (inList)
                    continue;
            }
            Packet packet = buildFirmwarePacket(i, firmwareParam);
            packet.setTimestamp(System.currentTimeMillis());
            packet.setOffset(msOffset);
            msOffset += NetTimeouts.connectTimeout;
            sender.enqueueMessage(packet);

        }
        sensorEvent.setEventType(SensorEvent.EventType.UPDATE_RESULT);
        sensorEvent.setUpdateResult(SensorEvent.UpdateResult.READY_TO_UPDATE);
        // Reports the chunk count of the full image, even when some chunks were skipped above.
        sensorEvent.setUpdateTotalPackCount(firmwareParam.getTotalDataPacketNum());
    }


    /**
     * Chunk index i starts at byte 20 + i * singlePacketSize of the firmware data, past a 20 byte
     * header, and the last chunk is cut at 20 + firmwareSize. For example, a size of 1000 with 256
     * byte chunks gives index 3 starting at 788 and a length of 1020 - 788 = 232.
     */
    private Packet buildFirmwarePacket(int index, FirmwareParam firmwareParam) {
        // Main 64, sub 49, packet type 1, with session and data length 0; the chunk body travels
        // as the attachment, not in data.
        Frame frame = Frame.create(64, 49, 1
                , 0, 0);

        byte[] data = firmwareParam.getData();
        int firmwareLen = (int) firmwareParam.getFirmwareSize();
        int singlePacketSize = firmwareParam.getSinglePacketSize();
        // 固件数据前有 20 字节头
        int currentPos = index * singlePacketSize + 20;
        if (currentPos + singlePacketSize > firmwareLen + 20) {
            singlePacketSize = (firmwareLen + 20) - currentPos;
        }
        SingleFirmwareData singleFirmwareData = new SingleFirmwareData();
        // The stored chunk number is index + 1, the same 1-based number the sensor later lists as
        // lost.
        singleFirmwareData.setDataPacketNum(index + 1);
        singleFirmwareData.setDataPacketSize(singlePacketSize);
        singleFirmwareData.setData(Arrays.copyOfRange(data, currentPos, currentPos + singlePacketSize));

        Packet packet = new Packet();
        packet.setFrame(frame);
        packet.setAttachment(singleFirmwareData);

        return packet;
    }

    //处理数据流响应

    private void onDataResponse(DataFlowResponse response) {
        // Stream packets that arrive before setStart(1) or after a stop are discarded.
        if (!collecting) {
            return;
        }
        // Updates the idle clock that onTick checks.
        lastDataTime = System.currentTimeMillis();
        int pkgNum = response.getPkgNum();  //pkgNum 包的流水号
        // Fast path: the expected number arrives while nothing is waiting in the cache, so it goes
        // straight to analysis. Example: expected 7, pkgNum 7, empty cache; it is queued and
        // expectedPkgNum becomes 8 at the end.
        if ((expectedPkgNum == pkgNum) && (dataCacheList.size() == 0)) {
            charValueQueue.add(response);
            lastEnqueuedPkgNum = pkgNum;

        } else {
            // A jump ahead marks each skipped number as lost and caches a zero-filled placeholder
            // of 250 values for it, not yet released. For example, expected 7 and pkgNum 10 adds
            // placeholders for 7, 8 and 9.
            if (pkgNum > expectedPkgNum) {//实际收到的包流水号大于期望收到的包流水号
                //缓存期望收到的包流水号到当前收到的包流水号之间的包
                int expected = expectedPkgNum;
                while (expected < pkgNum) {
                    if (!lostMap.containsKey(expected)) {
                        lostMap.put(expected, 0);
                        DataFlowResponse emptyResponse = new DataFlowResponse(expected, 1);
                        emptyResponse.setDeQueu(false);
                        emptyResponse.fillListZero(250);
                        cacheResponse(emptyResponse);
                    }
                    expected++;
                }
                // Set to the received number here and raised by one at the end, so after packet 10
                // the next expected number is 11.
                expectedPkgNum = pkgNum;
            } else if (pkgNum < expectedPkgNum) {
                // Late packets already released to analysis are dropped as duplicates.
                if (pkgNum <= lastEnqueuedPkgNum) {
                    return;
                }
                // A late packet that was missing is removed from lostMap, so it is not requested
                // again.
                if (lostMap.containsKey(pkgNum)) {
                    lostMap.remove(pkgNum);
                }
                // Offsets the increment at the end of the method, so a late packet leaves
                // expectedPkgNum where it was.
                expectedPkgNum--;
            }

        }

        // Once the cache is in use, every packet, including the current one, passes through it so
        // that analysis receives packets in sequence order.
        if (dataCacheList.size() != 0) {
            cacheResponse(response);
            // After 10 new cache entries, the missing numbers are requested again.
            if (10 <= cacheCount) {
                cacheCount = 0;
                retryLostPackets();
            }
            int max = 0;
            // Releases at most maxFetchCount entries from the head per call and stops at the first
            // entry not marked ready, such as a placeholder still waiting for its packet.
            while (max < maxFetchCount) {
                if (dataCacheList.size() == 0) {
                    break;
                }
                DataFlowResponse data = dataCacheList.get(0);
                if ((data != null) && (data.isDeQueu())) {
                    charValueQueue.add(data);
                    lastEnqueuedPkgNum = data.getPkgNum();
                    dataCacheList.remove(0);
                } else {
                    break;
                }
                max++;
            }

        }
        expectedPkgNum++;   //期望的下一个包流水号
    }

    /**
     * Adds a packet to the cache or replaces an entry equal to it, as decided by
     * DataFlowResponse.equals; only additions count toward cacheCount. The list is re-sorted by
     * DataFlowResponse's natural order after each call.
     */
    private void cacheResponse(final DataFlowResponse response) {
        if (dataCacheList.contains(response)) {
            int index = dataCacheList.indexOf(response);
            if (index >= 0) {
                dataCacheList.set(index, response);
            }
        } else {
            dataCacheList.add(response);
            cacheCount++;
        }
        Collections.sort(dataCacheList);
    }


    /**
     * Consumer thread: takes stream packets, pools their float values and analyses them in blocks
     * of exactly 1024, so leftovers wait for the next packet. For example, three packets of 500
     * values give one block and keep 476. It exits when collecting is false at the loop check or
     * when interrupted while waiting in take.
     */
    private void startCalcThread() {
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (collecting) {
                    try {
                        DataFlowResponse flowResponse = charValueQueue.take();   //取值
                        allFloatData.addAll(flowResponse.getData());
                        if (allFloatData.size() >= 1024) {
                            List<Float> datas = new ArrayList<>();
                            allFloatData.drainTo(datas, 1024); //把数据由队列形式转移到list
                            if (datas.size() == 1024) {
                                DataFlowInfo flowInfo = DataFlowAnalyzer.analyze(datas);  //平均值,有效值等分析
                                // Timing and loss fields are copied from the packet that completed
                                // the block, not from the earlier packets in it.
                                flowInfo.setWaveType(flowResponse.getWaveType());
                                flowInfo.setAnalysisTime(flowResponse.getAnalysisTime());
                                flowInfo.setHandleTime(flowResponse.getHandleTime());
                                flowInfo.setNotifyTime(System.currentTimeMillis());
                                flowInfo.setLostRate(flowResponse.getLostRate());
                                busy = true;
                                SensorEvent event = newErrorEvent();
                                event.setData(flowInfo);
                                event.setEventType(SensorEvent.EventType.DATA_STREAM);
                                notifyListener(event);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        calcThread.start();
    }



    @Override
    public void onTick(long l) {

        // lastDataTime is 0 before the first stream packet and after a stop, so no idle report is
        // made then. After that, an end-of-collection event is sent on every tick while no new
        // data arrives.
        if (lastDataTime > 0) {
            int used = (int) ((System.currentTimeMillis() - lastDataTime) / 1000l);
            if (used > idleSeconds) {
                DataFlowInfo flowInfo = new DataFlowInfo();
                flowInfo.setCollectEnd(true);
                busy = true;
                SensorEvent event = newErrorEvent();
                event.setData(flowInfo);
                event.setEventType(SensorEvent.EventType.DATA_STREAM);
                notifyListener(event);
            }
        }
    }

    @Override
    public void onFinish() {
        // When the countdown ends and nothing is recorded as lost, packet 0 is requested; while
        // lost entries exist, nothing is sent.
        timer.reset();
        Log.d("Handler","onFinish: >>>>>>>>>>>>> 倒计时结束 <<<<<<<<<<<");
        if (lostMap.size() == 0) {
            List<Integer> lostList = new ArrayList<>();
            lostList.add(0);
            sendLostRequest(lostList);
            Log.d("Handler","onFinish: >>>>>>>>>>>>> 获取丢失包0 <<<<<<<<<<<");
        }

    }

    /**
     * 尝试获取丢包数据
     */
    public void retryLostPackets() {
        // Each lost number is requested up to maxFetchCount times and given up on the call after
        // its third request. Its placeholder in the cache is then marked ready, so zero values are
        // released in its place, and it leaves lostMap. ConcurrentHashMap iteration permits
        // removal during the loop.
        List<Integer> retryList = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = lostMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int pkgNum = entry.getKey();
            int times = entry.getValue();
            if (times < maxFetchCount) {
                retryList.add(pkgNum);
                entry.setValue(++times);
            } else {
                for (DataFlowResponse response : dataCacheList) {
                    if (pkgNum == response.getPkgNum()) {
                        response.setDeQueu(true);
                    }
                }
                lostMap.remove(pkgNum);
            }
        }

        // No request is sent when nothing is left to retry.
        if (retryList.size() > 0) {
            sendLostRequest(retryList);
        }
    }

    /**
     * Resets the waveform state for a new download; parseWaveData builds the WaveData that later
     * frames fill in.
     */
    private void startWave(Packet request) {
        lastRecvTime = System.currentTimeMillis();
        waveReceiving = true;
        busy = false;
        allFramesReceived = false;
        retryCount = 0;
        //接受到波形命令时, 构造接受波形的对象.
        waveData = PacketParser.parseWaveData(request.getData());
    }

    /**
     * 处理收到的波形数据包.
     *
     * @param sensorEvent
     * @param request
     * @throws InterruptedException
     */
    private void handleWaveData(SensorEvent sensorEvent, Packet request) throws InterruptedException {
        // Frames that arrive without a preceding start packet, or after a download ended, are
        // ignored.
        if (!waveReceiving) {
            return;
        }
        lastRecvTime = System.currentTimeMillis();
        busy = false;
        PacketParser.fillWaveData(request.getData(), waveData);
        // 接收完传感器发生的波形数据包时, 需要判断是否已经接收全了.
        allFramesReceived = true;
        for (Map.Entry<Integer, Boolean> entry : waveData.getRecvdFrameMap().entrySet()) {
            if (!entry.getValue()) {
                allFramesReceived = false;
                break;
            }
        }
        if (allFramesReceived) {
            Log.e("Handler","handleWaveData: 数据接收完毕");
            StaticHolder.handle = null;
            //波形和谱线
            if(waveData.getCurrentRecievedType() == WaveData.RecievedType.WAVE && waveData.isHaveSpectrum())
            {
                waveData.setCurrentRecievedType(WaveData.RecievedType.SPECTRUEM);
                retryCount =0;
                waveData.initLostFrameMap(waveData.getSpecFramesNum());
                waveData.updateRecvdFrameMap(0,true);
                sendWaveRequest(100);
                lastRecvTime = System.currentTimeMillis() + 1000;
            }else{

                // Otherwise the download is finished: a no-loss reply closes it, and the event
                // carries the data as WAVE_DATA after calSpectrum runs on it.
                waveData.setCurrentRecievedType(WaveData.RecievedType.NONE);
                sendWaveRequest(100);
                waveReceiving = false;
                busy = true;
                retryCount = 0;
                sensorEvent.setEventType(SensorEvent.EventType.WAVE_DATA);
                sensorEvent.setData(waveData);
                waveData.calSpectrum();
            }
        } else {
            // When the current frame number equals the total frame count while gaps remain, the
            // missing frame numbers are requested.
            if (waveData.getCurrentFramesNum() == waveData.getTotalFramesNum()) {
                Log.e("Handler","handleWaveData: 数据接收失败，重新获取丢失包");
                //  发送上次最后一包丢包情况.
                sendLostPackets(100);
            }
        }
    }

    /**
     * 发送无丢包 (0xFFFF) 的丢包应答.
     */
    private void sendWaveRequest(int offset) {
        // Main 16, sub 3, type 4 with a single 0xFFFF entry and a count of 0, the same message
        // sendLostPackets sends when nothing is missing.
        Frame frame = Frame.create(16, 3, 4, 0, 0);
        Packet reply = new Packet(sensor, frame);
        reply.setTimestamp(System.currentTimeMillis());
        reply.setOffset(offset);
        LostData lostData = new LostData();
        lostData.setWaveType(waveData.getMdf().getWaveformType());
        lostData.setPacketCnt(0);
        List<Integer> list = new ArrayList<>();
        list.add(0xFFFF);
        lostData.setLostDataNumber(list);
        reply.setAttachment(lostData);
        sender.enqueueMessage(reply);
    }

    private void sendLostPackets(int offset) {
        Frame frame = Frame.create(16, 3, 4, 0, 0);
        Packet reply = new Packet(sensor, frame);
        reply.setTimestamp(System.currentTimeMillis());
        reply.setOffset(offset);
        LostData lostData = new LostData();
        lostData.setWaveType(waveData.getMdf().getWaveformType());
        List<Integer> list = new ArrayList<>();
        // Collects each frame number still marked false. The count is set before 0xFFFF is added,
        // so an empty result goes out as count 0 with the 0xFFFF entry.
        for (Map.Entry<Integer, Boolean> entry : waveData.getRecvdFrameMap().entrySet()) {
            if (!entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        Log.e("Handler", "丢失包个数: "+list.size()+" - " +
                Arrays.toString(list.toArray()));
        lostData.setPacketCnt(list.size());
        if (list.size() == 0) {
            list.add(0xFFFF);
        }
        // Sorted ascending whatever the map's iteration order.
        Collections.sort(list);
        lostData.setLostDataNumber(list);
        reply.setAttachment(lostData);
        sender.enqueueMessage(reply);
    }

    /**
     * 发送获取丢包请求报文
     *
     * @param lostPacketList
     */
    public void sendLostRequest(List<Integer> lostPacketList) {
        // Same frame as the wave requests, but the wave type comes from the sensor. The caller's
        // list is modified in place: 0xFFFF is appended when it is empty, and the list is sorted.
        Frame frame = Frame.create(16, 3, 4, 0, 0);
        Packet reply = new Packet(sensor, frame);
        reply.setTimestamp(System.currentTimeMillis());
        LostData lostData = new LostData();
        lostData.setWaveType(sensor.getWaveType());
        lostData.setPacketCnt(lostPacketList.size());
        if (lostPacketList.size() == 0) {
            lostPacketList.add(0xFFFF);
        }
        Collections.sort(lostPacketList);
        lostData.setLostDataNumber(lostPacketList);
        reply.setAttachment(lostData);
        sender.enqueueMessage(reply);
    }

    /**
     * 检查是否超时
     * 如果 正在接受波形数据, 且超过30秒未收到数据.
     * 如果有丢包,重发获取丢包请求,
     * 如果没有丢包, 则发送握手包
     */
    public void checkTimeout() {
        // After 30 s without wave data the missing frames are requested again, up to maxRetry
        // times. With retryCount at 3 the download is abandoned, and a COLLECT_ERROR event for
        // command 16/2 goes through sender.enqueueEvent instead of the listener.
        if (waveReceiving) {
            if (isTimeout(30 * 1000)) {
                if (retryCount >= maxRetry) {
                    // 达到最大重传次数, 放弃本次接收.
                    waveReceiving = false;
                    retryCount = 0;
                    // 上报超时事件.
                    SensorEvent timeoutEvent = new SensorEvent();
                    timeoutEvent.setEventType(SensorEvent.EventType.COLLECT_ERROR);
                    timeoutEvent.setError(SensorEvent.SensorEventError.COLLECT_ERROR);
                    timeoutEvent.setSensor(sensor);
                    timeoutEvent.setMainCmd(16);
                    timeoutEvent.setSubCmd(2);
                    sender.enqueueEvent(timeoutEvent);
                } else {
                    // 发送上次最后一包丢包.
                    sendLostPackets(0);
                    // Restarts the 30 s window so the next retry waits a full period.
                    lastRecvTime = System.currentTimeMillis();
                    retryCount++;
                }
            }
        }
    }

    private boolean isTimeout(int timeoutMillSeconds) {
        // Milliseconds since lastRecvTime. After a spectrum switch lastRecvTime lies 1 s in the
        // future, so the elapsed value is negative until that second passes.
        int timeout = (int) (System.currentTimeMillis() - lastRecvTime);
        return timeout > timeoutMillSeconds;
    }

    private void sendHeartbeatAck() {
        // Type 8 reply to command 16/81 with response code 0; the packet carries no data array of
        // its own.
        Frame frame = Frame.createWithCode(16, 81, 8, 0, 34, 0);
        // 心跳包内容不填, 即为 34 个字节的 0.
        Packet reply = new Packet(sensor, frame);
        sender.enqueueMessage(reply);
    }

    /**
     * 接收到传感器上报的报文时, 需要给传感器一个应答的报文头.
     */
    private void sendResponse(Frame requestFrame, int responseCode) {
        // Echoes the request's command pair with packet type 8, session 0 and a data length of 2.
        Frame frame = Frame.createWithCode(requestFrame.getMainCmd(), requestFrame.getSubCmd(), 8,
                0, 2, responseCode);
        Packet reply = new Packet(sensor, frame);
        sender.enqueueMessage(reply);
    }

    private void fillConfResponse(SensorEvent sensorEvent, Frame frame) {
        sensorEvent.setEventType(SensorEvent.EventType.CONF_RESPONSE);
        sensorEvent.setResponseCode(frame.getResponseCode());
        sensorEvent.setMainCmd(frame.getMainCmd());
        sensorEvent.setSubCmd(frame.getSubCmd());
    }

    /**
     * Reflects the last write by a packet handler or by the calculation thread.
     */
    public boolean isBusy() {
        return busy;
    }

    public void setStart(int i) {
        // A value of 1 starts the stream flow with a new calculation thread and a new countdown
        // timer.
        if (1 == i) {
            collecting = true;
            startCalcThread();
            timer = new CountDownHelper(collectTimeout, timerInterval);
            timer.setListener(this);
            timer.start();
        } else {
            // Any other value stops the flow. Buffers are cleared and replaced with new empty ones
            // and counters return to their start values. Then collecting is cleared, the timer
            // cancelled and the calculation thread interrupted so it leaves take().
            dataCacheList.clear();
            lostMap.clear();
            charValueQueue.clear();
            allFloatData.clear();
            System.gc();
            dataCacheList = Collections.synchronizedList(new LinkedList<DataFlowResponse>());
            charValueQueue = new LinkedBlockingQueue<>();
            lostMap = new ConcurrentHashMap<>();
            allFloatData = new LinkedBlockingQueue<>();
            cacheCount = 0;
            expectedPkgNum = 0;
            lastEnqueuedPkgNum = -1;
            lastDataTime = 0;
            DebugLog.logDataFlow(" ========== 数据流盘采集停止" +
                    " DataCacheList=" + dataCacheList.size() +
                    ",mLostMap=" + lostMap.size() +
                    ",mCharValueCalcQueue=" + charValueQueue.size() +
                    ",mAllFloatDatas.size=" + allFloatData.size() + "========== ");
            collecting = false;
            timer.cancel();
            if (calcThread != null) {
                calcThread.interrupt();
            }
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
