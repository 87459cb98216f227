package com.ixdalia.weather.yahoo.model;

/**
 * Batch of Item objects with count and total; shadows java.util.List, hence the qualified names.
 */
public class List {

	private int count;
	private java.util.List<Item> items;
	private int total;

	public int getCount() {
		return count;
	}

	public java.util.List<Item> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
	
}
