/*
 * Serves read-only file descriptors for content URIs by matching the URI string against fixed
 * prefixes. Asset names, string resource names, numeric raw resource ids and paths fetched over
 * HTTP are each read as a stream and handed to inputStreamToParcelFileDescriptor, which copies the
 * bytes into a temp file and opens it. Any URI matching none of those prefixes has its path opened
 * directly as a local file. Caught failures are logged or printed and leave the result null. The
 * query, getType, insert, delete and update operations all throw UnsupportedOperationException.
 */
package com.telvovia.stbemu.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.telvovia.stbemu.libcommon.CommonUtils;
import com.telvovia.stbemu.logger.AbstractLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public class LocalFileContentProvider extends ContentProvider {
    public static final String PREFIX = "com.papiao.nfps";
    public static final String CONTENT_PREFIX = "content://";
    public static final String LOCAL_FILE_URL = CONTENT_PREFIX + PREFIX + ".localfile";
    public static final String LOCAL_ASSET = CONTENT_PREFIX + PREFIX + ".asset";
    public static final String LOCAL_ASSET_URL = "file:///inner_asset/";
    public static final String LOCAL_STRING = CONTENT_PREFIX + PREFIX + ".string";
    public static final String LOCAL_HTTP_URL = CONTENT_PREFIX + PREFIX + ".localhttp";
    public static final String LOCAL_RAW = CONTENT_PREFIX + PREFIX + ".raw";
    public static final String LOCAL_ANDROID_ASSET = "file:///android_asset/";

    protected final static AbstractLogger logger =
            AbstractLogger.createLogger(LocalFileContentProvider.class.getSimpleName());


    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        logger.debug("fetching: " + uri);

        String path = uri.getPath();
        String contentUri = uri.toString();

        ParcelFileDescriptor pf = null;
        InputStream ais = null;
        if (contentUri.startsWith(LOCAL_ASSET)) {
            Context context = getContext();
            String assetName = contentUri.replace(LOCAL_ASSET + "/", "");

            logger.debug("Opening asset:" + assetName);
            try
            {
                ais = context.getResources().getAssets().open(assetName);

                // The temp file prefix drops the scheme, giving "com.papiao.nfps.asset" here.
                pf = inputStreamToParcelFileDescriptor(ais, LOCAL_ASSET.replace(CONTENT_PREFIX, ""));
            }
            catch (MalformedURLException e)
            {
                logger.error(e.toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            } finally {
                if (ais != null) {
                    try {
                        ais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (contentUri.startsWith(LOCAL_STRING)) //return string
        {
            Context context = getContext();

            // The text after the prefix is a string resource name looked up in this app's package;
            // getIdentifier returns 0 when no string has that name.
            String stringName = contentUri.replace(LOCAL_STRING + "/", "");
            int id = context.getResources().getIdentifier(stringName,
                    "string", context.getPackageName());

            logger.debug("Opening RAW string: " + id + " -> " + stringName);
            try {
                // With an id of 0, getString throws Resources.NotFoundException, which the final
                // catch absorbs, so the result stays null.
                String str = context.getResources().getString(id);
                // Bytes are encoded with the platform default charset.
                ais = new ByteArrayInputStream(str.getBytes());

                pf = inputStreamToParcelFileDescriptor(ais, LOCAL_STRING.replace(CONTENT_PREFIX, ""));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                logger.error("Invalid ID in resource: " +  contentUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (contentUri.startsWith(LOCAL_RAW)) //return  local resource
        {
            Context context = getContext();

            String resourceName = contentUri.replace(LOCAL_RAW + "/", "");
            try {
                // The text after the prefix must be a decimal resource id, e.g. ".raw/123" gives
                // 123; non-numeric text is logged below and returns null.
                int id = Integer.parseInt(resourceName);
                // The entry name is only logged, but this lookup already throws
                // Resources.NotFoundException for an unknown id, before any stream is opened.
                resourceName = context.getResources().getResourceEntryName(id);

                logger.debug("Opening RAW resource: " + id + " -> " + resourceName);
                ais = context.getResources().openRawResource(id);

                pf = inputStreamToParcelFileDescriptor(ais, LOCAL_RAW.replace(CONTENT_PREFIX, ""));
            } catch (NumberFormatException e) {
                logger.error("Invalid ID in resource: " +  contentUri);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } finally {
                if (ais != null) {
                    try {
                        ais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (contentUri.startsWith(LOCAL_HTTP_URL)) {
            // The requested path is resolved against the web view's base URL
            BufferedInputStream is = null;

            // uri.getPath() drops the authority and keeps the leading slash, e.g. "/js/a.js",
            // which is appended to the base URL with no separator added.
            String customUrl = CommonUtils.getWebView().baseURL + path;
            logger.debug("filePath: " + customUrl);
            try {
                URL url = new URL(customUrl);
                URLConnection connection = url.openConnection();
                is = new BufferedInputStream(connection.getInputStream());

                // The whole HTTP response is copied into a temp file before any descriptor is
                // returned.
                pf = inputStreamToParcelFileDescriptor(is, LOCAL_HTTP_URL.replace(CONTENT_PREFIX, ""));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is!=null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            // The authority is ignored and the URI path is taken as an absolute file path.
            File f = new File(path);
            logger.debug("Opening local file:" + f.toString());
            try {
                // Opened read-only whatever the mode argument asks for; a missing file is logged
                // and null is returned.
                pf = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                logger.error(e.toString());
            }
        }
        return pf;
    }

    /**
     * Takes ownership of the stream: it is closed in the finally block whether the copy succeeds
     * or not.
     */
    @Nullable
    public ParcelFileDescriptor inputStreamToParcelFileDescriptor(InputStream is, String prefix)
            throws MalformedURLException, FileNotFoundException
    {
        OutputStream os = null;
        ParcelFileDescriptor pf = null;
        try {
            logger.debug("prefix: " + prefix);
            // A null suffix makes the temp file end in ".tmp", created in the default temp
            // directory.
            File f = File.createTempFile(prefix, null);

            os = new FileOutputStream(f);
            // Reads the source to its end, so the whole content is held on disk.
            IOUtils.copy(is, os);

            // FileOutputStream writes unbuffered, so the copied bytes are already in the file even
            // though os is closed only after this open.
            pf = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            // Deleting after opening removes the directory entry while the open descriptor still
            // reads the data, so no temp file is left behind.
            f.delete();
        } catch (Exception e) {
            // Any failure during create, copy or open is printed, and null is returned.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pf;
    }


    @Override
    public boolean onCreate() {
        // Nothing needs setting up, so the provider reports a successful load.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only openFile is served; every table-style call fails with this exception.
        throw new UnsupportedOperationException("query Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("getType Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert Not supported by this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update Not supported by this provider");
    }
}
