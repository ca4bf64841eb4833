/*
 * Recursive category node: each GuideCate holds a list of child GuideCate nodes, so a walk over
 * the tree recurses through getChild.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 教程分类（一、二、三级），type 和 open 只在客户端使用
 */
public class GuideCate extends BaseBean {

	/**
	 * 分类ID
	 */
	private String id;
	/**
	 * 分类名称
	 */
	private String name;
	/**
	 * 图标
	 */
	private String ico;
	/**
	 * 子分类
	 */
	private List<GuideCate> child;
	/**
	 * 级别：1、2、3
	 */
	private int type;
	/**
	 * 是否展开
	 */
	private boolean open;

	public GuideCate() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	/**
	 * Null if never set, so a recursive walk must treat null as having no children.
	 */
	public List<GuideCate> getChild() {
		return child;
	}

	public void setChild(List<GuideCate> child) {
		this.child = child;
	}

	/**
	 * Defaults to 0 until set, which lies outside the 1 to 3 range of levels.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Defaults to false, so every node starts collapsed until setOpen(true) is called.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
