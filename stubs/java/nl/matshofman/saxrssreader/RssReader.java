// Small stand-in written for this project, replacing the SAX RSS Reader library
// (nl.matshofman.saxrssreader); it holds only the members the app calls.
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/** Reads an RSS 2.0 feed with SAX. */
public class RssReader {

	private static final String DC = "http://purl.org/dc/elements/1.1/";

	public static RssFeed read(URL url) throws SAXException, IOException {
		InputStream in = url.openStream();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			Handler handler = new Handler();
			factory.newSAXParser().parse(in, handler);
			return handler.feed;
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			in.close();
		}
	}

	private static class Handler extends DefaultHandler {

		final RssFeed feed = new RssFeed();
		private final StringBuilder text = new StringBuilder();
		/** The item being read; null outside items, so channel fields are ignored. */
		private RssItem item;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			if (uri.isEmpty() && localName.equals("item")) {
				item = new RssItem();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (item == null) {
				return;
			}
			String value = text.toString().trim();
			if (DC.equals(uri)) {
				if (localName.equals("date")) {
					item.date = value;
				}
			} else if (uri.isEmpty()) {
				if (localName.equals("title")) {
					item.title = value;
				} else if (localName.equals("link")) {
					item.link = value;
				} else if (localName.equals("pubDate")) {
					try {
						item.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(value);
					} catch (ParseException e) {
						item.pubDate = null;
					}
				} else if (localName.equals("item")) {
					feed.items.add(item);
					item = null;
				}
			}
		}
	}
}
