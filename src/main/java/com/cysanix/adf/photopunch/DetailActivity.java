/*
 * Shows one board entry: a header with the owner's name, relative time, the content image scaled
 * to the screen width, a description and owner controls, followed by a paged comment list. getData
 * loads the board named by currentBoardId and contentChanged binds the response, rebuilding the
 * header only when the name, image URL or user id differ from what is shown. getMoreData and
 * contentAppended page further comments, starting at the number already in the adapter. Left and
 * right flings caught in dispatchTouchEvent step through idList by changing currentBoardId and
 * reloading. Static package-level forwarders let other classes reach the private update and
 * request methods.
 */
package com.cysanix.adf.photopunch;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.android.AsyncFacebookRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cysanix.adf.photopunch.adapter.CommentListAdapter;
import com.cysanix.adf.photopunch.adapter.DetailFacebookAdapter;
import com.cysanix.adf.photopunch.protocol.GetCommentsResponse;
import com.cysanix.adf.photopunch.protocol.GetDetailViewResponse;
import com.cysanix.adf.photopunch.utils.BitlyAndroid;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.HRTimeUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchAppUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DebugUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.widget.CustomEditText;
import com.cysanix.adf.widget.LeftRightFlickingDetector;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.util.ArrayList;
import java.util.StringTokenizer;

import com.cysanix.adf.photopunch.R;

