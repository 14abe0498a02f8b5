/*
 * Groups vibration records under a year-month and then month-day titles, with both lists starting
 * empty.
 */
package evsaria.com.sensor.bean;

import java.util.ArrayList;

public class HistoryVibLisstBean {
    public String YearMonth;
    public ArrayList<MonthDay> monthDays = new ArrayList<>();

    public class MonthDay {
        public String title;
        public ArrayList<VibrationNetBean.DataBeanX.DataBean> days = new ArrayList<>();
    }
}
