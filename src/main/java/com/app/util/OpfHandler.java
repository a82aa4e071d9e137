/*
 * Collects what a reader needs from an OPF package while a SAX parser feeds it events, so the
 * getters give complete values only after parsing ends. startElement records manifest items, spine
 * order and the cover and toc hints, and it opens a text buffer for the tracked metadata elements.
 * characters fills that buffer and endElement stores it. Element names are compared without a
 * namespace prefix, so dc:title and title match alike. The getters return the handler's own
 * collections.
 */
package com.app.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SAX handler for an EPUB package document (OPF): the metadata, the manifest (id to "id",
 * "title", "src" with src resolved against the OPF directory), the spine ("id" per itemref), the
 * NCX href and the cover href (both relative to the OPF directory).
 */
public class OpfHandler extends DefaultHandler {

    /**
     * Joined to each href by plain concatenation, so it needs a trailing slash, e.g. "OEBPS/" +
     * "ch1.xhtml". A null directory becomes empty and leaves hrefs as given.
     */
    private final String opfDir;
    private final HashMap<String, HashMap<String, String>> manifest = new HashMap<String, HashMap<String, String>>();
    private final ArrayList<HashMap<String, String>> spineItems = new ArrayList<HashMap<String, String>>();
    private final HashMap<String, String> metadata = new HashMap<String, String>();
    /**
     * Unresolved href per manifest id, used to look up the NCX and the cover by id.
     */
    private final HashMap<String, String> hrefs = new HashMap<String, String>();
    /**
     * Ids from the spine's toc attribute and the cover meta. They are turned into hrefs only
     * inside the getters, so the order of elements in the file does not matter.
     */
    private String tocId;
    private String coverId;
    private String ncxHref;
    private String coverHref;
    /**
     * Non-null only inside a tracked metadata element, so character data elsewhere is dropped.
     */
    private StringBuilder text;
    private String textElement;

    public OpfHandler(String opfDir) {
        this.opfDir = opfDir == null ? "" : opfDir;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName(localName, qName);
        if ("item".equals(name)) {
            String id = attributes.getValue("id");
            String href = attributes.getValue("href");
            // Items without an id or href are skipped, and a repeated id replaces the earlier item
            // in both maps.
            if (id == null || href == null) {
                return;
            }
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("id", id);
            item.put("title", id);
            item.put("src", opfDir + href);
            manifest.put(id, item);
            hrefs.put(id, href);
            String type = attributes.getValue("media-type");
            if ("application/x-dtbncx+xml".equals(type)) {
                // If several items have the NCX media type, the last one seen wins.
                ncxHref = href;
            }
            String props = attributes.getValue("properties");
            // contains also matches a property list such as "cover-image nav".
            if (props != null && props.contains("cover-image")) {
                coverHref = href;
            }
        } else if ("spine".equals(name)) {
            tocId = attributes.getValue("toc");
        } else if ("itemref".equals(name)) {
            String idref = attributes.getValue("idref");
            if (idref != null) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("id", idref);
                spineItems.add(item);
            }
        } else if ("meta".equals(name)) {
            if ("cover".equals(attributes.getValue("name"))) {
                coverId = attributes.getValue("content");
            }
        } else if ("creator".equals(name) || "title".equals(name) || "description".equals(name)
                || "publisher".equals(name) || "language".equals(name) || "subject".equals(name)
                || "date".equals(name)) {
            // Nested elements are not tracked separately: text keeps collecting until the end tag
            // with the same name.
            textElement = name;
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName(localName, qName);
        if (text != null && name.equals(textElement)) {
            // the first value of each kind is kept
            if (!metadata.containsKey(name)) {
                metadata.put(name, text.toString().trim());
            }
            text = null;
            textElement = null;
        }
    }

    private static String localName(String localName, String qName) {
        if (localName != null && localName.length() > 0) {
            return localName;
        }
        // Used when the parser is not namespace-aware: everything up to the first colon is
        // removed, e.g. "dc:creator" becomes "creator".
        int colon = qName.indexOf(':');
        return colon >= 0 ? qName.substring(colon + 1) : qName;
    }

    public ArrayList<HashMap<String, String>> getSpineItems() {
        return spineItems;
    }

    public HashMap<String, HashMap<String, String>> getManifest() {
        return manifest;
    }

    /**
     * An NCX found by media type wins over the spine's toc id. A toc id with no manifest item
     * gives null.
     */
    public String getNcxPath() {
        if (ncxHref == null && tocId != null) {
            return hrefs.get(tocId);
        }
        return ncxHref;
    }

    /**
     * A manifest item with the cover-image property wins over the cover meta id.
     */
    public String getCoverHref() {
        if (coverHref == null && coverId != null) {
            return hrefs.get(coverId);
        }
        return coverHref;
    }

    public String getAuthor() {
        return metadata.get("creator");
    }

    public String getTitle() {
        return metadata.get("title");
    }

    public String getSummary() {
        return metadata.get("description");
    }

    public String getPublisher() {
        return metadata.get("publisher");
    }

    public String getLanguage() {
        return metadata.get("language");
    }

    public String getSubject() {
        return metadata.get("subject");
    }

    public String getUpdateDate() {
        return metadata.get("date");
    }
}
