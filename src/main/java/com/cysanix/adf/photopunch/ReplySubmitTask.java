package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Posts a reply to a comment; params[0] is the comment id and params[1] the reply body. The reply
 * goes out as a comment on the same board addressed to the comment's writer, and its result is
 * shown like any comment.
 */
class ReplySubmitTask extends CommentTask {

	ReplySubmitTask(DetailActivity a) {
		super(a);
	}

	/**
	 * A comment id that is not in the list leaves the response null, which handleResponse treats
	 * as a failure.
	 */
	@Override
	protected ProtocolResponse requestComment(String... params) {
		if (activity.currentAdapter != null && activity.currentAdapter.getData() != null) {
			for (Object obj : activity.currentAdapter.getData()) {
				Comments comments = (Comments) obj;
				if (comments.id.equals(params[0])) {
					return super.requestComment(activity.boardId, comments.userid, params[1]);
				}
			}
		}

		return null;
	}
}
