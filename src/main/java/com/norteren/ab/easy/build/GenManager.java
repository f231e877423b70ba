/*
 * Holds the shared state for generating an app build: the manifest DOM, the set of library names
 * to include, and the folder layout. Generated output goes under .system/gen inside the app
 * folder, with resources in its res subfolder.
 */
package com.norteren.ab.easy.build;

import com.norteren.app.AppObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class GenManager {
    public final Manifest manifest = new Manifest();
    public final Set<String> libraries = new HashSet<>();
    public final File genFolder;
    public final File systemFolder;
    public final File appFolder;
    public final File resFolder;

    public GenManager(File appFolder) {
        this.appFolder = appFolder;
        systemFolder = new File(appFolder, ".system");
        genFolder = new File(systemFolder, "gen");
        resFolder = new File(genFolder, "res");
    }

    public void addLibrary(String name) {
        libraries.add(name);
    }
    /**
     * A null object, or one not assignable to type, raises BuildError, so the unchecked cast below
     * only sees matching objects.
     */
    public <T extends AppObject> T resolve(Object obj, Class<T> type, AppObject node) {
        if (obj == null || !type.isAssignableFrom(obj.getClass()))
            throw new BuildError("Wrong type", node);
        return (T) obj;
    }

    public static Document createDocument() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // Always have to create a document to then make elements to eventually add to the document...
            return builder.newDocument();
        } catch (ParserConfigurationException ex) {
            throw new Error(ex);
        }
    }
}
