// Stand-in for androidx.core.content.FileProvider.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares files of the app's cache folder as content:// uris, the one kind of path that the
 * provider's paths XML (meta-data android.support.FILE_PROVIDER_PATHS) names: a cache-path
 * entry. A file's uri is the authority, the entry's name and the file's path inside the folder.
 */
public class FileProvider extends ContentProvider {
    private File folder;
    private String name;

    public static Uri getUriForFile(Context context, String authority, File file) {
        FileProvider paths = new FileProvider();
        paths.readPaths(context, authority);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the path of " + file, e);
        }
        if (!path.startsWith(paths.folder.getPath() + "/")) {
            throw new IllegalArgumentException(file + " is not in the shared folder " + paths.folder);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(paths.name)
                .appendEncodedPath(Uri.encode(path.substring(paths.folder.getPath().length() + 1), "/")).build();
    }

    /** Reads the cache-path entry of the paths XML of the provider with this authority. */
    private void readPaths(Context context, String authority) {
        PackageManager packages = context.getPackageManager();
        ProviderInfo info = packages.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider in the manifest has the authority " + authority);
        }
        try (XmlResourceParser in = info.loadXmlMetaData(packages, "android.support.FILE_PROVIDER_PATHS")) {
            for (int type = in.next(); type != XmlResourceParser.END_DOCUMENT; type = in.next()) {
                // With several cache-path entries the last one wins here, unlike androidx, which
                // keeps every root and matches a file to the longest one.
                if (type == XmlResourceParser.START_TAG && in.getName().equals("cache-path")) {
                    name = in.getAttributeValue(null, "name");
                    String path = in.getAttributeValue(null, "path");
                    folder = new File(context.getCacheDir(), path != null ? path : ".").getCanonicalFile();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the shared paths of " + authority, e);
        }
        if (folder == null) {
            throw new IllegalArgumentException("The shared paths of " + authority + " name no cache-path");
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Unlike androidx, which throws a SecurityException here when the provider is exported or
        // does not grant uri permissions, this stub checks neither.
        super.attachInfo(context, info);
        readPaths(context, info.authority.split(";")[0]);
    }

    /** The file that the uri names, which must lie in the shared folder. */
    private File file(Uri uri) {
        if (uri.getPathSegments().size() < 2 || !uri.getPathSegments().get(0).equals(name)) {
            throw new IllegalArgumentException(uri + " names no shared folder");
        }
        File file;
        try {
            file = new File(folder, uri.getPath().substring(name.length() + 2)).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the path of " + uri, e);
        }
        if (!file.getPath().startsWith(folder.getPath() + "/")) {
            throw new SecurityException(uri + " leads out of the shared folder");
        }
        return file;
    }

    /** The display name and size of the file, which the app that takes a share asks for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // The projection is ignored and both columns always come back, unlike androidx, which
        // returns only the columns asked for.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = file(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Shared files are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Shared files are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike androidx, whose delete removes the named file and returns 1 or 0, this stub
        // refuses every delete.
        throw new UnsupportedOperationException("Shared files are read only");
    }
}
