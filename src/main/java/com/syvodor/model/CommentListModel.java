/*
 * Reply model whose list holds the parsed comments. The list is null until set, and the envelope
 * fields come from BaseJSONResponse.
 */
package com.syvodor.model;

import java.util.ArrayList;

/**
 * Comments of an item (reply to 1064).
 */
public class CommentListModel extends BaseJSONResponse {

	private ArrayList<CommentModel> commentList;

	public ArrayList<CommentModel> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentModel> commentList) {
		this.commentList = commentList;
	}
}
