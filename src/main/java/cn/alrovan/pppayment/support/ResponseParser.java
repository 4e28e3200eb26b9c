/*
 * SAX handler that turns a response document into a list of ResponseData, one per item element.
 * startElement opens a record for each item and stores its code attribute. A stack of open element
 * names tells characters which field the text belongs to. endElement adds the record when its item
 * closes. Read getItems after parsing.
 */
package cn.alrovan.pppayment.support;

import cn.alrovan.pppayment.global.ResponseData;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseParser extends DefaultHandler {
    private ArrayList items;
    /**
     * Open element names with the innermost on top; peek picks the field for incoming text.
     */
    private Stack elementStack;
    private ResponseData currentItem;
    /** The text of the innermost open element so far; the parser may hand it over in pieces. */
    private StringBuilder text = new StringBuilder();

    public ResponseParser() {
        this.elementStack = new Stack();
        this.items = new ArrayList();
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("item")) {
            this.currentItem = new ResponseData();
            String code = attributes.getValue("code");
            this.currentItem.code = code;
        }
        this.elementStack.push(localName);
        // Resetting here keeps a parent's text from being joined to a child's.
        this.text.setLength(0);
    }

    public void characters(char[] ch, int start, int length) {
        // Chunks accumulate and the field is rewritten with the trimmed total each time, so "Pay"
        // then "ment" ends as "Payment".
        String value = this.text.append(ch, start, length).toString().trim();
        if (value != null) {
            String element = (String) this.elementStack.peek();

            if (element.equals("title"))
                this.currentItem.title = value;
            else if (element.equals("message"))
                this.currentItem.message = value;
            else if (element.equals("handler"))
                this.currentItem.handler = value;
        }
    }

    public void endElement(String uri, String localName, String qName) {
        this.elementStack.pop();
        // Adds the object created at the matching item start; closing title, message or handler
        // adds nothing.
        if (localName.equals("item"))
            this.items.add(this.currentItem);
    }
}
