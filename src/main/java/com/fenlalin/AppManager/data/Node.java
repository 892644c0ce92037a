/*
 * Base for tree entries, holding a parent link that only classes in this package can set.
 */
package com.fenlalin.AppManager.data;

public class Node {
	
	private Node parent;

	final void setParent(Node parent) {
		this.parent = parent;
	}

	public final Node getParent(){
		return this.parent;
	}
}