public class DetailActivity extends PhotoPunchBaseActivity implements ViewSwitcher.ViewFactory,
        LeftRightFlickingDetector.Gesture {
    /**
     * Log tag used by every LogU call here.
     */
    String tag = DetailActivity.class.getSimpleName();
    /**
     * True while the comment input is shown in place of the bottom buttons; hideCommentInput does
     * nothing unless it is set.
     */
    boolean commentInputVisible = false;
	View commentView;
	CustomEditText commentEditText;
	View addButton;
	View bottomButtons;
	private View headerView;
	/**
	 * Its layout size is recomputed from the image dimensions in each bindHeaderView call.
	 */
	private PicsImageView contentImage;
	/**
	 * Shows the loading drawable while a flick loads another board.
	 */
	ImageView contentLoadImage;

	/**
	 * Looked up again on each bindHeaderView call, so it always points into the header that was
	 * bound last.
	 */
	private PicsImageView profileImage;
	TextView description;
	private View lockButton;
	private View unlockButton;
	private View deleteButton;
	private View exportButton;
	private View funButton;
	private TextView funText;
	private View commentButton;
	private TextView commentText;

	/**
	 * Share type passed to FacebookUtils.shareBoard in onActivityResult.
	 */
	private static final String SHARE_TYPE = "share";
	private static final String LIKE_SHARE_TYPE = "likeshare";

	/**
	 * Seeded from the launching intent and overwritten by contentChanged, which compares it with
	 * the response to decide whether to rebind the header.
	 */
	String userName;

	String userId;
	String profileImg;
	int publicType;
	String imageUrl;

	/**
	 * Dimensions of the content image, first from the intent and later from each response.
	 */
	int imageWidth;
	int imageHeight;

	/**
	 * Id of the board whose data is displayed, used for comments, likes and the share URL;
	 * contentChanged resets it from each response.
	 */
	String boardId = null;

	/**
	 * Request code that onActivityResult matches to handle a completed share screen.
	 */
	private int SHARE_REQUEST_CODE = 1001;

	/**
	 * Id that getData loads; a flick changes it before the load, so it can differ from boardId
	 * until contentChanged runs.
	 */
	private String currentBoardId = "";
	/**
	 * Stays null without an id list extra; currentIndex stays -1 then, or when boardId is not in
	 * the list, and either case disables flick navigation.
	 */
	private ArrayList<String> idList = null;
	private int currentIndex = -1;

	/**
	 * Like state (0 or 1) from the last detail response.
	 */
	int userLike = 0;
	int commentCount = 0;

	/**
	 * Returned to the caller under the detail.modified extra when Back is pressed.
	 */
	boolean modified = false;

	/**
	 * Last popup kept by this screen; getPopup drops it once it is no longer showing.
	 */
	PhotoPunchPopup popup = null;

	// action handlers
	private LeftRightFlickingDetector flickingDetector = new LeftRightFlickingDetector(
			this);

	/**
	 * One listener shared by the header views, owner buttons, bottom buttons and comment input.
	 */
	View.OnClickListener clickListener = new DetailClickListener( this );
	
	 
	/**
	 * Shortened share URL, computed on the first successful share result and reused afterwards; it
	 * stays null if shortening throws.
	 */
	private String shortUrl = null;
	
	AsyncFacebookRunner.RequestListener shareListener = new FacebookShareListener( this );

	// BroadCastReceiver
	BroadcastReceiver commentReceiver = new CommentDeleteReceiver( this );

	
	/**
	 * The keyboard is hidden first, using the edit text's window token, and then the input is
	 * swapped back for the bottom buttons.
	 */
	final void hideCommentInput() {
		if (true == commentInputVisible) {
			// hide soft keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
			
			commentView.setVisibility(View.GONE);
			bottomButtons.setVisibility(View.VISIBLE);
			commentInputVisible = false;
		}
	}

	private void setCommentCount(int count) {
		commentText.setText(count + "");
	}
	
	/**
	 * Any nonzero like value selects the fun button; count is shown as plain text.
	 */
	private void setLikeStatus(int like, int count) {
		// 0: unlike, 1: like
		if (like == 0) {
			funButton.setSelected(false);
		} else {
			funButton.setSelected(true);
		}
		funText.setText(count + "");
	}

	/**
	 * Scales the image to fit the display width minus 28 px while keeping its aspect ratio. For
	 * example, with a 720 px display and a 1000x800 image, the cap is 692, the ratio is 0.692 and
	 * the height is (int)(553.6 + 0.5) = 554. Narrower images keep their own size. The bottom-bar
	 * buttons are looked up on the activity rather than the header, so the activity layout must
	 * already be set.
	 */
	private void bindHeaderView(View view, String name, int w, int h,
			int diff, String imageUrl, String thumbUrl) {
		TextView nameView = (TextView) view.findViewById(R.id.name_text);
		TextView timeView = (TextView) view.findViewById(R.id.time_text);
		profileImage = (PicsImageView) view.findViewById(R.id.imageView);

		nameView.setText(name);
		HRTimeUtils tUtils = HRTimeUtils.getInstance();
		String timeString = tUtils.makeHRTime(diff)[0];
		timeView.setText(timeString);

		int max_width = DeviceUtils.getInstance().getDisplayWidth() - 28;

		int real_width = w;
		int real_height = h;
		if (max_width < w) {
			float ratio = (1.0f * max_width / w);
			real_width = max_width;
			real_height = (int) (ratio * h + 0.5f);
		}

		ViewGroup.LayoutParams params = contentImage.getLayoutParams();

		params.width = real_width;
		params.height = real_height;

		contentImage.setLayoutParams(params);

		// A failed request is only printed; the view keeps the size computed above.
		try {
			contentImage.sendImageRequest(false, imageUrl, 
					null, real_width, real_height, CropMethod.FIT);
		} catch (PicsException e) {
			e.printStackTrace();
		}

		// listener
		view.findViewById(R.id.imageView).setOnClickListener(
				clickListener);
		view.findViewById(R.id.ownerProfile).setOnClickListener(
				clickListener);
		view.findViewById(R.id.name_text).setOnClickListener(clickListener);

		description = (TextView) view.findViewById(R.id.description);
		lockButton = view.findViewById(R.id.lockButton);
		unlockButton = view.findViewById(R.id.unlockButton);
		
		// These views belong to the activity layout, not the header.
		deleteButton = findViewById(R.id.deleteButton);
		exportButton = findViewById(R.id.export_button);
		funButton = findViewById(R.id.fun_button);
		funText = (TextView) findViewById(R.id.fun_text);
		commentButton = findViewById(R.id.comment_button);
		commentText = (TextView) findViewById(R.id.comment_text);

		lockButton.setOnClickListener(clickListener);
		unlockButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		exportButton.setOnClickListener(clickListener);
		funButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);

	}

	/**
	 * Static forwarders expose the private update and request methods to other classes in the
	 * package.
	 */
	static void updateLikeState(DetailActivity activity, int like, int count) {
		activity.setLikeStatus(like, count);
	}

	static void deleteComment(DetailActivity activity, String commentId) {
		activity.requestDeleteComment(commentId);
	}

	static void postReply(DetailActivity activity, String commentId, String replyBody) {
		activity.submitReply(commentId, replyBody);
	}

	/**
	 * Posts the comment for the board currently held in boardId, as the signed-in userId.
	 */
	private void submitComment(String commentBody) {
		CommentTask task = new CommentTask( this );
		task.execute(new String[] { boardId, userId, commentBody });
	}

	private void submitReply(String commentId, String replyBody) {
		ReplySubmitTask task = new ReplySubmitTask( this );
		task.execute(new String[] { commentId, replyBody });
	}

	/**
	 * Does nothing without an id list or at the last entry: with three ids and currentIndex 2, the
	 * bound check 2 > 2 fails. Otherwise it clears the image, shows the loading still and reloads
	 * for the new currentBoardId.
	 */
	private void showNextImage() {
		if (-1 != currentIndex && (idList.size() - 1) > currentIndex) {
			currentIndex += 1;
			currentBoardId = idList.get(currentIndex);

			contentImage.setImageDrawable(null);
			// set spinner
			contentLoadImage.setImageDrawable( getResources().getDrawable(R.drawable.detail_loading_still) );

			mLoader.asyncLoadData();
		}
	}

	/**
	 * A type of 1 shows the lock button; any other value shows the unlock button instead.
	 */
	private void updateOwnerButtons(int pType) {
		if (1 == pType) {
			lockButton.setVisibility(View.VISIBLE);
			unlockButton.setVisibility(View.GONE);
		} else {
			lockButton.setVisibility(View.GONE);
			unlockButton.setVisibility(View.VISIBLE);
		}
	}

	static void refreshCommentCount(DetailActivity activity, int count) {
		activity.setCommentCount(count);
	}

	static void postComment(DetailActivity activity, String commentBody) {
		activity.submitComment(commentBody);
	}

	private void requestDeleteComment(String commentId) {
		new CommentDeleteTask( this ).execute( new String[] { commentId } );
	}

	/**
	 * Mirrors showNextImage, stopping at index 0 so the list never underflows.
	 */
	private void showPreviousImage() {
		if (-1 != currentIndex && currentIndex > 0) {
			currentIndex -= 1;
			currentBoardId = idList.get(currentIndex);

			contentImage.setImageDrawable(null);
			// set spinner
			contentLoadImage.setImageDrawable( getResources().getDrawable(R.drawable.detail_loading_still) );

			mLoader.asyncLoadData();
		}
	}

	/**
	 * Deletes the board through DeleteBoardTask; the task finishes this screen on success.
	 */
	static void requestBoardDelete(DetailActivity activity, String boardId) {
		new DeleteBoardTask( activity ).execute( new String[] { boardId } );
	}

	/**
	 * Sends "PUBLIC" or "PRIVATE" for the board through PublicTypeChangeTask.
	 */
	static void requestPublicTypeChange(DetailActivity activity, String boardId, String publicType) {
		new PublicTypeChangeTask( activity ).execute( new String[] { boardId, publicType } );
	}

	/**
	 * Likes or unlikes the displayed board on behalf of userId.
	 */
	final void updateLike( int like ) {
		LikeTask task = new LikeTask( this );
		// The like value (1 like, 0 unlike) is passed as an Integer alongside the string ids.
		task.execute(boardId, userId, Integer.valueOf(like));
	}

	static void refreshOwnerButtons(DetailActivity activity, int pType) {
		activity.updateOwnerButtons(pType);
	}

	@Override
	public void contentAppended(Object appended) {
		if (null == appended || isFinishing()) {
			return;
		}

		((PullToRefreshListView) mListView).onRefreshComplete();

		if (appended instanceof ProtocolException) {
			LogU.e(tag,
					"ProtocolException occured!! (message:"
							+ ((ProtocolException) appended).getMessage()
							+ ")");

			// 팝업 띄우고
			PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(
					R.string.notice_title,
					R.array.networkerror_message_array, null);
			popup.show(this);
		} else {
			try {
				GetCommentsResponse vo = (GetCommentsResponse) appended;
				if (0 == vo.result) {
					LogU.e(tag, "result value 0");
					if( true == hasWindowFocus() ) {
						PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(
								R.string.notice_title,
								R.array.networkerror_message_array, null);
						popup.show(this);
					}
				} else {
					if (null != currentAdapter && false == currentAdapter.isRecycled() ) {
						currentAdapter.appendData(vo.comments);
						currentAdapter.notifyDataSetChanged();
					} else {
						CommentListAdapter adapter = new CommentListAdapter(this);
						adapter.setData(vo.comments);
						getListView().setAdapter(adapter);
						currentAdapter = adapter;
					}
					setHasMore(vo.hasMore);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void contentChanged(Object changed) {
		if( true == isFinishing() ) return;
		
		if (null == changed || changed instanceof ProtocolException) {
			if (null != changed) {
				LogU.e(tag,
						"ProtocolException occured!! (message:"
								+ ((ProtocolException) changed).getMessage()
								+ ")");
			}
			if( true == hasWindowFocus() ) {
				// 팝업 띄우고
				PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(
						R.string.notice_title,
						R.array.networkerror_message_array, null);
				popup.show(this);
			}

		} else {
			GetDetailViewResponse vo = (GetDetailViewResponse) changed;

			if (0 == vo.result) {
				LogU.e(tag, "result value 0");
				if( true == hasWindowFocus() ) {
					// 팝업 띄우고
					PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(
							R.string.notice_title,
							R.array.networkerror_message_array, null);
					popup.show(this);
				}
				
			} else {
				// Taken from the response, so later comment, like and share calls target the board
				// that was actually loaded.
				boardId = vo.boardid;

				// If any of these three values is null, nothing but boardId is updated.
				if (null != vo.username && null != vo.imageUrl && null != vo.userid ) {
					
					// bindHeaderView()에서 이미지를 다운로드함.
					if( !vo.username.equals(userName) || 
						!vo.imageUrl.equals(imageUrl) || 
						!vo.userid.equals(userId)) {
						
						userName = vo.username;
						userId = vo.userid;
						imageUrl = vo.imageUrl;
						
						imageWidth = vo.width;
						imageHeight = vo.height;
						bindHeaderView(headerView, userName,
								vo.width, vo.height, vo.diffTime,
								imageUrl, null );
					}
					
					profileImg = vo.profileImg;
					publicType = vo.publicType;

					// Only an owner (isOwner 1) sees delete and lock/unlock; the others hide all
					// three.
					if (1 == vo.isOwner) {
						deleteButton.setVisibility(View.VISIBLE);
						updateOwnerButtons(vo.publicType);
					} else {
						deleteButton.setVisibility(View.GONE);
						lockButton.setVisibility(View.GONE);
						unlockButton.setVisibility(View.GONE);
					}

					// Requests a 25.5 dp square profile image, with a placeholder drawable shown
					// if none is available.
					profileImage.sendImageRequest(true, vo.profileImg,
							getResources().getDrawable(
									R.drawable.detail_owner_profile_noimage),
							3, DeviceUtils.getInstance()
									.convertDIPtoPixel(25.5f), DeviceUtils
									.getInstance().convertDIPtoPixel(25.5f));

					// A null or empty text hides the description row instead of leaving a blank
					// line.
					if (null == vo.text || vo.text.equals("")) {
						description.setVisibility(View.GONE);
					} else {
						description.setVisibility(View.VISIBLE);
						description.setText(vo.text);
					}

					userLike = vo.userlike;
					setLikeStatus(vo.userlike, vo.likeCount);
					
					commentCount = vo.commentCount;
					setCommentCount(commentCount);
					
					// A fresh adapter on each load, so flicking to another board replaces the
					// previous comments rather than appending to them.
					CommentListAdapter adapter = new CommentListAdapter(this);
					if (null != vo.comments) {
						adapter.setData(vo.comments);
					}
					
					setAdapter(adapter);
					setHasMore(vo.hasMoreComments);
					
				}
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // A gesture the detector consumes never reaches the child views; all other events are
	    // dispatched normally.
	    return flickingDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void gestureClick() {
	}

	@Override
	public void gestureLeft() {
		LogU.d(tag, "LEFT");
		showNextImage();
	}

	@Override
	public void gestureRight() {
		LogU.d(tag, "RIGHT");
		showPreviousImage();
	}

	@Override
	public void gestureTouchDown() {
	}

	@Override
	public Object getData() throws ProtocolException {
        AnalyticsUtils.getInstance().trackPage("detail");
		
		PhotoPunchProtocolUtils pUtils = PhotoPunchProtocolUtils.getInstance();
		GetDetailViewResponse response = (GetDetailViewResponse) pUtils.getDetailView(currentBoardId, null);
		
		return response;
	}
	
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public Object getMoreData() throws ProtocolException {
		int index = 0;
		if( null != currentAdapter ) {
			index = currentAdapter.getDataCount();
		}

		PhotoPunchProtocolUtils pUtils = PhotoPunchProtocolUtils.getInstance();

		GetCommentsResponse response = (GetCommentsResponse) pUtils.getComments(boardId, index, null);
		return response;
	}
	
	/**
	 * Returns null once the stored popup has been dismissed, also clearing the stored reference.
	 */
	public PhotoPunchPopup getPopup() {
		if( null != popup ) {
			if( false == popup.isShowing() ) {
				popup = null;
			}
		}
		
		return popup;
	}
	
	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		return imageView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SHARE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				showProgress(true);

				if( null == shortUrl ) {
					try {
						BitlyAndroid bitly = new BitlyAndroid();
						String tempUrl = "http://www.sharesite.example/board/" + boardId;
						shortUrl = bitly.getShortUrl(tempUrl);
					} catch( Exception e ) {
						shortUrl = null;
					}
				}

				String comment = data.getStringExtra("com.cysanix.adf.photopunch.snsshare.comment");

				String url = shortUrl;
				
				if( null == shortUrl ) {
					url = "http://www.sharesite.example/board/" + boardId;
				}
				
				FacebookUtils.getInstance().shareBoard(shareListener,
						"Photo Punch",
						url,
						"www.sharesite.example",
						description.getText().toString() + " by " + userName,
						comment,
						PhotoPunchAppUtils.generateMSizeImageURL(imageUrl, CropMethod.FIT), SHARE_TYPE);
			}

		} else if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
			FacebookUtils.getInstance()
					.authorizeCallback(requestCode, resultCode, data);
		} else if (requestCode == PhotoPunchConstants.FACEBOOK_LIKE_CODE) {
			FacebookUtils.getInstance()
					.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// 이 액티비티 밖으로 빠져나갈때 이전의 액티비티에 전달정보 결과 등으로 정보 전달!
		Intent result = new Intent();
		result.putExtra("com.cysanix.adf.photopunch.detail.modified", modified);
		
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        DebugUtils.logHeap( getClass() );
        
		Intent intent = getIntent();
		boardId = intent.getStringExtra("com.cysanix.adf.photopunch.detail.boardid");
		currentBoardId = boardId;
		
		boolean fromNotification = intent.getBooleanExtra("com.cysanix.adf.photopunch.detail.notification", false);
		
		if( true == fromNotification ) {
			NotificationManager mgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(10001);
		}

		userName = intent.getStringExtra("com.cysanix.adf.photopunch.detail.username");
		userId = intent.getStringExtra("com.cysanix.adf.photopunch.detail.userid");
		
		super.onCreate(R.layout.detail_activity, savedInstanceState);

		imageWidth = intent.getIntExtra("com.cysanix.adf.photopunch.detail.image_width", 0);
		imageHeight = intent.getIntExtra("com.cysanix.adf.photopunch.detail.image_height", 0);
		
		int diffTime = intent.getIntExtra("com.cysanix.adf.photopunch.detail.timediff", 0);
		imageUrl = intent.getStringExtra("com.cysanix.adf.photopunch.detail.image");
		String thumbnailUrl = intent.getStringExtra("com.cysanix.adf.photopunch.detail.thumbnail");

		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.detail_header, null);
		View footerView = inflater.inflate(R.layout.detail_footer, null);

		contentImage = (PicsImageView) headerView
				.findViewById(R.id.contentImageView);
		contentLoadImage = (ImageView) headerView
				.findViewById(R.id.contentLoadImageView);
				
		bindHeaderView(headerView, userName, imageWidth,
				imageHeight, diffTime, imageUrl, thumbnailUrl);

		// id list 설정
		String idListString = intent.getStringExtra("com.cysanix.adf.photopunch.detail.id_list");
		if (null != idListString) {
			
			idList = new ArrayList<String>();
			StringTokenizer tokenizer = new StringTokenizer(idListString, ",");
			
			while (tokenizer.hasMoreElements()) {
				idList.add((String) tokenizer.nextElement());
			}
			currentIndex = idList.indexOf(boardId);
		}

		// Header and footer are added as non-selectable before any adapter is set, which older
		// ListView versions require. The Facebook adapter stays until contentChanged installs a
		// comment adapter.
		getListView().setClickable(false);
		getListView().addHeaderView(headerView, null, false);
		getListView().addFooterView(footerView, null, false);
        getListView().setAdapter(new DetailFacebookAdapter(this));

		// 백버튼 설정
		findViewById(R.id.backbutton).setOnClickListener(
				new DetailFinishClickListener( this ));

		// 댓글창 버튼 설정들
		bottomButtons = findViewById(R.id.bottomButtons);

		commentView = findViewById(R.id.comment_view);
		commentEditText = (CustomEditText) findViewById(R.id.add_comment);
		commentView.setOnClickListener(clickListener);
		addButton = findViewById(R.id.add_button);
		addButton.setOnClickListener(clickListener);

		commentEditText.setOnBackButtonClickListener(new DetailBackKeyListener( this ));

		commentEditText.setOnFocusChangeListener(new DetailFocusChangeListener( this ));

		// comment delete and image download broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cysanix.adf.photopunch.comment.delete");
		filter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");

		AppUtils.registerAppReceiver(this, commentReceiver, filter);

		contentImage.setOnDownloadCompleteListener(new DetailImageDownloadListener( this ));
	}

	@Override
	protected void onDestroy() {
		LogU.d(tag, "onDestroy");
		
		if( null != currentAdapter && false == currentAdapter.isRecycled() ) {
			currentAdapter.recycle();
			currentAdapter = null;
		}
		
		unregisterReceiver(commentReceiver);
		
		if ( null != headerView ) {
			RecycleUtils.recursiveRecycle(headerView);
		}
		
		RecycleUtils.recursiveRecycle( getWindow().getDecorView() );

		super.onDestroy();
		
        DebugUtils.logHeap( getClass() );
	}
	
	@Override
	protected void onItemClicked(int position) {
	
	}
	
	@Override
	public void showProgress(boolean isFirst) {
		if (true== isFinishing() ) return;
		if (true == isFirst) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressMore(boolean isFirst) {
	}
}
