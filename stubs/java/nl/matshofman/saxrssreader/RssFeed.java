// Small stand-in written for this project, replacing the SAX RSS Reader library
// (nl.matshofman.saxrssreader); it holds only the members the app calls.
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

/** The items of an RSS channel, in document order. */
public class RssFeed {

	final ArrayList<RssItem> items = new ArrayList<RssItem>();

	public ArrayList<RssItem> getRssItems() {
		return items;
	}
}
