/*
 * Backs MediaStore rows on the media authority with empty files in a fresh temp folder, each file
 * named after the row's numeric ID. insert hands out increasing IDs and creates the file. query,
 * update, delete and openFile all find the file through file(uri), so a row exists exactly while
 * its file does. detachable is shared with DocumentTreeProvider for descriptors whose detachFd
 * works under Robolectric.
 */
package com.welronor.mp3converter.videotomp3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Stand-in for the device's MediaStore (authority "media"): each row is a file named by its id in a
 * temp folder. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created in onCreate for each provider instance, so each registration starts with its own
     * empty folder.
     */
    public File dir;
    /**
     * Counts row IDs from zero, so the first insert is row 1.
     */
    private long lastId;

    @Override
    public boolean onCreate() {
        try {
            dir = Files.createTempDirectory("media").toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    public File file(Uri uri) {
        return new File(dir, uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every insert goes to the audio collection path whatever URI and values were passed. The
        // third insert, for example, returns .../audio/media/3.
        Uri row = Uri.parse("content://media/external_primary/audio/media/" + (++lastId));
        try {
            file(row).createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the _data column is returned, holding the file path, whatever projection was asked
        // for.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        if (file(uri).exists()) cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The values are ignored; the count only says whether the row's file exists.
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return detachable(ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode)));
    }

    /**
     * The host's detachFd() is missing; this one hands out the real fd number, which stays open
     * as long as the returned descriptor (it holds the wrapped one) is not closed.
     */
    public static ParcelFileDescriptor detachable(final ParcelFileDescriptor pfd) {
        // The copy constructor wraps pfd. The overriding detachFd reads the private fd number of
        // the wrapped descriptor instead of detaching it, so ownership stays with the returned
        // object.
        return new ParcelFileDescriptor(pfd) {
            @Override
            public int detachFd() {
                try {
                    // The fd field is private in java.io.FileDescriptor, hence the reflection. If
                    // the lookup or read fails, detachFd throws RuntimeException.
                    Field fd = FileDescriptor.class.getDeclaredField("fd");
                    fd.setAccessible(true);
                    return fd.getInt(pfd.getFileDescriptor());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
