/*
 * Screen where the user writes a comment before sharing, showing a user name, profile image,
 * content image and description taken from intent extras. The post and back buttons share a single
 * SnsCommentClickListener. The back key opens a yes/no confirmation popup whose answers go to
 * SnsCommentPopupCallback. In onDestroy the whole view tree is recycled.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import com.cysanix.adf.photopunch.R;

public class SNSCommentActivity extends Activity
{
    private static final String TAG = SNSCommentActivity.class.getSimpleName();

    private TextView usernameView;
    EditText commentInput;
    private TextView descriptionView;
    private PicsImageView profileImageView;
    private PicsImageView contentImageView;
    View postButton;
    View backButton;

    /**
     * Set from the intent in onCreate, with 100 as the default when the extra is missing.
     */
    private int shareMode = 0;

    /**
     * Both buttons use this one listener, which tells them apart itself.
     */
    View.OnClickListener clickListener = new SnsCommentClickListener(this);

    /**
     * The soft keyboard is hidden from the comment field's window before the popup is shown over
     * the screen.
     */
    final void showExitConfirm() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

        PhotoPunchPopup
                .createYesNoPopup(R.string.notice_title,
                        R.array.cancel_msg_array,
                        new SnsCommentPopupCallback(this)).show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.snscomment_activity);

        postButton = findViewById(R.id.postbutton);
        postButton.setOnClickListener(clickListener);

        backButton = findViewById(R.id.backbutton);
        backButton.setOnClickListener(clickListener);

        usernameView = (TextView) findViewById(R.id.username);
        commentInput = (EditText) findViewById(R.id.editText);

        descriptionView = (TextView) findViewById(R.id.description);
        profileImageView = (PicsImageView) findViewById(R.id.profileImage);
        contentImageView = (PicsImageView) findViewById(R.id.contentImageView);

        Intent intent = getIntent();
        shareMode = intent.getIntExtra("com.cysanix.adf.photopunch.snsshare.mode",
                100);
        // A page view is tracked only in mode 100, whether that value was passed or came from the
        // default.
        if (shareMode == 100) {
            AnalyticsUtils.getInstance().trackPage("sns_comment");
        }

        String username = intent
                .getStringExtra("com.cysanix.adf.photopunch.snsshare_username");
        String profileImage = intent
                .getStringExtra("com.cysanix.adf.photopunch.snsshare_profileimage");
        String image = intent.getStringExtra("com.cysanix.adf.photopunch.snsshare_image");
        String description = intent
                .getStringExtra("com.cysanix.adf.photopunch.snsshare_description");
        String writer = intent
                .getStringExtra("com.cysanix.adf.photopunch.snsshare_writer");

        usernameView.setText(username);
        // String concatenation turns a missing extra into the text "null"; for example, a missing
        // writer gives "desc by null".
        descriptionView.setText(description + " by " + writer);
        LogU.d(TAG, "Profile image = " + profileImage);
        // The profile request supplies a default user image and the profile width and height. The
        // content request below passes null for that argument and uses FIT cropping.
        profileImageView.sendImageRequest(true, profileImage, ImageSize.getImageUser1Default(), 1,
                ImageSize.getUserProfileWidth(), ImageSize.getUserProfileHeight());

        try {
            // Only this request is wrapped; a PicsException is printed and onCreate continues.
            contentImageView.sendImageRequest(true, image, null,
                    ImageSize.getSnsCommentImageWidth(), ImageSize.getSnsCommentImageHeight(), CropMethod.FIT);
        } catch (PicsException e) {
            e.printStackTrace();
        }

        // The comment field gets focus, and the description is made scrollable so long text stays
        // readable within its view.
        commentInput.requestFocus();
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");

        // Views are recycled before super.onDestroy.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back shows the exit confirmation. The key event is consumed and not passed to super.
        if (keycode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitConfirm();
            return true;
        }

        return super.onKeyDown(keycode, event);
    }
}
