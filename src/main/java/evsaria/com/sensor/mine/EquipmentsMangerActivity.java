/*
 * Hosts AllEquipmentsFragment in the frame_content container below a toolbar whose back icon
 * finishes the activity.
 */
package evsaria.com.sensor.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import evsaria.com.sensor.R;

public class EquipmentsMangerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_equipments_manger );
        initToolbar();
        // A new fragment is created on each onCreate, including after recreation.
        showFragment( new AllEquipmentsFragment() );
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.free_measure_toolbar );
        toolbar.setTitle( "" );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( R.drawable.back );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );
    }

    public void showFragment(Fragment fragment) {
        // A fragment already added is skipped; otherwise it replaces whatever frame_content holds,
        // tagged with its class name so it can be looked up by that tag.
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace( R.id.frame_content, fragment, fragment.getClass().getName() )
                    .commit();

        }
    }

}
