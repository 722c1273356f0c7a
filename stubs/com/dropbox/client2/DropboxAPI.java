/*
 * Stand-in for the Dropbox SDK v1 client (not served). The Dropbox server is gone, so the files
 * are kept for real in a folder on this machine: the one named by the system property
 * "dropbox.stub.dir"; when it is unset, "dropbox" under the files dir that the last
 * AndroidAuthSession.startAuthentication was given; when there was none, "dropbox" under
 * java.io.tmpdir. A Dropbox path "/a/b.db" is the file a/b.db in that folder. A missing path
 * throws DropboxServerException 404. Calls run at once on the calling thread and don't check that
 * the session is linked (the app checks its own "dropbox" preference).
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {

    private static final String STORE_DIR_PROPERTY = "dropbox.stub.dir";

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** A stored file or folder. contents lists a folder's children when asked for. */
    public static class Entry {
        public boolean isDir;
        public String path;
        public List<Entry> contents;

        /** The last segment of path. */
        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** An upload that stores its bytes when upload() is called. */
    public interface UploadRequest {
        Entry upload() throws DropboxException;
    }

    /**
     * hash and rev are ignored here. In the SDK a matching hash gives a 304 answer, and rev picks
     * an older revision.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File file = toFile(path);
        if (!file.exists()) {
            throw notFound(path);
        }
        Entry entry = toEntry(file, normalize(path));
        if (entry.isDir && list) {
            String[] names = file.list();
            if (names == null) {
                throw new DropboxIOException(new IOException("Cannot list " + file));
            }
            if (names.length > fileLimit) {
                throw new DropboxServerException(DropboxServerException._406_NOT_ACCEPTABLE, "Too many entries in " + path);
            }
            Arrays.sort(names);
            entry.contents = new ArrayList<>();
            for (String name : names) {
                String childPath = entry.path.equals("/") ? "/" + name : entry.path + "/" + name;
                entry.contents.add(toEntry(new File(file, name), childPath));
            }
        }
        return entry;
    }

    /**
     * rev is ignored, so this always returns the current file, where the SDK can return an older
     * revision.
     */
    public Entry getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        File file = toFile(path);
        if (!file.isFile()) {
            throw notFound(path);
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                long copied = copy(in, os, Long.MAX_VALUE);
                os.flush();
                if (listener != null) {
                    listener.onProgress(copied, file.length());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DropboxIOException(e);
        }
        return toEntry(file, normalize(path));
    }

    public UploadRequest putFileOverwriteRequest(final String path, final InputStream is, final long length,
                                                 final ProgressListener listener) throws DropboxException {
        final File file = toFile(path);
        if (normalize(path).equals("/")) {
            throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "Cannot write the root folder");
        }
        return new UploadRequest() {
            @Override
            public Entry upload() throws DropboxException {
                // The bytes go to a temporary file first, so a failed upload leaves the old file.
                File temp = new File(file.getParentFile(), file.getName() + ".uploading");
                try {
                    try {
                        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                            throw new IOException("Cannot create " + file.getParentFile());
                        }
                        OutputStream out = new FileOutputStream(temp);
                        long copied;
                        try {
                            copied = copy(is, out, length);
                        } finally {
                            out.close();
                        }
                        if (copied < length) {
                            throw new DropboxPartialFileException("Only " + copied + " of " + length + " bytes were sent");
                        }
                        if (!temp.renameTo(file)) {
                            throw new IOException("Cannot store " + file);
                        }
                        if (listener != null) {
                            listener.onProgress(copied, length);
                        }
                    } finally {
                        is.close();
                        temp.delete();
                    }
                } catch (IOException e) {
                    throw new DropboxIOException(e);
                }
                return toEntry(file, normalize(path));
            }
        };
    }

    private static long copy(InputStream in, OutputStream out, long max) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while (total < max && (read = in.read(buffer, 0, (int) Math.min(buffer.length, max - total))) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    private static Entry toEntry(File file, String path) {
        Entry entry = new Entry();
        entry.isDir = file.isDirectory();
        entry.path = path;
        return entry;
    }

    private static DropboxServerException notFound(String path) {
        return new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path not found: " + path);
    }

    /** "/a//b/" becomes "/a/b"; the root is "/". */
    private static String normalize(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.append('/').append(segment);
            }
        }
        return builder.length() == 0 ? "/" : builder.toString();
    }

    private static File toFile(String path) throws DropboxException {
        File file = storeDir();
        for (String segment : normalize(path).split("/")) {
            if (segment.equals("..") || segment.equals(".")) {
                throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "Bad path: " + path);
            }
            if (!segment.isEmpty()) {
                file = new File(file, segment);
            }
        }
        return file;
    }

    private static File storeDir() {
        String dir = System.getProperty(STORE_DIR_PROPERTY);
        if (dir != null && !dir.isEmpty()) {
            return new File(dir);
        }
        File filesDir = AndroidAuthSession.getLastFilesDir();
        if (filesDir == null) {
            filesDir = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(filesDir, "dropbox");
    }
}
