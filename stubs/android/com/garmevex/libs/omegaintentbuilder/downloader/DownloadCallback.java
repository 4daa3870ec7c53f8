/* Stand-in for OmegaIntentBuilder's DownloadCallback: see OmegaIntentBuilder. */
package com.garmevex.libs.omegaintentbuilder.downloader;

import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;

public interface DownloadCallback {
    void onDownloaded(boolean allIsDownloaded, ContextIntentHandler handler);
}
