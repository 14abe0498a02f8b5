/*
 * Groups two device contracts. One starts and stops acquisition, sends update bytes, and applies
 * WiFi and measurement settings; the other requests sensor info. Every method may throw
 * NotConnectException.
 */
package device;

import exception.NotConnectException;

import parm.MeasurementParam;
import parm.StartAcqParamEx;
import parm.WiFiParam;

public interface DeviceApi 
{
	public interface DeviceController
	{
		public void startAcquisitionEx(final StartAcqParamEx acqParam)
				throws NotConnectException;
		
		public void stopAcquisition()
				throws NotConnectException;
		
		public boolean update(final byte[] data)
				throws NotConnectException;
		
		public void confWiFiParam(final WiFiParam param)
				throws NotConnectException;
		
		public void confMeasurementParam(final MeasurementParam param)
				throws NotConnectException;
	}
	
	public interface SensorInfoReader
	{
		public void readSensorInfo()
				throws NotConnectException;
	}
}
