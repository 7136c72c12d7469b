/*
 * Forwards queries, inserts, updates, deletes and type lookups to another content provider,
 * swapping the URI authority on the way in and back on the way out. onCreate acquires the client
 * for the proxied authority, and every forwarding method uses that client, so onCreate must run
 * first. After a delete, update or insert that changed something, observers are notified on this
 * provider's URI. Remote failures surface as unchecked throwables.
 */
package com.amazon.cloud9.systembrowserprovider;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

public abstract class ProxyProvider extends ContentProvider {

    private final String authority;
    private final String proxiedAuthority;
    private ContentProviderClient delegate;

    public ProxyProvider(String authority, String proxiedAuthority) {
        this.authority = authority;
        this.proxiedAuthority = proxiedAuthority;
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        delegate = context.getContentResolver().acquireContentProviderClient(proxiedAuthority);

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            final int result = delegate.delete(toDelegate(uri), selection, selectionArgs);

            // Observers hear about the caller's URI, not the rewritten one, and only when at least
            // one row changed.
            if (result > 0) {
                notifyChange(uri);
            }

            return result;
        } catch (RemoteException e) {
            throw unchecked(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        try {
            return delegate.getType(toDelegate(uri));
        } catch (RemoteException e) {
            // Unlike the other methods, any RemoteException here becomes an AssertionError, even
            // when its cause is a RuntimeException.
            throw new AssertionError(e);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // The delegate's row URI is mapped back to this authority, so the caller and the
            // notification both see the proxy's URI.
            final Uri result = fromDelegate(delegate.insert(toDelegate(uri), values));

            if (result != null) {
                notifyChange(result);
            }

            return result;
        } catch (RemoteException e) {
            throw unchecked(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // Reads send no change notification.
            return delegate.query(toDelegate(uri), projection, selection, selectionArgs, sortOrder);
        } catch (RemoteException e) {
            throw unchecked(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            final int result = delegate.update(toDelegate(uri), values, selection, selectionArgs);

            if (result > 0) {
                notifyChange(uri);
            }

            return result;
        } catch (RemoteException e) {
            throw unchecked(e);
        }
    }

    private Uri toDelegate(Uri uri) {
        return uri.buildUpon().authority(proxiedAuthority).build();
    }

    private Uri fromDelegate(Uri uri) {
        // A null result from the delegate's insert passes through unchanged instead of being
        // rebuilt.
        return uri == null ? null : uri.buildUpon().authority(authority).build();
    }

    /**
     * Returns only a RuntimeException, so callers can write "throw unchecked(...)"; Errors are
     * rethrown, and any other cause (or e itself, when it has none) is wrapped in AssertionError.
     */
    private static RuntimeException unchecked(RemoteException e) {
        // The cause is unwrapped first, so a RuntimeException carried inside the RemoteException
        // is rethrown as itself.
        final Throwable t = e.getCause() != null ? e.getCause() : e;
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        } else if (t instanceof Error) {
            throw (Error) t;
        } else {
            throw new AssertionError(t);
        }
    }

    private void notifyChange(Uri uri) {
        // A null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
