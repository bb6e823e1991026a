// Small stand-in written for this project, replacing the SAX RSS Reader library
// (nl.matshofman.saxrssreader); it holds only the members the app calls.
package nl.matshofman.saxrssreader;

import java.util.Date;

/** One item of an RSS channel. */
public class RssItem {

	String title;
	String link;
	Date pubDate;
	String date;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	/** The RFC 822 pubDate, or null when absent or unparsable. */
	public Date getPubDate() {
		return pubDate;
	}

	/** The dc:date text as given, e.g. "2026-12-20T20:30:00+00:00". */
	public String getDate() {
		return date;
	}
}
