/*
 * Wraps a list of ParamBean entries, read through its single getter.
 */
package evsaria.com.sensor.bean;

import java.util.List;

public class NetParamBean {
    private List<ParamBean> params;

    public List<ParamBean> getParams() {
        return params;
    }
}
