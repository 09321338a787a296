package com.vivo.v5.webkit;

import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebHistoryItem;

/**
 * A convenience class for accessing the history of pages the WebView
 * has visited. Each history item stores the URL of the page, its
 * title and a favicon if one exists, then the {@link WebHistoryItem}
 * can be used to access this information.
 */

public class WebHistoryItem implements Cloneable {

    /**
     * Private internal constructor for instantiating a WebHistoryItem.
     * @param webHistoryItem the underlying history item to be queried
     */
    WebHistoryItem(IWebHistoryItem webHistoryItem) {
        // The wrapped item may be null; every getter then returns a fixed default instead of
        // throwing.
        mVivoWebHistoryItem = webHistoryItem;
    }

    /**
     * Return the unique id
     *
     * @return return item's id
     */
    public int getId() {
        // A null-backed item reports id 0, so 0 does not by itself show that a real item is
        // present.
        if (mVivoWebHistoryItem != null) {
            return mVivoWebHistoryItem.getId();
        }
        return 0;
    }

	/**
     * Return the URL of this history item.
     * @return The URL for this history item.
     */
    public String getUrl() {
        if (mVivoWebHistoryItem != null) {
            return mVivoWebHistoryItem.getUrl();
        }
        // An empty string, not null, when nothing is wrapped; getOriginalUrl and getTitle follow
        // the same rule.
        return "";
    }
	
    /**
     * Return the original request URL for this history item.
     * This is not always equivalent to the URL of the
     * page eventually loaded due to any redirects that might have occurred.
     * @return The URL used to create this history item.
     */
    public String getOriginalUrl() {
        if (mVivoWebHistoryItem != null) {
            return mVivoWebHistoryItem.getOriginalUrl();
        }
        return "";
    }

    /**
     * Return the document title of this history item.
     * @return The document title of this history item.
     */
    public String getTitle() {
        if (mVivoWebHistoryItem != null) {
            return mVivoWebHistoryItem.getTitle();
        }
        return "";
    }

    /**
     * Return the favicon for this history item, or null if none is available.
     * @return The favicon bitmap for this item .
     */

    public Bitmap getFavicon() {
        if (mVivoWebHistoryItem != null) {
            return mVivoWebHistoryItem.getFavicon();
        }

        // Unlike the string getters, a missing backing item yields null here, so callers must
        // check before drawing.
        return null;
    }

    @Override
    protected synchronized WebHistoryItem clone() throws CloneNotSupportedException {
        // The result of super.clone() is discarded, and the copy shares the same IWebHistoryItem
        // reference rather than a copy of it.
        super.clone();
        return new WebHistoryItem(mVivoWebHistoryItem);
    }

    private IWebHistoryItem mVivoWebHistoryItem = null;
}
