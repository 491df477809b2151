/*
 * Decides whether a card number belongs to a listed issuer by searching one of two lists of
 * BinTable entries, A or B. Each findBank call rebuilds both shared static lists, either from the
 * hard-coded tables in loadDefaultTables or from a JSON document in parseTables. It then scans the
 * chosen list in insertion order and returns true at the first entry that matchesBin accepts. An
 * entry packs a two-digit expected PAN length followed by the prefix that is compared with the
 * PAN's first six characters. A match is logged at debug level, with the PAN passed through
 * maskPan.
 */
package com.newland.bin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.newland.logging.Logger2;
import com.newland.logging.LoggerFactory2;

/**
 * This class is responsible for looking up card BINs in BIN tables
 */
public class BinLookup {
	
	/**
	 * Tables searched when findBank is asked for "tableA". Because the list is static, every
	 * BinLookup instance shares it, and each findBank call clears and refills it, so it holds
	 * whatever the latest call loaded.
	 */
	private static List<BinTable> binAList = new ArrayList<BinTable>();
	/**
	 * Counterpart of binAList, searched for "tableB", with the same sharing and per-call refill.
	 */
	private static List<BinTable> binBList = new ArrayList<BinTable>();

	/**
	 * Used only for debug output: the incoming JSON, each bank and entry parsed, each table
	 * scanned and the matched entry.
	 */
	private Logger2 logger = LoggerFactory2.createLogger("");
	
