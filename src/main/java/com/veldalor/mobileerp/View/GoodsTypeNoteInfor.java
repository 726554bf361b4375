/*
 * Holds one node of the goods category tree: id, title, parent id, depth, whether it has children
 * and whether it is expanded. Only the child and expanded flags can change after construction.
 */
package com.veldalor.mobileerp.View;

/**
 * 商品类别树的一个节点：编号、名称、父类别、层级和展开状态。
 */
public class GoodsTypeNoteInfor {
	private String id;
	private String outlineTitle;
	private boolean mhasChild;
	private String parentID;
	private int level;
	private boolean expanded;

	public GoodsTypeNoteInfor(String id, String outlineTitle, boolean mhasParent,
			boolean mhasChild, String parentID, int level, boolean expanded) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasChild = mhasChild;
		this.parentID = parentID;
		this.level = level;
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public String getParentID() {
		return parentID;
	}

	public int getLevel() {
		return level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	/**
	 * setMhasChild and setExpanded are the only mutators. id, title, parent and level stay fixed
	 * for the node's lifetime.
	 */
	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
