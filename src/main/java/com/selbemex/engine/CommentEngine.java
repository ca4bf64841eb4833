/*
 * Pairs a boolean getCommentsStr(url) call with a Comments getter.
 */
package com.selbemex.engine;

import com.selbemex.pbean.Comments;

public interface CommentEngine extends com.selbemex.view.base.BaseEngine {

	public Comments getComments();

	public boolean getCommentsStr(String url);

}
