// Stand-in for the Crosswalk web view (org.xwalk.core, not served): only what AttachmentViewer calls
// when the Crosswalk engine is in use. The app here runs the system WebView, so it is never created.
package org.xwalk.core;

import android.content.Context;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public XWalkView(Context context) {
        super(context);
    }

    /**
     * The listener is dropped here, while Crosswalk's view calls it on each download.
     */
    public void setDownloadListener(XWalkDownloadListener listener) {
    }
}
