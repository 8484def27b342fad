/*
 * Reads and writes an XML list of ROM entries with Android's pull parser and serializer. Each rom
 * element carries an ID attribute and name, board and catogary child elements. Both readers walk
 * the event stream, create a RomInfo at a rom start tag, fill its string fields from the known
 * children, and commit it at the matching rom end tag. readXMLToMap also turns the board and
 * category strings into values through AppConfig and keys entries by name. writeXML emits the same
 * layout, so its output can be read back by the readers.
 */
package com.zenverex.emu.afba;

import android.util.Xml;

import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class RomInfoXml {
	public static List<RomInfo> readXML(InputStream ins) {
		List<RomInfo> persons = null;
		RomInfo person = null;
		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 指定解析的文件和编码格式
			parser.setInput(ins, "UTF-8");
			int eventType = parser.getEventType(); // 获得事件类型
			
			// Events are handled one at a time until END_DOCUMENT; any exception thrown by the
			// parser or the stream ends the whole read with a null result.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT as its first event before any next() call,
					// so the list exists before the first rom tag is seen.
					persons = new ArrayList<RomInfo>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName(); // 获得解析器当前元素的名称
					if (name.equalsIgnoreCase("rom")) {
						person = new RomInfo();
						person.ID = parser.getAttributeValue(null, "ID");
					}
					else if (person != null) {
						if (name.equalsIgnoreCase("name")) {
							// nextText() reads the element's text and moves the parser to that
							// element's end tag.
							person.name  = parser.nextText();
						}
						else if (name.equalsIgnoreCase("board")) {
							person.sBoard  = parser.nextText();
						}
						else if (name.equalsIgnoreCase("catogary")) {
							person.sCatogary = parser.nextText();
						}			
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a rom end tag that closes an open entry commits it; clearing person
					// afterwards makes later stray child tags be ignored.
					if (parser.getName().equalsIgnoreCase("rom")&& person != null) {
						persons.add(person);
						person = null;
					}
					break;
				}
				eventType = parser.next(); // 获得下一个事件类型
			}
			// The stream is closed here only after the parser has reached END_DOCUMENT.
			ins.close();	//关闭inputstream
			return persons;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static HashMap<String, RomInfo> readXMLToMap(InputStream ins) {
		HashMap<String, RomInfo> persons = null;
		RomInfo person = null;
		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 指定解析的文件和编码格式
			parser.setInput(ins, "UTF-8");
			int eventType = parser.getEventType(); // 获得事件类型
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					persons = new HashMap<String, RomInfo>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName(); // 获得解析器当前元素的名称
					if (name.equalsIgnoreCase("rom")) {
						person = new RomInfo();
						person.ID = parser.getAttributeValue(null, "ID");
					}
					else if (person != null) {
						if (name.equalsIgnoreCase("name")) {
							person.name  = parser.nextText();
						}
						else if (name.equalsIgnoreCase("board")) {
							person.sBoard  = parser.nextText();
						}
						else if (name.equalsIgnoreCase("catogary")) {
							person.sCatogary = parser.nextText();
						}			
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("rom")&& person != null) {
						// Same walk as readXML; only the commit step differs, converting the
						// string fields before storing.
						person.board = AppConfig.getGameBoard(person.sBoard);
						// The literal text "null" maps to category 5; any other text is parsed as
						// an integer, so "3" becomes getGameCatagory(3), while non-numeric text
						// throws and makes the method return null.
						if(person.sCatogary.equalsIgnoreCase("null")) {
							person.catogary = 5;
						}
						else {
							person.catogary = AppConfig.getGameCatagory(Integer.valueOf(person.sCatogary));
						}
						// Entries are keyed by name, so a later rom with the same name replaces
						// the earlier one.
						persons.put(person.name, person);
						person = null;
					}
					break;
				}
				eventType = parser.next(); // 获得下一个事件类型
			}
			ins.close();	//关闭inputstream
			return persons;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	public static String writeXML(List<RomInfo> persons, Writer writer) {
		// 由android.util.Xml创建一个XmlSerializer实例
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// 设置输出目的地为writer
			serializer.setOutput(writer);
			// Indented output puts each element on its own line.
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);

			// 开始 XML文档
			serializer.startDocument("UTF-8", true);

			// 开始DrvRoms元素
			serializer.startTag("", "DrvRoms");

			// Children are written in the order name, board, catogary inside each rom element
			// under one DrvRoms root, matching what the readers look for.
			for (RomInfo person : persons) {
				serializer.startTag("", "rom");
				serializer.attribute("", "ID", person.ID);
				serializer.startTag("", "name");
				serializer.text(person.name); 
				serializer.endTag("", "name");
				
				serializer.startTag("", "board");
				serializer.text(person.sBoard); 
				serializer.endTag("", "board");
				
				serializer.startTag("", "catogary");
				serializer.text(person.sCatogary); 
				serializer.endTag("", "catogary");
				serializer.endTag("", "rom");
			}

			serializer.endTag("", "DrvRoms");

			serializer.endDocument();
			// 把Writer对象转化为string返回
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
