/*
 * Shows a terms-agreement screen that gates a login. Two separate consent checkboxes and an "agree
 * all" box are kept in step, and OK is enabled only when all three are checked. The rows open
 * TermDetailActivity for document index 0 or 2. OK starts LoginManager.login with this activity as
 * the completion listener, onComplete closes the screen, and onActivityResult passes the Facebook
 * result back.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.LoginManager$CompleteListener;

import com.cysanix.adf.photopunch.R;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

public class TermActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        LoginManager$CompleteListener {

    CheckBox agreeAllCheckBox;
    CheckBox agreeServiceCheckBox;
    CheckBox agreePrivateCheckBox;
    LinearLayout serviceLayout;
    LinearLayout privateInfoLayout;
    Button cancelButton;
    Button okButton;

    private void initViews() {
        agreeAllCheckBox = (CheckBox) findViewById(R.id.cb_agree_all);
        agreeServiceCheckBox = (CheckBox) findViewById(R.id.cb_agree_service);
        agreePrivateCheckBox = (CheckBox) findViewById(R.id.cb_agree_private2);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        privateInfoLayout = (LinearLayout) findViewById(R.id.ll_privite_info2);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        okButton = (Button) findViewById(R.id.bt_ok);
    }

    private void setListeners() {
        // "Agree all" takes a click listener, not a checked-change one. syncAgreeAllCheckBox sets
        // it in code, which fires checked-change but not onClick. With service and private both
        // checked, unchecking private syncs "all" to false. A checked-change handler on "all"
        // would then also uncheck service.
        agreeAllCheckBox.setOnClickListener(this);
        agreeServiceCheckBox.setOnCheckedChangeListener(this);
        agreePrivateCheckBox.setOnCheckedChangeListener(this);
        serviceLayout.setOnClickListener(this);
        privateInfoLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Runs once after wiring, so OK starts in a state that matches the boxes' initial layout
        // states.
        updateOkButtonState();
    }

    private void updateOkButtonState() {
        // Because "all" is synced to the other two, this holds exactly when both individual boxes
        // are checked.
        okButton.setEnabled(agreeAllCheckBox.isChecked() && agreeServiceCheckBox.isChecked() && agreePrivateCheckBox.isChecked());

    }

    private void syncAgreeAllCheckBox() {
        boolean agreeAll = agreeServiceCheckBox.isChecked() && agreePrivateCheckBox.isChecked();
        agreeAllCheckBox.setChecked(agreeAll);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sync must run before the update, because updateOkButtonState reads the just-synced
        // "agree all" box.
        switch (buttonView.getId()) {
            case R.id.cb_agree_service:
            case R.id.cb_agree_private2:
                syncAgreeAllCheckBox();
                updateOkButtonState();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // onClick runs after the toggle, so isChecked is already the new state. Each
            // setChecked fires onCheckedChanged. Checking "all" with both boxes clear briefly
            // syncs it back to false after service is set, then to true again once private is set,
            // so it ends consistent.
            case R.id.cb_agree_all:
                boolean agree = agreeAllCheckBox.isChecked();
                agreeServiceCheckBox.setChecked(agree);
                agreePrivateCheckBox.setChecked(agree);
                break;
            case R.id.ll_service:
                // Indexes 0 and 2 select entries in TermDetailActivity's titles and urls arrays.
                // Index 1 is not opened from this screen.
                TermDetailActivity.startActivity(this, 0);
                break;
            case R.id.ll_privite_info2:
                TermDetailActivity.startActivity(this, 2);
                break;
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_ok:
                // 10002 is the request code that onActivityResult routes to the Facebook callback.
                LoginManager.getInstance().login(this, 10002, this);
                break;
        }
    }

    /**
     * Closes this screen once LoginManager reports completion.
     */
    @Override
    public void onComplete() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login started from the OK button answers here, under 10002.
        if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
            FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);

        initViews();

        setListeners();
    }
}
