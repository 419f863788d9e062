/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.security;

/** A reply of the bank: its data package holds the business body. */
public class CBComPackage {

	private final DataPackage dataPackage;

	public CBComPackage(byte[] business) {
		this.dataPackage = new DataPackage(business);
	}

	public DataPackage getDataPackage() {
		return dataPackage;
	}

	public static class DataPackage {
		private final byte[] business;

		DataPackage(byte[] business) {
			this.business = business;
		}

		public byte[] getBusiness() {
			return business;
		}
	}
}
