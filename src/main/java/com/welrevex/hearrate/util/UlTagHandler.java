/*
 * Implements Html.TagHandler with an empty handleTag, so tags Html does not handle itself add no
 * output.
 */
package com.welrevex.hearrate.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * HTML <ul> tag handler
 *
 */
public class UlTagHandler implements Html.TagHandler{
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

    }
}
