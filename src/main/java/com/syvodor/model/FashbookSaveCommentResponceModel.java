/*
 * Response wrapper returning one CommentModel, null until setCommentModel is called.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

public class FashbookSaveCommentResponceModel extends BaseJSONResponse implements IModel{
	
	private CommentModel commentModel;

	public CommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(CommentModel commentModel) {
		this.commentModel = commentModel;
	}

}
