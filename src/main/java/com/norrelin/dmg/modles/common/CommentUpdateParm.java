package com.norrelin.dmg.modles.common;

/**
 * Parameters of the mark-comment-read request; public because VolleyManager reads the fields.
 */
public class CommentUpdateParm {
	public String check_userid;
	public String token;
	public String commentId;

	public void setCheck_userid(String check_userid) {
		this.check_userid = check_userid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
