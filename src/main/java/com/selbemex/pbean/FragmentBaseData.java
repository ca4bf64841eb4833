package com.selbemex.pbean;

/**
 *
 *         Description:Fragment请求数据
 */
public class FragmentBaseData {
}
