/*
 * Lets the user pick bearings from the bundled bearing.db. search reloads the list for the typed
 * model text, and a tap either stores the first of two picks or finishes with the result.
 */
package evsaria.com.sensor.meansure;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import evsaria.com.sensor.R;
import evsaria.com.sensor.connection.DatabaseManager;

/**
 * Picks a bearing (two when started with hasSecond "yes") from T_SYS_BEARING and returns result
 * code 2 with string lists "first" and "second": BPFO, BPFI, BSF, FTF, model name.
 */
public class ChooseBearingVersionActivity extends AppCompatActivity {

    private SQLiteDatabase db;
    /**
     * rows and names are parallel lists: names.get(i) is the label for rows.get(i), so one list
     * position indexes both.
     */
    private final ArrayList<ArrayList<String>> rows = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    /**
     * Null until the first pick when hasSecond is set; otherwise it stays null.
     */
    private ArrayList<String> first;
    private boolean hasSecond;
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bearing_version);
        hasSecond = "yes".equals(getIntent().getStringExtra("hasSecond"));
        hint = (TextView) findViewById(R.id.choose_bearing_hint);
        // DatabaseManager.init must have run before this, since openDatabase reads the stored
        // context.
        db = DatabaseManager.getInstance().openDatabase("bearing.db");
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) findViewById(R.id.choose_bearing_list);
        list.setAdapter(listAdapter);
        // An empty text gives the pattern %%, which lists every bearing.
        search("");
        ((EditText) findViewById(R.id.choose_bearing_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With hasSecond, the first tap stores its row and changes the hint, and the
                // second tap returns the stored row as first and the new one as second. Without
                // hasSecond, one tap returns that row as first and an empty list as second.
                if (hasSecond && first == null) {
                    first = rows.get(position);
                    hint.setText(R.string.choose_second_bearing);
                    return;
                }
                ArrayList<String> chosen = rows.get(position);
                Intent data = new Intent();
                data.putStringArrayListExtra("first", first != null ? first : chosen);
                data.putStringArrayListExtra("second", first != null ? chosen : new ArrayList<String>());
                // Pressing back instead leaves the default canceled result with no data.
                setResult(2, data);
                finish();
            }
        });
    }

    private void search(String model) {
        rows.clear();
        names.clear();
        Cursor c = db.rawQuery("select BPFO, BPFI, BSF, FTF, BearingNum, FactoryName from T_SYS_BEARING"
                + " where BearingNum like ? order by BearingNum", new String[]{"%" + model + "%"});
        while (c.moveToNext()) {
            ArrayList<String> row = new ArrayList<>();
            // Only the first five columns go into a row, in query order: BPFO, BPFI, BSF, FTF and
            // BearingNum. FactoryName appears only in the label.
            for (int i = 0; i < 5; i++) {
                row.add(c.getString(i));
            }
            rows.add(row);
            names.add(c.getString(4) + "  " + c.getString(5));
        }
        c.close();
        listAdapter.notifyDataSetChanged();
    }
}
