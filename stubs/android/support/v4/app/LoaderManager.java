/*
 * Stand-in for the support library's LoaderManager: a(callbacks) starts the fragment's loader
 * through the platform's android.app.LoaderManager, which re-delivers when the data changes.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public class LoaderManager {
    private final android.app.LoaderManager manager;

    LoaderManager(android.app.LoaderManager manager) {
        this.manager = manager;
    }

    public interface LoaderCallbacks {
        /** Create the loader. */
        Loader g_();

        /** The loader delivered its data. */
        void a(Object data);

        /** The loader's data is no longer valid. */
        void h_();
    }

    public void a(final LoaderCallbacks callbacks) {
        manager.initLoader(0, null, new android.app.LoaderManager.LoaderCallbacks<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public android.content.Loader<Object> onCreateLoader(int id, Bundle args) {
                return (android.content.Loader<Object>) callbacks.g_();
            }

            @Override
            public void onLoadFinished(android.content.Loader<Object> loader, Object data) {
                callbacks.a(data);
            }

            @Override
            public void onLoaderReset(android.content.Loader<Object> loader) {
                callbacks.h_();
            }
        });
    }
}
