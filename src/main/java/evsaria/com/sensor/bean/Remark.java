/*
 * Turns a JSON array of remark objects into a list of Remark instances. Remark has getters only,
 * so getList sets every field through the nested Builder and picks which keys to copy from each
 * element's type.
 */
package evsaria.com.sensor.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remark {

    private String time;
    private int type;
    private String msgRemark;
    private String detailedRemark; // type不为0和2时才解析此字段

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getMsgRemark() {
        return msgRemark;
    }

    public String getDetailedRemark() {
        return detailedRemark;
    }

    /**
     * 将JSON数组解析为备注列表
     */
    public static List<Remark> getList(String jsonStr) {
        // A list is always returned: if the text is not a JSON array, the constructor below
        // throws, the exception is printed and the list comes back empty.
        List<Remark> remarks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            JSONObject obj = null;
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                // Elements that are not objects, such as numbers or nested arrays, are skipped
                // instead of failing the whole parse.
                if (obj == null) {
                    continue;
                }
                // optInt gives 0 when type is absent, so such entries take this branch, and absent
                // string keys become empty strings. Here detailedRemark stays null even when
                // present, while {"type":1,"detailedRemark":"d"} keeps "d".
                if (obj.optInt("type") == 0 || obj.optInt("type") == 2) {
                    Remark mRemark = new Builder().setType(obj.optInt("type")).setTime(obj.optString("time"))
                            .setMsgRemark(obj.optString("msgRemark")).build();
                    remarks.add(mRemark);
                } else {
                    Remark mRemark = new Builder().setType(obj.optInt("type")).setTime(obj.optString("time"))
                            .setMsgRemark(obj.optString("msgRemark"))
                            .setDetailedRemark(obj.optString("detailedRemark")).build();
                    remarks.add(mRemark);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return remarks;
    }

    public static class Builder {
        private Remark remark;

        /**
         * Each Builder wraps one fresh Remark, and build returns that same object, so a setter
         * called after build changes the Remark already handed out.
         */
        public Builder() {
            if (remark == null) {
                remark = new Remark();
            }
        }

        public Builder setTime(String time) {
            remark.time = time;
            return this;
        }

        public Builder setType(int type) {
            remark.type = type;
            return this;
        }

        public Builder setMsgRemark(String msgRemark) {
            remark.msgRemark = msgRemark;
            return this;
        }

        public Builder setDetailedRemark(String detailedRemark) {
            remark.detailedRemark = detailedRemark;
            return this;
        }

        public Remark build() {
            return remark;
        }

    }
}
