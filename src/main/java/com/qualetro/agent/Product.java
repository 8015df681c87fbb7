package com.qualetro.agent;

/**
 * One catalogue entry. The pay codes are indexed by producer, 0 (MM) to 4 (SDK), as PaymentInfo
 * reads them.
 */
public class Product {
	private String id;
	private String name;
	private int price;
	private String[] payCodes;

	public Product(String id, String name, int price, String[] payCodes) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.payCodes = payCodes;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getPayCode(int producer) {
		return payCodes[producer];
	}
}
