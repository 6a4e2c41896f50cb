// Stand-in for the Crosswalk download listener (org.xwalk.core, not served): only what
// AttachmentViewer calls.
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
