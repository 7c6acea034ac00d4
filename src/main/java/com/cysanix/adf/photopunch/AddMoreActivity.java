package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;

import com.cysanix.adf.photopunch.R;

/**
 * Posts the exported image to the server as a board, with the typed description, public or
 * private, and optionally shared on Facebook. The image path comes in the upload.filename extra;
 * RESULT_OK tells the export screen the post is done.
 */
public class AddMoreActivity extends Activity {
    static final String TAG = AddMoreActivity.class.getSimpleName();

    View closeButton;
    View postButton;
    /**
     * Toggles keeping their state in the view's selected flag: sharing on posts the board as
     * PUBLIC, facebook on also shares it on Facebook.
     */
    View sharingButton;
    View facebookButton;
    private EditText descriptionInput;
    private View progressBar;

    String imagePath;
    String description;
    boolean isPublic;
    boolean shareToFacebook;
    /**
     * Set by UploadBoardTask to the shortened board URL before shareUrl runs.
     */
    String shortUrl;

    private BroadcastReceiver loginReceiver = new AddMoreLoginReceiver(this);
    private View.OnClickListener clickListener = new AddMoreClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmore_activity);

        imagePath = getIntent().getStringExtra("com.cysanix.adf.photopunch.upload.filename");

        closeButton = findViewById(R.id.close_button);
        postButton = findViewById(R.id.postbutton);
        sharingButton = findViewById(R.id.sharing_button);
        facebookButton = findViewById(R.id.facebook_button);
        descriptionInput = (EditText) findViewById(R.id.editText);
        progressBar = findViewById(R.id.progressBar);

        closeButton.setOnClickListener(clickListener);
        postButton.setOnClickListener(clickListener);
        sharingButton.setOnClickListener(clickListener);
        facebookButton.setOnClickListener(clickListener);
        // A board is public unless the user turns sharing off.
        sharingButton.setSelected(true);

        // A login started from the post button resumes the post when it succeeds.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cysanix.adf.photopunch.login.success");
        intentFilter.addAction("com.cysanix.adf.photopunch.login.failed");
        registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * Reads the screen's choices and uploads the board.
     */
    void post() {
        description = descriptionInput.getText().toString();
        isPublic = sharingButton.isSelected();
        shareToFacebook = facebookButton.isSelected();
        new UploadBoardTask(this).execute();
    }

    void handleLoginSuccess() {
        post();
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
    }

    /**
     * Posts the uploaded board on the Facebook feed: the board link, the description as message
     * and imageUrl as picture. FacebookPostListener reports the outcome and closes the screen.
     */
    void shareUrl(String imageUrl) {
        FacebookPostListener listener = new FacebookPostListener(this);
        if (!FacebookUtils.getInstance().shareBoard(listener, "Photo Punch", shortUrl, "www.share-app.example",
                description + " by " + LoginManager.getInstance().username, description, imageUrl, null)) {
            listener.showMessage(R.string.post_facebook_failed_message);
        }
    }

    void showProgress(boolean visible) {
        if (visible)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }
}
