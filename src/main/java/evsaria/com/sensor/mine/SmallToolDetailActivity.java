/*
 * Displays one bearing's name and its four fault-frequency ratios, passed as intent extras, each
 * formatted into its own label string. The toolbar's back icon closes the screen.
 */
package evsaria.com.sensor.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import evsaria.com.sensor.R;

/**
 * A bearing's fault frequencies (multiples of the shaft speed) from SmallToolsActivity's extras
 * bpfi, bpfo, bsf, ftf and name.
 */
public class SmallToolDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_tool_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.small_tool_toolbar);
        // An empty title keeps the action bar from showing the activity label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.bearing_detail_name)).setText(extras.getString("name"));
        // getDouble yields 0.0 for a missing key, so an absent ratio shows as "0.0".
        show(R.id.bearing_detail_bpfi, R.string.bearing_bpfi, extras.getDouble("bpfi"));
        show(R.id.bearing_detail_bpfo, R.string.bearing_bpfo, extras.getDouble("bpfo"));
        show(R.id.bearing_detail_bsf, R.string.bearing_bsf, extras.getDouble("bsf"));
        show(R.id.bearing_detail_ftf, R.string.bearing_ftf, extras.getDouble("ftf"));
    }

    /**
     * The label resource takes the value as its format argument, written by String.valueOf: 4.95
     * gives "4.95" and 3.0 gives "3.0".
     */
    private void show(int viewId, int labelId, double value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId, String.valueOf(value)));
    }
}
