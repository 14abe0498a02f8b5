package evsaria.com.sensor;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.bean.UserDatasBean;

/**
 * Changes the signed-in user's password: the forgotten-password form (verify code and new
 * password, PUT /v1/users/{account}) with the user's own account filled in.
 */
public class ModifyPasswordActivity extends ForgetPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.modify_password);
        UserDatasBean user = DataSupport.findFirst(UserDatasBean.class);
        if (user != null) {
            EditText account = (EditText) findViewById(R.id.register_account);
            account.setText(user.getAccount());
            account.setEnabled(false);
        }
    }
}
