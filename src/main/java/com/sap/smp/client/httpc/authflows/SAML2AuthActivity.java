package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.authflows.webstrategies.DefaultSAML2WebStrategy;
import com.sap.smp.client.httpc.authflows.webstrategies.WebCertificateRequestHandlerHolder;

/**
 * The web login of {@link DefaultSAML2WebStrategy}: shows the finish endpoint (which leads through the identity
 * provider's login) until a URL carries the finish endpoint parameter.
 */
public class SAML2AuthActivity extends WebAuthActivity {

    /**
     * Intent extras are keyed by the package name followed by the extra's name.
     */
    private String extra(String name) {
        return getIntent().getStringExtra(getPackageName() + name);
    }

    @Override
    protected String startUrl() {
        final String handlerKey = getPackageName() + DefaultSAML2WebStrategy.EXTRA_WEB_CERT_REQ_HANDLER_ID;
        // The handler is taken by its id only when one was passed; otherwise the web view's
        // default applies.
        if (getIntent().hasExtra(handlerKey)) {
            this.certificateRequestHandler = WebCertificateRequestHandlerHolder.inst.pullHandler(getIntent().getIntExtra(handlerKey, 0));
        }
        return extra(DefaultSAML2WebStrategy.EXTRA_FINISH_ENDPOINT);
    }

    @Override
    protected boolean isFinishUrl(String url) {
        // Any URL containing the finish endpoint parameter anywhere in its text counts as
        // finished.
        return url.contains(extra(DefaultSAML2WebStrategy.EXTRA_FINISH_ENDPOINT_PARAM));
    }

    @Override
    protected void complete(String finishUrl) {
        // Only success or failure is passed on; a null finishUrl means the user left before
        // finishing.
        DefaultSAML2WebStrategy.inst.completeSaml2Authentication(finishUrl != null);
    }
}
