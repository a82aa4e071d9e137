/*
 * Reads the XML files of an EPUB book with Android's pull parser: the container file to find the
 * package file path, the package manifest for its table-of-contents and cover entries, and the NCX
 * table of contents for its navigation points. Each method opens its own file, walks parser events
 * until the document ends or it has what it needs, and closes the stream in a finally block, so
 * parse errors and missing files reach the caller as exceptions. The results fit together: the
 * path from getRootFilePath goes to parseManifestItems, and the href under the key "ncx" names the
 * file that parseNavPoints reads. Attributes are read by position, not by name.
 */
package com.app.util;

import android.util.Xml;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EpubParser {

    /**
     * Returns null when the file has no rootfile element.
     */
    public static String getRootFilePath(String containerFilePath) throws Exception {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        String opfFilePath = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(containerFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (            System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                // getName is null for text and other non-tag events, and equalsIgnoreCase(null) is
                // false, so such events never match.
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("rootfile".equalsIgnoreCase(tagName)) {
                        // Takes whichever attribute comes first; for <rootfile
                        // full-path="OEBPS/content.opf" media-type="..."/> that gives
                        // OEBPS/content.opf.
                        opfFilePath = parser.getAttributeValue(0);
                    }
                }
                // Stops at the first match instead of parsing the rest of the file.
                if (opfFilePath != null) {
                    break;
                }
                eventType = parser.next();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return opfFilePath;
    }

    /**
     * Only items with id ncx or cover-image are kept, so a manifest without them gives an empty
     * map; the match ignores case, but the key keeps the id as written in the file.
     */
    public static HashMap<String, String> parseManifestItems(String opfFilePath) throws Exception {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        HashMap<String, String> manifestItemMap = new HashMap<>();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(opfFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (            System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("item".equalsIgnoreCase(tagName)) {
                        // The id and href are the first and second attributes; <item id="ncx"
                        // href="toc.ncx" .../> stores ncx → toc.ncx.
                        String id = parser.getAttributeValue(0);
                        String href = parser.getAttributeValue(1);
                        if ("ncx".equalsIgnoreCase(id)) {
                            manifestItemMap.put(id, href);
                        } else if ("cover-image".equalsIgnoreCase(id)) {
                            manifestItemMap.put(id, href);
                        }
                    }
                }
                eventType = parser.next();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return manifestItemMap;
    }

    /**
     * Builds one NavPoint per navPoint element in document order, adding each one when its end tag
     * is reached.
     */
    public static ArrayList<NavPoint> parseNavPoints(String tocFilePath) throws Exception {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ArrayList<NavPoint> navPointList = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(tocFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // Holds the navPoint being filled between its start and end tags.
            NavPoint navPoint = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (            System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("navPoint".equalsIgnoreCase(tagName)) {
                            String id = parser.getAttributeValue(0);
                            String playOrder = parser.getAttributeValue(1);
                            navPoint = new NavPoint();
                            navPoint.setNavPointId(id);
                            // The second attribute is parsed as the play order; a non-numeric or
                            // missing value throws NumberFormatException out of the method.
                            navPoint.setPlayOrder(Integer.parseInt(playOrder));
                        } else if ("text".equalsIgnoreCase(tagName)) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the following next() moves past it.
                            navPoint.setLabel(parser.nextText());
                        } else if ("content".equalsIgnoreCase(tagName)) {
                            // Takes the first attribute, which is ch1.html#p1 for <content
                            // src="ch1.html#p1"/>.
                            navPoint.setContentSrc(parser.getAttributeValue(0));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The null test skips a navPoint end tag that has no open entry.
                        if ("navPoint".equalsIgnoreCase(tagName) && navPoint != null) {
                            navPointList.add(navPoint);
                            navPoint = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return navPointList;
    }

    /**
     * Holds one table-of-contents entry: its id, play order, label text and content target.
     */
    public static class NavPoint {
        private String navPointId;
        private int playOrder;
        private String label;
        private String contentSrc;

        public String getNavPointId() {
            return navPointId;
        }

        public void setNavPointId(String navPointId) {
            this.navPointId = navPointId;
        }

        public int getPlayOrder() {
            return playOrder;
        }

        public void setPlayOrder(int playOrder) {
            this.playOrder = playOrder;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getContentSrc() {
            return contentSrc;
        }

        public void setContentSrc(String contentSrc) {
            this.contentSrc = contentSrc;
        }
    }
}