	/*
	 * Load default BIN tables (tableA, tableB)
	 */
	private void loadDefaultTables() {

		// Every default table is built the same way: a new BinTable gets its bank name, then its
		// entries in the order they will be tried, and is appended to its list. Seventeen tables
		// go to binAList and eleven to binBList. The order across tables also sets the search
		// order, since findBank stops at the first match.
		BinTable tableA_Index0 = new BinTable();
		
		tableA_Index0.setBank("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin(""); tableA_Index0.addBin("");
		tableA_Index0.addBin("");

		// Tables are appended rather than replacing the list, which relies on findBank having
		// cleared it first; running this method twice without a clear would put every default
		// table in the list twice.
		binAList.add(tableA_Index0);
		
		BinTable tableA_Index1 = new BinTable();
		
		tableA_Index1.setBank("");
		tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin("");
		tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin("");
		tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin("");
		tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin("");
		tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin(""); tableA_Index1.addBin("");
		tableA_Index1.addBin("");
		
		binAList.add(tableA_Index1);
		
		BinTable tableA_Index2 = new BinTable();
		
		tableA_Index2.setBank("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin(""); tableA_Index2.addBin("");
		
		binAList.add(tableA_Index2);
		
		BinTable tableA_Index3 = new BinTable();
		
		tableA_Index3.setBank("");
		tableA_Index3.addBin("");
		
		binAList.add(tableA_Index3);
		
		BinTable tableA_Index4 = new BinTable();
		
		tableA_Index4.setBank("");
		tableA_Index4.addBin(""); tableA_Index4.addBin(""); tableA_Index4.addBin(""); tableA_Index4.addBin("");
		tableA_Index4.addBin(""); tableA_Index4.addBin(""); tableA_Index4.addBin(""); tableA_Index4.addBin("");

		binAList.add(tableA_Index4);
		
		BinTable tableA_Index5 = new BinTable();
		
		tableA_Index5.setBank("");
		tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin("");
		tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin("");
		tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin("");
		tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin(""); tableA_Index5.addBin("");
		tableA_Index5.addBin(""); tableA_Index5.addBin("");
		
		binAList.add(tableA_Index5);
		
		BinTable tableA_Index6 = new BinTable();
		
		tableA_Index6.setBank("");
		tableA_Index6.addBin(""); tableA_Index6.addBin(""); tableA_Index6.addBin(""); tableA_Index6.addBin("");
		tableA_Index6.addBin(""); tableA_Index6.addBin(""); tableA_Index6.addBin("");
		
		binAList.add(tableA_Index6);
		
		BinTable tableA_Index7 = new BinTable();
		
		tableA_Index7.setBank("");
		tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin("");
		tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin("");
		tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin("");
		tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin(""); tableA_Index7.addBin("");
		tableA_Index7.addBin(""); tableA_Index7.addBin("");
		
		binAList.add(tableA_Index7);
		
		BinTable tableA_Index8 = new BinTable();
		
		tableA_Index8.setBank("");
		tableA_Index8.addBin(""); tableA_Index8.addBin(""); tableA_Index8.addBin(""); tableA_Index8.addBin("");
		tableA_Index8.addBin(""); tableA_Index8.addBin(""); tableA_Index8.addBin(""); tableA_Index8.addBin("");
		
		binAList.add(tableA_Index8);
		
		BinTable tableA_Index9 = new BinTable();
		
		tableA_Index9.setBank("");
		tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin("");
		tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin("");
		tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin(""); tableA_Index9.addBin("");
		tableA_Index9.addBin("");
		
		binAList.add(tableA_Index9);
		
		BinTable tableA_Index10 = new BinTable();
		
		tableA_Index10.setBank("");
		tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin("");
		tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin("");
		tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin(""); tableA_Index10.addBin("");
		
		binAList.add(tableA_Index10);
		
		BinTable tableA_Index11 = new BinTable();
		
		tableA_Index11.setBank("");
		tableA_Index11.addBin(""); tableA_Index11.addBin(""); tableA_Index11.addBin("");
		
		binAList.add(tableA_Index11);
		
		BinTable tableA_Index12 = new BinTable();
		
		tableA_Index12.setBank("");
		tableA_Index12.addBin("");
		
		binAList.add(tableA_Index12);
		
		BinTable tableA_Index13 = new BinTable();
		
		tableA_Index13.setBank("");
		tableA_Index13.addBin(""); tableA_Index13.addBin(""); tableA_Index13.addBin(""); tableA_Index13.addBin("");
		
		binAList.add(tableA_Index13);
		
		BinTable tableA_Index14 = new BinTable();
		
		tableA_Index14.setBank("");
		tableA_Index14.addBin(""); tableA_Index14.addBin(""); tableA_Index14.addBin("");
		
		binAList.add(tableA_Index14);
		
		BinTable tableA_Index15 = new BinTable();
		
		tableA_Index15.setBank("");
		tableA_Index15.addBin(""); tableA_Index15.addBin(""); tableA_Index15.addBin("");
		
		binAList.add(tableA_Index15);
		
		BinTable tableA_Index16 = new BinTable();
		
		tableA_Index16.setBank("");
		tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin("");
		tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin("");
		tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin(""); tableA_Index16.addBin("");

		binAList.add(tableA_Index16);
		
		// From here on the defaults go to binBList and are searched only when findBank is asked
		// for "tableB".
		BinTable tableB_Index18 = new BinTable();
		
		tableB_Index18.setBank("");
		tableB_Index18.addBin(""); tableB_Index18.addBin("");
		
		binBList.add(tableB_Index18);
		
		BinTable tableB_Index19 = new BinTable();
		
		tableB_Index19.setBank("");
		tableB_Index19.addBin(""); tableB_Index19.addBin(""); tableB_Index19.addBin(""); tableB_Index19.addBin("");
		tableB_Index19.addBin(""); tableB_Index19.addBin(""); tableB_Index19.addBin(""); tableB_Index19.addBin("");

		binBList.add(tableB_Index19);
		
		BinTable tableB_Index20 = new BinTable();
		
		tableB_Index20.setBank("");
		tableB_Index20.addBin(""); tableB_Index20.addBin(""); tableB_Index20.addBin(""); tableB_Index20.addBin("");
		tableB_Index20.addBin("");
		
		binBList.add(tableB_Index20);
		
		BinTable tableB_Index21 = new BinTable();
		
		tableB_Index21.setBank("");
		tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin("");
		tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin("");
		tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin(""); tableB_Index21.addBin("");
		tableB_Index21.addBin("");
		
		binBList.add(tableB_Index21);
		
		BinTable tableB_Index22 = new BinTable();
		
		tableB_Index22.setBank("");
		tableB_Index22.addBin(""); tableB_Index22.addBin(""); tableB_Index22.addBin("");
		
		binBList.add(tableB_Index22);
		
		BinTable tableB_Index23 = new BinTable();
		
		tableB_Index23.setBank("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin(""); tableB_Index23.addBin("");
		tableB_Index23.addBin(""); tableB_Index23.addBin("");
		
		binBList.add(tableB_Index23);
		
		BinTable tableB_Index24 = new BinTable();
		
		tableB_Index24.setBank("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin(""); tableB_Index24.addBin("");
		
		binBList.add(tableB_Index24);
		
		BinTable tableB_Index25 = new BinTable();
		
		tableB_Index25.setBank("");
		tableB_Index25.addBin(""); tableB_Index25.addBin(""); tableB_Index25.addBin("");
		
		binBList.add(tableB_Index25);
		
		BinTable tableB_Index26 = new BinTable();
		
		tableB_Index26.setBank("");
		tableB_Index26.addBin("");
		
		binBList.add(tableB_Index26);
		
		BinTable tableB_Index27 = new BinTable();
		
		tableB_Index27.setBank("");
		tableB_Index27.addBin(""); tableB_Index27.addBin(""); tableB_Index27.addBin(""); tableB_Index27.addBin("");
		tableB_Index27.addBin(""); tableB_Index27.addBin(""); tableB_Index27.addBin(""); tableB_Index27.addBin("");
		
		binBList.add(tableB_Index27);
		
		BinTable tableB_Index28 = new BinTable();
		
		tableB_Index28.setBank("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin(""); tableB_Index28.addBin("");
		tableB_Index28.addBin("");

		binBList.add(tableB_Index28);
	}
	
	/*
	 * Parse the JSON bin tables
	 */
	private void parseTables(final String binTablesJson) throws JSONException {
		 
		// The top-level value is cast to JSONObject, so a document whose root is an array or a
		// bare value fails with ClassCastException rather than JSONException. The expected shape
		// is {"binAList":[{"bank":..., "bins":[...]}, ...], "binBList":[...]}.
		JSONObject 	jsonObject 	= (JSONObject) new JSONTokener(binTablesJson).nextValue();
		// With org.json, getJSONArray throws JSONException when the key is absent or is not an
		// array, so the document must contain a binAList key.
		JSONArray jBinAList 		= jsonObject.getJSONArray("binAList");	
		JSONArray jBanks=null;
		JSONObject jObject=null;
		
		// The whole document, including every entry, is written to the debug log before parsing
		// continues.
		logger.debug("json=" + binTablesJson);
		
		if (jBinAList != null) {
			logger.debug("bin A != null");
			// Each array element becomes one BinTable. Elements are read with opt and then cast,
			// so an element that is not an object raises ClassCastException.
			for(int i=0; i < jBinAList.length(); i++) {
				BinTable bt = new BinTable();
				jObject = (JSONObject) jBinAList.opt(i);
				// getString requires a "bank" key on every element; org.json throws JSONException
				// when it is missing.
				String bank = jObject.getString("bank");
				bt.setBank(bank);
				logger.debug(bank);
				// Entries are kept exactly as given, in array order. matchesBin later expects each
				// one to be two length digits followed by the prefix, but their format is not
				// checked here.
				jBanks  = jObject.getJSONArray("bins");
				for(int x=0; x < jBanks.length(); x++) {
					String bin = jBanks.getString(x);
					logger.debug(bin);
					bt.addBin(bin);
				}
				// Tables are appended in document order, and findBank searches them in that order.
				binAList.add(bt);
			}
		}
		
		// This key is read only after all A tables have been added. A missing or malformed
		// binBList therefore throws with binAList already filled and binBList still empty.
		// findBank passes the exception on, and the next call clears both lists anyway.
		JSONArray jBinBList = jsonObject.getJSONArray("binBList");
		
		if (jBinBList != null) {
			logger.debug("bin B != null");
			// This loop builds the B tables the same way as the A tables and appends them to
			// binBList.
			for(int i=0; i < jBinBList.length(); i++) {
				BinTable bt = new BinTable();
				jObject = (JSONObject) jBinBList.opt(i);
				String bank = jObject.getString("bank");
				bt.setBank(bank);
				logger.debug(bank);
				jBanks  = jObject.getJSONArray("bins");
				for(int x=0; x < jBanks.length(); x++) {
					String bin = jBanks.getString(x);
					logger.debug(bin);
					bt.addBin(bin);
				}
				binBList.add(bt);
			}
		}
	}
	
	/*
	 * Matches BIN to PAN; the first two digits of the BIN entry give the expected PAN length
	 */
	private boolean matchesBin(String bin, String pan) {
		
		boolean lengthMatches = false;
		// The first two characters are parsed as the expected PAN length in decimal. A non-numeric
		// start throws NumberFormatException, and an entry shorter than two characters throws
		// StringIndexOutOfBoundsException.
		int len = Integer.parseInt(bin.substring(0, 2));

		// The rest of the entry is the prefix. It can equal the PAN's first six characters only if
		// it is exactly six long, so only eight-character entries can ever match.
		String bin_pan = bin.substring(2, bin.length());
		// The prefix and the total length must both agree. For example, entry "16411111" gives len
		// 16 and prefix "411111": PAN "4111111111111111" has those first six digits and length 16,
		// so it matches, while the 19-digit "4111111111111111111" does not. A PAN shorter than six
		// characters makes substring throw.
		if (bin_pan.equals(pan.substring(0, 6)) && pan.length() == len)
			return true;
		
		return lengthMatches;
	}
	
	/*
	 * Masks a PAN for logging, keeping at most the first six and last four digits
	 */
	private String maskPan(String pan) {
		// A null PAN is returned as null, so logging one does not throw here.
		if (pan == null) {
			return null;
		}
		int len = pan.length();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// A PAN longer than ten characters keeps positions 0 to 5 and its last four, so
			// "4111111111111111" becomes "411111******1111". At ten characters or fewer, every
			// character becomes '*', because keeping six plus four would show the whole number.
			if (len > 10 && (i < 6 || i >= len - 4)) {
				sb.append(pan.charAt(i));
			} else {
				sb.append('*');
			}
		}
		// The result is always the same length as the input.
		return sb.toString();
	}
	
	/*
	 * This method looks up a table (A or B) and determines if the card PAN matches an issuing bank in the table
	 */
	public boolean findBank(String table, String pan, String binTables) throws JSONException {

		// Both shared lists are emptied before reloading, so tables loaded by an earlier call are
		// not searched again.
		binAList.clear();
		binBList.clear();
		
		// A null or empty binTables string selects the built-in tables. Any other string must be
		// JSON in the shape parseTables expects, and a JSONException raised there propagates to
		// the caller.
		if(binTables == null || binTables.equals("")) {
			loadDefaultTables();
		} else {
			parseTables(binTables);
		}
		
		// The table name is compared case-sensitively and must not be null. Any name other than
		// "tableA" or "tableB" searches nothing and falls through to false.
		if (table.equals("tableA")) {
			for(BinTable bt : binAList) {
				logger.debug(bt.toString());
				// Tables and their entries are tried in insertion order, and the method returns at
				// the first match, so a later duplicate or overlapping entry is never reached.
				for(String bin : bt.getBins()) {
					if(matchesBin(bin, pan)) { 
						// Only the masked PAN is logged, next to the matching entry.
						logger.debug(""+bin+""+maskPan(pan));
						return true;
					}
				}
			}
		} else if(table.equals("tableB")) {
			// This loop runs the same first-match scan over the B tables.
			for(BinTable bt : binBList) {
				logger.debug(bt.toString());
				for(String bin : bt.getBins()) {
					if(matchesBin(bin, pan)) { 
						logger.debug(""+bin+""+maskPan(pan));
						return true;
					}
				}
			}
		}

		// Reached when no entry in the chosen list matched, or when the table name was not
		// recognised.
		return false;
	}
}
