/*
 * Groups history entries by year-month and then by day title; each day entry carries a title, a
 * time, a conclusion text and a measure ID.
 */
package evsaria.com.sensor.bean;

import java.util.ArrayList;

public class HistoryListBean {
    public String YearMonth;
    public ArrayList<MonthDay> monthDays = new ArrayList<>();

    public class MonthDay {
        public String title;
        public ArrayList<Day> days = new ArrayList<>();
        public class Day {
            public String title;
            public String time;
            public String hasConclusion;
            public String measureId;
        }
    }
}
