/*
 * Builds one PacketRecord per input string. Each string is uppercased, and every record field is
 * filled either from the first StringMatcher.findMatches result for the indicator, hex-decoded
 * through HexUtils.hexToBytes, or from a fixed default when the indicator is absent. Records are
 * gathered in a static field that each call replaces with a new list. A string whose parsing
 * throws is logged through TraceLog and left out, so the result may hold fewer records than
 * inputs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordListBuilder {
	/**
	 * Reassigned on every buildRecords call; it holds the list most recently returned.
	 */
	private static List<PacketRecord> records;

	public static List<PacketRecord> buildRecords(List<String> chars) {
		// Null or empty input returns null rather than an empty list.
		if(null == chars || chars.size()==0)
		{
			return null;
		}
		records = new ArrayList();
		String indicator = "";
		for (int i = 0; i < chars.size(); i++) {
			try {
				PacketRecord record = new PacketRecord();
				// The aid uses a fixed 16-byte buffer; the decoded value is copied to its start
				// and the real size is kept in aidLength. A value longer than 16 bytes makes
				// arraycopy throw, and the record is dropped.
				byte[] data = new byte[16];
				String str = chars.get(i).toUpperCase();
				if (str.indexOf(indicator) != -1) {
					List items = StringMatcher.findMatches(str, indicator);
					byte[] newData = HexUtils.hexToBytes((String) items.get(0));
					System.arraycopy(newData, 0, data, 0, newData.length);
					record.setAid(data);
					record.setAidLength(newData.length);
				} else {
					byte[] bytes = {};
					System.arraycopy(bytes, 0, data, 0, bytes.length);
					record.setAid(data);
					record.setAidLength(bytes.length);
				}
				if (str.indexOf(indicator) != -1) {
					List items = StringMatcher.findMatches(str, indicator);
					byte[] newData = HexUtils.hexToBytes((String) items.get(0));
					// Only the first decoded byte is kept. A null decode result throws
					// NullPointerException here, which the catch turns into a skipped record.
					record.setSelectIndicator(newData[0]);
				} else {
					record.setSelectIndicator((byte) 0);
				}
				record.setAppVersion((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setTacDefault((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setTacOnline((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setTacDenial((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				// The matched value decides which limit set is filled: the primary floor limit,
				// threshold and target percentages, or the alternate ones.
				if ((str.indexOf(indicator) != -1)) {
					if ("".equals(StringMatcher.findMatches(str,indicator).get(0))) {
						record.setFloorLimit(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)));
						record.setThreshold(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)));
						record.setTargetPercent(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0))[0]);
						record.setMaxTargetPercent(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0))[0]);
					} else {
						record.setAltFloorLimit(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)));
						record.setAltThreshold(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)));
						record.setAltTargetPercent(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0))[0]);
						record.setAltMaxTargetPercent(HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0))[0]);
					}
				} else {
					// Without the indicator, the floor limit defaults to {0,0,0,1}. Either the
					// primary or the alternate threshold is zeroed, and both of that set's target
					// percentages are set to 0x99.
					record.setFloorLimit(new byte[] { 0, 0, 0, 1 });
					byte[] compBytes = Arrays.copyOfRange(data, 0, 5);
					byte[] bytes = {};
					if (Arrays.equals(compBytes, bytes)) {
						record.setThreshold(new byte[] { 0, 0, 0, 0 });
						record.setTargetPercent((byte) 0x99);
						record.setMaxTargetPercent((byte) 0x99);
					} else {
						record.setAltThreshold(new byte[] { 0, 0, 0, 0 });
						record.setAltTargetPercent((byte) 0x99);
						record.setAltMaxTargetPercent((byte) 0x99);
					}

				}
				// The ddol uses a fixed 20-byte buffer, and ddolLength records how many bytes are
				// meaningful. A longer decode throws and drops the record.
				byte[] newData = new byte[20];
				if ((str.indexOf(indicator) != -1)) {
					byte[] items = HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0));
					System.arraycopy(items, 0, newData, 0, items.length);
					record.setDdolLength((byte) items.length);
				} else {
					byte[] bytes = {};
					System.arraycopy(bytes, 0, newData, 0, bytes.length);
					record.setDdolLength((byte) bytes.length);
				}
				record.setDdol(newData);
				record.setOnlinePin((str.indexOf(indicator) != -1) ? ("".equals(StringMatcher.findMatches(str, indicator).get(0)) ? new byte[] {} : new byte[] {}) : new byte[] {});
				record.setTransLimit((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setCvmLimit((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setClFloorLimit((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				record.setClTransLimit((str.indexOf(indicator) != -1) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] {});
				// Currency and country codes default to {0x01, 0x56} when the indicator is absent.
				record.setCurrencyCode((str.contains(indicator)) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] { 0x01, 0x56 });
				record.setCountryCode((str.contains(indicator)) ? HexUtils.hexToBytes(StringMatcher.findMatches(str, indicator).get(0)) : new byte[] { 0x01, 0x56 });
				records.add(record);
			} catch (IndexOutOfBoundsException io) {
				TraceLog.debug("", "");
			}catch (NullPointerException ne)
			{
				TraceLog.debug("","");
			}
			catch (Exception e) {
				TraceLog.debug("", e.getMessage());
			}
		}
		return records;
	}

	
	
}
