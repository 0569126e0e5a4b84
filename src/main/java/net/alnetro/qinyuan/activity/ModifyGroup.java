/*
 * Holds a name and value together with whether the entry is added, removed or modified.
 */
package net.alnetro.qinyuan.activity;

final class ModifyGroup {

	public enum Type {
		add, remove, modify
	}

	public String name;
	public String value;
	public Type type;

	public ModifyGroup(String name, String value, Type type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

}
