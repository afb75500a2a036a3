package com;

/**
 * Told by an ad banner when its ad starts loading and when it has loaded.
 */
public interface LoadingListener {
    void onLoaded();

    void onLoading();
}
