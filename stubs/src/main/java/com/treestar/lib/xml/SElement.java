// Stand-in for the host application's XML element, in which plugins save their state.
package com.treestar.lib.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named element with attributes and child elements.
 */
public class SElement {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<SElement> children = new ArrayList<>();

    /** @param name the element's name */
    public SElement(String name) {
        this.name = name;
    }

    /** @return the element's name */
    public String getName() {
        return name;
    }

    /** Sets a string attribute. */
    public void setString(String key, String value) {
        attributes.put(key, value);
    }

    /** @return the attribute's value, or null */
    public String getString(String key) {
        return attributes.get(key);
    }

    /** @return the attribute's value, or the default when there is none */
    public String getString(String key, String defaultValue) {
        return attributes.getOrDefault(key, defaultValue);
    }

    /** Sets a boolean attribute. */
    public void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    /** @return the attribute as a boolean, or the default when there is none */
    public boolean getBool(String key, boolean defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Sets an integer attribute. */
    public void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    /** @return the attribute as an integer, or the default when there is none */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /** Adds a child element. */
    public void addContent(SElement child) {
        children.add(child);
    }

    /** @return the first child of that name, or null */
    public SElement getChild(String childName) {
        return children.stream().filter(c -> c.name.equals(childName)).findFirst().orElse(null);
    }

    /** @return the child elements, in order */
    public List<SElement> getChildren() {
        return children;
    }

    /** @return the element as XML text */
    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(name);
        attributes.forEach((k, v) -> xml.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
        if (children.isEmpty()) {
            return xml.append("/>").toString();
        }
        xml.append('>');
        children.forEach(xml::append);
        return xml.append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
