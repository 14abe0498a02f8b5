package evsaria.com.sensor.mine;

import android.os.Bundle;

/**
 * A field record from the field history ("measureId", "name"): shown by ShowHistoryActivity,
 * which reads the name as "title".
 */
public class ShowFieldHistoryActivity extends ShowHistoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }
}
