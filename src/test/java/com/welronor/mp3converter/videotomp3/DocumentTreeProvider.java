/*
 * Answers the documents-provider calls that DocumentFile and DocumentsContract make for the tree
 * primary:Music, backing each document ID with a file under the external storage folder. register
 * installs it under the external-storage authority. file maps an ID or document URI to its File,
 * and query, call and openFile all go through that mapping, so the disk holds all state. query
 * lists one document or a folder's children, call creates or deletes, and openFile hands out
 * descriptors through MediaStoreProvider.detachable.
 */
package com.welronor.mp3converter.videotomp3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the host's documents provider, serving the tree "primary:Music" that a user picks:
 * as on a device, the document "primary:x/y" is the file x/y under the external storage folder
 * (a temp folder under Robolectric). Only what DocumentFile and DocumentsContract ask is answered.
 */
public class DocumentTreeProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Music");

    public static void register() {
        Robolectric.buildContentProvider(DocumentTreeProvider.class).create(AUTHORITY);
    }

    public static File file(String documentId) {
        // Drops everything up to the first colon: "primary:Music/Mp3Lab" becomes Music/Mp3Lab
        // under external storage. An ID without a colon gives indexOf -1, so the whole ID is used.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    public static File file(Uri document) {
        return file(DocumentsContract.getDocumentId(document));
    }

    @Override
    public boolean onCreate() {
        // Creates the tree root when the provider is registered, so the picked tree exists before
        // anything lists it.
        file("primary:Music").mkdirs();
        return true;
    }

    /** One document, or the children of a folder (".../children"). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Children URIs carry the parent's ID. Each child ID is the parent ID plus "/" plus the
        // file name, the same path form that file() maps back.
        if (uri.getPath().endsWith("/children")) {
            for (String name : file(id).list()) addRow(cursor, id + "/" + name);
        } else if (file(id).exists()) {
            // A single document that does not exist yields an empty cursor, not null.
            addRow(cursor, id);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String id) {
        // Only ID, display name and MIME type are filled, and other projected columns stay null. A
        // file's type comes from the text after its last dot, so song.mp3 gets mp3's type. A name
        // with no dot uses the whole name as the extension.
        String name = file(id).getName();
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, name)
                .add(Document.COLUMN_MIME_TYPE, file(id).isDirectory() ? Document.MIME_TYPE_DIR
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
    }

    /** DocumentsContract.createDocument and deleteDocument come here. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Both methods receive a document URI in EXTRA_URI: the document to delete, or the parent
        // to create in.
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        if (method.equals("android:deleteDocument")) {
            file(parent).delete();
            return null;
        }
        // android:createDocument: a file gets its type's extension, as on a device.
        String mime = extras.getString(Document.COLUMN_MIME_TYPE);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // A name without the extension that the MIME map gives for its type gets it appended, and
        // a name already ending in it is left alone. A type with no known extension, such as a
        // directory, keeps the name as given.
        if (extension != null && !name.endsWith("." + extension)) name += "." + extension;
        // The new ID nests under the parent's ID, so file(id) lands inside the parent folder.
        String id = DocumentsContract.getDocumentId(parent) + "/" + name;
        try {
            if (Document.MIME_TYPE_DIR.equals(mime)) file(id).mkdir();
            else file(id).createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Bundle out = new Bundle();
        // The returned URI is built from the tree URI, so later calls on the new document resolve
        // under the same tree.
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the mapped file with the parsed mode string and wraps the descriptor so that
        // detachFd returns its real number.
        return MediaStoreProvider.detachable(ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode)));
    }

    /**
     * The remaining provider operations are not reached through DocumentsContract here and return
     * null or zero.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
}
