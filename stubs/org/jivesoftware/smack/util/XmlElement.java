package org.jivesoftware.smack.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A parsed XML element (name, attributes with xmlns kept as attributes, text, children), as read by the
 * forked Smack replacement and the stand-ins from a non-namespace-aware pull parser.
 */
public class XmlElement {

    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    public final List<XmlElement> children = new ArrayList<XmlElement>();
    public String text = "";

    public XmlElement(String name) {
        this.name = name;
    }

    public static XmlPullParser newParser(String xml) throws XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /** Parses the first element of the text. */
    public static XmlElement parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = newParser(xml);
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no element");
            }
        }
        return parse(parser);
    }

    /** Reads the element the parser stands on (START_TAG) up to and including its END_TAG. */
    public static XmlElement parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        XmlElement element = new XmlElement(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.children.add(parse(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        element.text = text.toString();
        return element;
    }

    public String attr(String attrName) {
        return attributes.get(attrName);
    }

    public XmlElement attr(String attrName, String value) {
        if (value == null) {
            attributes.remove(attrName);
        } else {
            attributes.put(attrName, value);
        }
        return this;
    }

    public String namespace() {
        return attributes.get("xmlns");
    }

    public XmlElement child(String childName) {
        for (XmlElement child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public List<XmlElement> children(String childName) {
        List<XmlElement> list = new ArrayList<XmlElement>();
        for (XmlElement child : children) {
            if (child.name.equals(childName)) {
                list.add(child);
            }
        }
        return list;
    }

    public String childText(String childName) {
        XmlElement child = child(childName);
        return child == null ? null : child.text;
    }

    public XmlElement add(XmlElement child) {
        children.add(child);
        return this;
    }

    public String toXML() {
        StringBuilder out = new StringBuilder();
        out.append('<').append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            out.append(' ').append(entry.getKey()).append("=\"").append(StringUtils.escapeForXML(entry.getValue())).append('"');
        }
        if (children.isEmpty() && text.length() == 0) {
            return out.append("/>").toString();
        }
        out.append('>');
        if (children.isEmpty()) {
            out.append(StringUtils.escapeForXML(text));
        }
        for (XmlElement child : children) {
            out.append(child.toXML());
        }
        return out.append("</").append(name).append('>').toString();
    }
}
