/*
 * SAX handler that collects each navPoint inside a navMap into a string map with keys ID,
 * playOrder, NavLevel, src, title and order. startElement opens a map and fills src from content,
 * characters gathers label text, and endElement sets the title and appends the map. Maps are
 * appended in the order their opening tags appear, so parents come before their children.
 */
package com.kk.util.old;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NcxParseHandler extends DefaultHandler {
    private static final String TAG = "NcxSaxHandler";
    String filePath = null;
    String baseDir = null;
    String currentElement = null;
    StringBuilder textBuilder;
    ArrayList<HashMap<String, String>> navPoints = null;
    HashMap<String, String> currentNavPoint = null;
    int orderCounter = 0;
    volatile boolean inNavMap = false;
    int depth = -1;
    public NcxParseHandler(String filePath) {
        super();
        this.filePath = filePath;
        if (filePath != null) {
            String parent = new File(this.filePath).getParent();
            // baseDir ends with a slash, or is empty when filePath has no parent, so src values
            // are simply appended to it.
            this.baseDir = parent == null ? "" : parent + "/";
        }
    }
    public void startDocument() throws SAXException {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        this.navPoints = new ArrayList<HashMap<String, String>>();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = localName;
        if ("navMap".equalsIgnoreCase(localName)) {
            inNavMap = true;
        }
        if (!inNavMap) {
            return;
        }
        if ("navPoint".equalsIgnoreCase(localName)) {
            // depth starts at -1, so a top-level navPoint gets NavLevel 0, and each level of
            // nesting adds 1.
            depth++;
            if (currentNavPoint != null) {
                // A parent that is still open is appended here, before its first child, which
                // keeps parents ahead of children in the list.
                finishNavPoint();
            }
            currentNavPoint = new HashMap<String, String>();
            currentNavPoint.put("ID", attributes.getValue("id"));
            currentNavPoint.put("playOrder", attributes.getValue("playOrder"));
            currentNavPoint.put("NavLevel", depth + "");
        } else if ("content".equalsIgnoreCase(localName)) {
            if (currentNavPoint != null) {
                currentNavPoint.put("src", baseDir + attributes.getValue("src"));
            }
        } else if ("navLabel".equalsIgnoreCase(localName)) {
            textBuilder = new StringBuilder();
        }
    }
    public void characters(char ch[], int start, int length) throws SAXException {
        if (!inNavMap) return;

        String cdata = new String(ch, start, length);
        // Text is kept only inside a text element; endElement clears currentElement, so whitespace
        // after the closing text tag is skipped. The builder joins text that arrives in several
        // chunks.
        if ("text".equalsIgnoreCase(currentElement)) {
            if (textBuilder != null) {
                textBuilder.append(cdata);
            }
        }
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = null;
        if (!inNavMap) return;
        if ("navPoint".equalsIgnoreCase(localName)) {
            depth--;
            // When a navPoint had children, its last child's end already cleared currentNavPoint,
            // so finishNavPoint adds nothing a second time.
            finishNavPoint();
        } else if ("navLabel".equalsIgnoreCase(localName)) {
            if (currentNavPoint != null&&depth>-1) {
                // The padLeft result for width depth*3 goes in front of the label text: width 0 at
                // depth 0, width 3 at depth 1.
                String format = BookKeyStore.padLeft("", depth*3, ' ');
                currentNavPoint.put("title", textBuilder.insert(0,format) + "");
            }
            textBuilder = null;
        }
    }
    private void finishNavPoint() {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        if (currentNavPoint == null) return;
        // order numbers entries 0, 1, 2 and so on in the order they are appended, separate from
        // the playOrder attribute.
        currentNavPoint.put("order", orderCounter++ + "");
        navPoints.add(currentNavPoint);
        currentNavPoint = null;
    }
    public void endDocument() throws SAXException {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        Log.e("nxcparse", "--------------------------------------------> ncx 文件解析完 ");
    }
    public ArrayList<HashMap<String, String>> getNavPoints() {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return navPoints;
    }

}
