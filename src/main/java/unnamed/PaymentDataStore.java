/*
 * Stores a fixed set of twenty named string fields as XML in the app's private files directory and
 * reads them back into a Hashtable. saveParams builds the whole document in memory first, deletes
 * any earlier file, then writes the text out. readParams parses the file with an XmlPullParser and
 * rebuilds the table from the same tag names. Every method works on the one path fixed in the
 * constructor, so openInputStream, fileExists and deleteFile all act on the file that saveParams
 * writes. The writer and reader must list the same tag names for a field to round-trip.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PaymentDataStore {
	/**
	 * Full path of the XML file, built once per instance from the context's files directory and
	 * never changed afterwards.
	 */
	private String filePath;

	public PaymentDataStore(Context context) {
		filePath = context.getFilesDir() + File.separator + "xgd_yinshang.xml";
	}

	/**
	 * Returns null when the file does not exist, and also when opening fails after the existence
	 * check (the exception is only printed). The caller owns any stream returned and must close
	 * it.
	 */
	public InputStream openInputStream() {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}

	public boolean saveParams(Hashtable<String, String> data) {

		// A null or empty map returns false before the existing file is touched, so a previous
		// save survives.
		if(data == null || data.size() == 0) return false;

		// The XML is assembled in this in-memory writer, and the file is opened only after the
		// whole document has been serialized.
		StringWriter writer = new StringWriter();// 写XML

		// The old file is removed before serialization starts, so if anything below throws, the
		// method returns false and no file is left; readParams would then return null.
		if(this.fileExists()){
			//存在则删除
			this.deleteFile();
		}

		FileOutputStream pfos = null;
		OutputStreamWriter fw = null;
		XmlSerializer serializer; 
		try {
			serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(writer);

			serializer.startDocument("utf-8", true);

			//1.orderId
			serializer.startTag(null, "orderId");
			// A missing key or an empty value is written as empty text, so all twenty tags appear
			// in every saved file. For example, a map holding only orderId "A1" gives orderId the
			// text A1, and the other nineteen tags get empty content.
			serializer.text( TextUtils.isEmpty(data.get("orderId"))? "": data.get("orderId"));
			serializer.endTag(null, "orderId");
			
			//2.authData
			serializer.startTag(null, "authData");
			serializer.text( TextUtils.isEmpty(data.get("authData"))? "": data.get("authData"));
			serializer.endTag(null, "authData");
			
			//3.deviceId
			serializer.startTag(null, "deviceId");
			serializer.text( TextUtils.isEmpty(data.get("deviceId"))? "": data.get("deviceId"));
			serializer.endTag(null, "deviceId");
			
			//4 trackKsn
			serializer.startTag(null, "trackKsn");
			serializer.text( TextUtils.isEmpty(data.get("trackKsn"))? "": data.get("trackKsn"));
			serializer.endTag(null, "trackKsn");
			
			//5.pbocKsn
			serializer.startTag(null, "pbocKsn");
			serializer.text( TextUtils.isEmpty(data.get("pbocKsn"))? "": data.get("pbocKsn"));
			serializer.endTag(null, "pbocKsn");
			
			//6.pinKsn
			serializer.startTag(null, "pinKsn");
			serializer.text( TextUtils.isEmpty(data.get("pinKsn"))? "": data.get("pinKsn"));
			serializer.endTag(null, "pinKsn");
			
			//7.cardSeqNum
			serializer.startTag(null, "cardSeqNum");
			serializer.text( TextUtils.isEmpty(data.get("cardSeqNum"))? "": data.get("cardSeqNum"));
			serializer.endTag(null, "cardSeqNum");
			
			//8.encPIN
			serializer.startTag(null, "encPIN");
			serializer.text( TextUtils.isEmpty(data.get("encPIN"))? "": data.get("encPIN"));
			serializer.endTag(null, "encPIN");
			
			//9.icData
			serializer.startTag(null, "icData");
			serializer.text( TextUtils.isEmpty(data.get("icData"))? "": data.get("icData"));
			serializer.endTag(null, "icData");
			
			//10.mark
			serializer.startTag(null, "mark");
			serializer.text( TextUtils.isEmpty(data.get("mark"))? "": data.get("mark"));
			serializer.endTag(null, "mark");
			
			//11.PAN
			serializer.startTag(null, "PAN");
			serializer.text( TextUtils.isEmpty(data.get("PAN"))? "": data.get("PAN"));
			serializer.endTag(null, "PAN");
			
			//12.encTrack2Ex
			serializer.startTag(null, "encTrack2Ex");
			serializer.text( TextUtils.isEmpty(data.get("encTrack2Ex"))? "": data.get("encTrack2Ex"));
			serializer.endTag(null, "encTrack2Ex");
			
			//13.errCode
			serializer.startTag(null, "errCode");
			serializer.text( TextUtils.isEmpty(data.get("errCode"))? "": data.get("errCode"));
			serializer.endTag(null, "errCode");
			
			//14.errInfo
			serializer.startTag(null, "errInfo");
			serializer.text( TextUtils.isEmpty(data.get("errInfo"))? "": data.get("errInfo"));
			serializer.endTag(null, "errInfo");
			
			//15.scriptData
			serializer.startTag(null, "scriptData");
			serializer.text( TextUtils.isEmpty(data.get("scriptData"))? "": data.get("scriptData"));
			serializer.endTag(null, "scriptData");
			
			//16.tcData
			serializer.startTag(null, "tcData");
			serializer.text( TextUtils.isEmpty(data.get("tcData"))? "": data.get("tcData"));
			serializer.endTag(null, "tcData");

			//17 expiryDate
			serializer.startTag(null, "expiryDate");
			serializer.text(TextUtils.isEmpty(data.get("expiryDate"))? "": data.get("expiryDate"));
			serializer.endTag(null, "expiryDate");
			//18. serviceCode
			serializer.startTag(null, "serviceCode");
			serializer.text(TextUtils.isEmpty(data.get("serviceCode"))? "": data.get("serviceCode"));
			serializer.endTag(null, "serviceCode");

			//19 cardholderName
			serializer.startTag(null, "cardholderName");
			serializer.text(TextUtils.isEmpty(data.get("cardholderName")) ? "" : data.get("cardholderName"));
			serializer.endTag(null, "cardholderName");
			//20 encTrack2RSA
			serializer.startTag(null, "encTrack2RSA");
			serializer.text(TextUtils.isEmpty(data.get("encTrack2RSA")) ? "" : data.get("encTrack2RSA"));
			serializer.endTag(null, "encTrack2RSA");

			serializer.endDocument();

			// FileOutputStream opened by path truncates any file still present, and
			// OutputStreamWriter uses the platform default charset, which is UTF-8 on Android,
			// matching the declared encoding.
			pfos = new FileOutputStream(filePath);
			fw = new OutputStreamWriter(pfos);
			fw.write(writer.toString());
			// The streams are closed here on success and again in finally; a second close on an
			// already closed stream does nothing.
			fw.close();
			pfos.close();

			return true;
		} catch (IOException e) {
			return false;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally {
			// Closes whichever streams were opened if writing failed partway. A failure while
			// closing is only printed and does not change the value already being returned.
			try {
				if(fw != null){
					fw.close();
				}

				if(pfos != null){
					pfos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when there is no file. Otherwise it returns the parsed fields, and parse or
	 * read errors reach the caller after the stream has been closed.
	 */
	public Hashtable<String, String> readParams() throws IOException,
			XmlPullParserException {
		// The first stream only checks that the file can be opened and is closed at once; a
		// second, fresh stream is opened for parsing. Either null result ends the method with
		// null.
		InputStream isCheck = openInputStream();
		if(isCheck == null){
			return null;
		}
		isCheck.close();
		InputStream is = openInputStream();
		if (is == null)
			return null;
		try {

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");

		// Stays null until the START_DOCUMENT event, which is the parser's first event after
		// setInput, so the table exists before any tag is handled.
		Hashtable<String, String> hashtable = null;
		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// 文档开始事件,可以进行数据初始化处理
				hashtable = new Hashtable<String, String>();
				eventType = pullParser.next();
				break;
			case XmlPullParser.START_TAG: {
				// For a known tag, next() moves to the element's content and getText() reads it.
				// For an empty element, next() lands on END_TAG, where getText() is null and "" is
				// stored instead. For example, a PAN element holding 6222 stores "6222". The
				// following next() steps past the text or the end tag. A repeated tag overwrites
				// the earlier value.
				if (pullParser.getName().equals("orderId")) {
					pullParser.next();
					hashtable.put("orderId", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("authData")) {
					pullParser.next();
					hashtable.put("authData", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("deviceId")) {
					pullParser.next();
					hashtable.put("deviceId", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("trackKsn")) {
					pullParser.next();
					hashtable.put("trackKsn", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("pbocKsn")) {
					pullParser.next();
					hashtable.put("pbocKsn", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("pinKsn")) {
					pullParser.next();
					hashtable.put("pinKsn", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("cardSeqNum")) {
					pullParser.next();
					hashtable.put("cardSeqNum", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("encPIN")) {
					pullParser.next();
					hashtable.put("encPIN", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("icData")) {
					pullParser.next();
					hashtable.put("icData", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("mark")) {
					pullParser.next();
					hashtable.put("mark", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("PAN")) {
					pullParser.next();
					hashtable.put("PAN", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("encTrack2Ex")) {
					pullParser.next();
					hashtable.put("encTrack2Ex", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("errCode")) {
					pullParser.next();
					hashtable.put("errCode", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("errInfo")) {
					pullParser.next();
					hashtable.put("errInfo", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("scriptData")) {
					pullParser.next();
					hashtable.put("scriptData", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("tcData")) {
					pullParser.next();
					hashtable.put("tcData", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("expiryDate")) {
					pullParser.next();
					hashtable.put("expiryDate", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("serviceCode")) {
					pullParser.next();
					hashtable.put("serviceCode", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("cardholderName")) {
					pullParser.next();
					hashtable.put("cardholderName", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				} else if (pullParser.getName().equals("encTrack2RSA")) {
					pullParser.next();
					hashtable.put("encTrack2RSA", pullParser.getText() == null ? "" : pullParser.getText());
					eventType = pullParser.next();
					break;
				}
				// Tags with other names are skipped by advancing one event past their start, and
				// their text is then passed over by the default branch.
				eventType = pullParser.next();
				break;
			}
			// Text between elements, end tags and any other events are simply stepped over until
			// END_DOCUMENT ends the loop.
			default:
				eventType = pullParser.next();
				break;
			}
		}

		// The table holds only the tags found in the file, so keys missing from the file are
		// absent rather than empty.
		return hashtable;
		} finally {
			// Closes the parsing stream whether parsing finished or threw.
			is.close();
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @return 文件存在且未出错返回true，否则返回false
	 */
	public boolean deleteFile() {
		// Returns false when nothing exists at the path. It returns true whenever something
		// exists, even a directory, which is left in place, or a file whose delete() call fails,
		// because that boolean result is not checked.
		File file = new File(filePath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (!file.exists()) {
			TraceLog.debug("UMSSwipeICCImpl", "临时文件存在结果：" + file.exists());
			return false;
		}

		try {
			if (file.isFile()) {
				file.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Checks only whether something exists at the path. saveParams calls it to decide whether to
	 * delete before writing.
	 */
	public boolean fileExists() {
		File file = new File(filePath);
		return file.exists();
	}
}
