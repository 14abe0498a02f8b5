/*
 * Event message that carries an EventType, the Sensor involved, an optional SensorEventError with
 * a numeric error code, a response code, main and sub command codes, a free-form data object, and
 * a firmware-update result with a pack count. EventType lists the kinds of notice, UpdateResult
 * lists the update outcomes, and SensorEventError lists the failure kinds. create builds an event
 * with only the type set. Every other field is filled by setters and otherwise keeps its default
 * of null or 0.
 */
package sensor;

import java.io.Serializable;

/**
 * 传感器消息事件模型类
 *
 */
public class SensorEvent implements Serializable {

	private static final long serialVersionUID = 673015322992384033L;

	/**
	 * 事件类型枚举
	 *
	 */
	public enum EventType {
        /** 接入设备成功通知 */
        CONNECT,
        /** 断开设备成功通知 */
        DISCONNECT,
        /** 断开设备失败通知 */
        DISCONNECT_WARINNING,
        /** 关闭UDP服务器通知 */
        UDP_SERVER_CLOSED,
        /** 启动UDP服务器失败通知 */
        UDP_START_FAILED,
        /** 关闭TCP服务器通知 */
        TCP_SERVER_CLOSED,
        /** 接入设备失败通知 */
        CONNECT_FAILED,
        /** 测量数据超时通知 */
        COLLECT_TIMEOUT,
        /** 数据接收超时通知 */
        TIMEOUT,
        /** 收到心跳数据包 */
        HEARTBEAT,
        /** 收到信号强度事件 */
        RSSI,
        /** 更新程序进度 */
        UPDATE,
       /** 接收到波形数据 */
        WAVE_DATA,
        DATA_STREAM,
       /** 特征值数据通知**/
        CHARACTER_VALUE,
       /** 温度值通知 */
        TEMPERATURE,
       /** 电池电压通知 */
        VOLTAGE,
       /** 已保存校正参数通知*/
        SAVED_CORRECT_PARAM,
       /** 当前校正参数通知 */
        CURRENT_CORRECT_PARAM,
       /** WiFi当前状态通知(相对于传感器来说，当前的状态) */
        WiFi_STATUS,
       /** 配置响应通知 */
        CONF_RESPONSE,
       /** 读响应通知 */
        READ_RESPONSE,
       /** 升级响应通知  */
        UPDATE_RESULT,
       /** 错误通知 */
        ERROR,
       /** 查询响应通知 */
        QUERY_RESPONSE,
       /** 测量数据错误 */
        COLLECT_ERROR

	}

	/**
	 * 升级结果提示
	 *
	 */
	public enum UpdateResult {
		/** 准备升级 */
		READY_TO_UPDATE,
		/** 升级成功 */
		SUCCESS,
		/** 升级进度 */
		PROGRESS,
		/** 数据丢失 */
		LOST_DATA,
		/** 升级错误 */
		UPDATE_ERROR,
		/** 解密错误 */
		DES_ERROR,
		/** 与当前版本相同 */
		SAME_VER,
		/** 升级文件魔术字错误 */
		MAGIC_ERROR
	}

	/**
	 * 事件错误枚举
	 *
	 */
	public enum SensorEventError {
		/** 接收错误 */
		RECV_ERROR,
		/** 发送错误 */
		SEND_ERROR,
		/** 配置错误 */
		CONN_ERROR,
		/** 消息队列发送错误 */
		SEND_QUEUE_ERROR,
		/** 消息队列接收错误 */
		RECV_QUEUE_ERROR,
		/** 校验和错误 */
		CRC_ERROR,
		/** 错误报文 */
		WRONG_MESSAGE,
		/** 测量数据错误 */
		COLLECT_ERROR,
		/**
		 * nameForError has no case for this constant, so it maps to the fallback label.
		 */
		DATA_PARSE_ERROR,
	}

	/** 事件类型 */
	private EventType eventType = null;

	/** 传感器对象 */
	private Sensor sensor = null;

	/** 事件错误 */
	private SensorEventError error = null;

	/** 事件数据 */
	private Object data = null;

	/** 错误码 */
	private int errorCode = 0;

	/** 响应码 */
	private int responseCode = 0;


	private int mainCmd = 0;
	private int subCmd = 0;

	/**
	 * Null unless set; WiFiSensor.update sets MAGIC_ERROR here when the magic-word check fails.
	 */
	private UpdateResult updateResult;

	private int updateTotalPackCount = 0;

	/**
	 * Same as the no-argument constructor followed by setEventType; the sensor, error and data
	 * stay null.
	 */
	public static SensorEvent create(EventType type){
		SensorEvent event = new SensorEvent();
		event.setEventType(type);
		return event;
	}

	public SensorEvent(){

	}

	/**
	 * Maps an error to its display label with a switch. A null argument throws
	 * NullPointerException, and a constant with no case falls through to the fallback label after
	 * the switch.
	 */
	public static String nameForError(SensorEventError error){
		switch(error){
		case COLLECT_ERROR:
			return "采集错误";
		case CONN_ERROR:
			return "配置错误";
		case CRC_ERROR:
			return "CRC错误";
		case RECV_ERROR:
			return "接收错误";
		case RECV_QUEUE_ERROR:
			return "接收队列错误";
		case SEND_ERROR:
			return "发送错误";
		case SEND_QUEUE_ERROR:
			return "发送队列错误";
		case WRONG_MESSAGE:
			return "报文错误";
		}
		// Reached for DATA_PARSE_ERROR, the one SensorEventError constant with no case above.
		return "未识别";
	}
	/**
	 *
	 * @return eventType 事件类型
	 */
	public EventType getEventType() {
		return eventType;
	}

	/**
	 *
	 * @param eventType
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 *
	 * @return sensor
	 */
	public Sensor getSensor() {
		return sensor;
	}

	/**
	 *
	 * @param sensor 传感器对象
	 */
	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	public SensorEventError getError() {
		return error;
	}

	public void setError(SensorEventError error) {
		this.error = error;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Untyped payload; readers must cast it to whatever type the producer stored.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getMainCmd() {
		return mainCmd;
	}

	public void setMainCmd(int mainCmd) {
		this.mainCmd = mainCmd;
	}
	public int getSubCmd() {
		return subCmd;
	}
	public void setSubCmd(int subCmd) {
		this.subCmd = subCmd;
	}

	public UpdateResult getUpdateResult() {
		return updateResult;
	}

	public void setUpdateResult(UpdateResult updateResult) {
		this.updateResult = updateResult;
	}

	public int getUpdateTotalPackCount() {
		return updateTotalPackCount;
	}

	public void setUpdateTotalPackCount(int updateTotalPackCount) {
		this.updateTotalPackCount = updateTotalPackCount;
	}

}
