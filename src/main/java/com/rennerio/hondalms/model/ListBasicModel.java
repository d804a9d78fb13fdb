/*
 * Holds the values for one list row: four display texts, an identifier and an integer icon flag.
 * All of them are set by the constructor and can be changed through setters.
 */
package com.rennerio.hondalms.model;

public class ListBasicModel {
	private String ListItem1;
	private String ListItem2;
	private String ListItem3;
	private String ListItem4;
	/**
	 * AdapterListBasic does not read this value.
	 */
	private String ListItemID;
	/**
	 * AdapterListBasic shows a red ball when this is 0 and a green ball for any other value.
	 */
	private int Icon;
	
	public ListBasicModel(String ListItem1, String ListItem2, String ListItem3, String ListItem4, String ListItemID, int Icon) {
		this.ListItem1 = ListItem1;
		this.ListItem2 = ListItem2;
		this.ListItem3 = ListItem3;
		this.ListItem4 = ListItem4;
		this.ListItemID = ListItemID;
		this.Icon = Icon;
	}

	public String getListItem1() {
		return ListItem1;
	}

	public void setListItem1(String listItem1) {
		ListItem1 = listItem1;
	}

	public String getListItem2() {
		return ListItem2;
	}

	public void setListItem2(String listItem2) {
		ListItem2 = listItem2;
	}

	public String getListItem3() {
		return ListItem3;
	}

	public void setListItem3(String listItem3) {
		ListItem3 = listItem3;
	}

	public String getListItem4() {
		return ListItem4;
	}

	public void setListItem4(String listItem4) {
		ListItem4 = listItem4;
	}

	public String getListItemID() {
		return ListItemID;
	}

	public void setListItemID(String listItemID) {
		ListItemID = listItemID;
	}

	public int getIcon() {
		return Icon;
	}

	public void setIcon(int icon) {
		Icon = icon;
	}

	/**
	 * Lists all six fields in declaration order; null texts print as null.
	 */
	@Override
	public String toString() {
		return "ListBasicModel [ListItem1=" + ListItem1 + ", ListItem2="+ ListItem2 + ", ListItem3=" + ListItem3 + ", ListItem4=" + ListItem4 
				+ ", ListItemID=" + ListItemID + ", Icon=" + Icon + "]";
	}
}
