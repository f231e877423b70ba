/*
 * Builds an XML manifest DOM whose root manifest element holds one application element. Activities
 * are appended under the application element, and other elements under whatever parent is given.
 */
package com.norteren.ab.easy.build;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Manifest {
    public final Document dom;
    public final Element manifestElement;
    public final Element appElement;

    public Manifest() {
        dom = GenManager.createDocument();
        manifestElement = dom.createElement("manifest");
        dom.appendChild(manifestElement);
        appElement = dom.createElement("application");
        manifestElement.appendChild(appElement);
    }

    public Element createElement(String name, Element parent) {
        Element elem = dom.createElement(name);
        parent.appendChild(elem);
        return elem;
    }

    public Element createActivity() {
        Element activity = dom.createElement("activity");
        appElement.appendChild(activity);
        return activity;
    }
}
