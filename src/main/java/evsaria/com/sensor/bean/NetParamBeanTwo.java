/*
 * Wraps one list of ParamNetBean entries under params; the list is null until set and is kept by
 * reference.
 */
package evsaria.com.sensor.bean;

import java.util.List;

public class NetParamBeanTwo{
   private List<ParamNetBean> params;

    public List<ParamNetBean> getParams() {
        return params;
    }

    public void setParams(List<ParamNetBean> params) {
        this.params = params;
    }
}
