/*
 * Declares connectUrl, with or without string parameters, returning a boolean.
 */
package com.selbemex.engine;

import java.util.HashMap;

/**
 * BaseEngine。
 * method：connectUrl 连接接口
 *
 */
public interface BaseEngine {
	boolean connectUrl(String url);

	boolean connectUrl(String url, HashMap<String, String> params);
}
