/*
 * Holds one issuer's bank name and its BIN entries in insertion order; BinLookup fills it through
 * addBin and scans it through getBins.
 */
package com.newland.bin;

import java.util.ArrayList;
import java.util.List;

public class BinTable {
	
	private String bank;
	private List<String> bins = new ArrayList<String>();
	
	public List<String> getBins() {
		// Returns the list itself, so changes made by a caller alter this table's entries.
		return bins;
	}
	
	public void setBank(String bank) {
		this.bank = bank;
	}
	
	public void addBin(String bin) {
		bins.add(bin);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(String bin : bins) {
			sb.append(bin); sb.append(",");
		}
		return "BinTable [bank=" + bank + "" + sb.toString() + "]";
	}
}
