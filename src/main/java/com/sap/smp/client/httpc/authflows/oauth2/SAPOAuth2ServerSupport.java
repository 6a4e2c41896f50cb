/*
 * Server support for a cloud platform tenant that derives the OAuth2 authorization and token
 * endpoints from one server URL. These endpoints sit on the tenant's oauthasservices host, and the
 * constructor builds an authorization code grant config from them once. The support claims URLs on
 * the same scheme, host and effective port as the server. It treats a 401, or a 400 whose
 * X-SMP-AUTHENTICATION-STATUS is 1000, as a challenge. It maps request paths to per-backend
 * storage URLs so that all requests to one backend share tokens, and an optional mapper turns
 * plain root paths into application IDs.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class SAPOAuth2ServerSupport implements OAuth2ServerSupport {

    /**
     * Receives the path after the leading slash for requests outside /odata/applications/; its
     * result becomes the storage URL's path segment.
     */
    public interface SAPOAuth2ServerSupportBackendConnectionMapper {

        String appIdOfBackendConnectionId(String backendId);
    }

    /**
     * The default leaves the path unchanged, so the storage URL uses it as given.
     */
    private enum SAPOAuth2ServerSupportDefaultMapper implements SAPOAuth2ServerSupportBackendConnectionMapper {
        /* This is the default implementation that just returns the input param. */
        inst;

        public String appIdOfBackendConnectionId(final String backendId) {
            return backendId;
        }
    }

    /**
     * Keeps only the scheme and authority of the given URL; any path or query is dropped, so
     * endpoint checks and storage URLs ignore them.
     */
    private final Uri serverUrl;
    private final String clientId;
    /**
     * Built once in the constructor and handed out for every challenge, already completed.
     */
    private final Future<OAuth2Config> config;
    private final SAPOAuth2ServerSupportBackendConnectionMapper mapper;

    public SAPOAuth2ServerSupport(final Uri serverUrl, final String clientId,
                                   final String clientSecret,
                                   final String scope, final Uri redirectUrl) {
        this(serverUrl, clientId, clientSecret, scope, redirectUrl, SAPOAuth2ServerSupportDefaultMapper.inst);
    }

    public SAPOAuth2ServerSupport(final Uri serverUrl, final String clientId,
                                   final String clientSecret,
                                   final String scope, final Uri redirectUrl,
                                   final SAPOAuth2ServerSupportBackendConnectionMapper mapper) {
        this.serverUrl = new Uri.Builder().scheme(serverUrl.getScheme()).authority(serverUrl.getAuthority()).build();
        this.clientId = clientId;
        this.mapper = mapper;

        Uri authorizationUrl;
        Uri accessTokenUrl;
        Uri redirUrl;

        String scheme = serverUrl.getScheme();
        String host = serverUrl.getHost();

        // Example: host "p123-t45.example.com" has its dash at 4 and first dot at 8, giving tenant
        // "t45" and OAuth host "oauthasservices-t45.example.com". A host with no dash, a dot
        // before the first dash, or an empty tenant as in "p123-.example.com" is rejected.
        int dashPos = host.indexOf('-');
        int dotPos = host.indexOf('.');
        if (dashPos == -1 || dotPos == -1 || dashPos + 1 >= dotPos) {
            throw new IllegalArgumentException(String.format(
                "The specified server URL '%s' does not contain the SAP Cloud Platform tenant identifier. The first part of the host name must be of the <provider account ID>-<tenant ID> format.", serverUrl.toString()));
        }

        String tenantId = host.substring(dashPos + 1, dotPos);
        String hostOAuth = String.format("oauthasservices-%s%s", tenantId, host.substring(dotPos));

        Uri.Builder builder = new Uri.Builder().scheme(scheme);
        // An explicit server port such as 8443 is kept on the OAuth host; the unset value -1 adds
        // nothing.
        builder = builder.encodedAuthority(hostOAuth + (serverUrl.getPort() == -1 ? "" : (":" + serverUrl.getPort())));
        Uri oauthUrl = builder.build();
        authorizationUrl = oauthUrl.buildUpon().appendEncodedPath("oauth2/api/v1/authorize").build();
        accessTokenUrl = oauthUrl.buildUpon().appendEncodedPath("oauth2/api/v1/token").build();

        // Without a redirect URL, the bare OAuth host URL serves as the redirect URL.
        redirUrl = redirectUrl == null ? oauthUrl : redirectUrl;
        this.config = new CompletedFuture<OAuth2Config>(new OAuth2AuthCodeGrantConfig(authorizationUrl, accessTokenUrl, scope, clientId,
                clientSecret, redirUrl));
    }

    @Override
    public Future<Boolean> isSupportedEndpoint(Uri url) {
        // Uri.getPort() returns -1 when no explicit port is given; fall back to the scheme's default port
        int port = serverUrl.getPort() != -1 ? serverUrl.getPort() : (serverUrl.getScheme().equals("http") ? 80 : 443);
        int responeURLPort = url.getPort();
        int port2 = responeURLPort != -1 ? responeURLPort : (url.getScheme().equals("http") ? 80 : 443);
        boolean isSupportedEndpoint =
                (port == port2 && (serverUrl.getScheme().equals(url.getScheme()) && serverUrl.getHost().equals(url.getHost())));
        return new CompletedFuture<Boolean>(isSupportedEndpoint);
    }

    @Override
    public boolean canRecognizeChallengeInResponse(IReceiveEvent response) {
        int status = response.getResponseStatusCode();
        Map<String, List<String>> headers = response.getResponseHeaders();

        // Header names are looked up case-insensitively
        List<String> values = null;
        // The scan compares each key ignoring case, because the map keeps the header name's
        // original casing; the first matching key wins and only its first value is used.
        for (String key : headers.keySet()) {
            boolean keysEqual = "X-SMP-AUTHENTICATION-STATUS".equalsIgnoreCase(key);
            if (keysEqual) {
                values = headers.get(key);
                break;
            }
        }
        String smpAuthHeader = values == null || values.isEmpty() ? "" : values.get(0);

        // Example: a 400 whose status header is "1000" is a challenge, while a 400 without that
        // header, or a 403, is not.
        return status == 401 || (status == 400 && "1000".equals(smpAuthHeader));
    }

 	@Override
    public Future<OAuth2Config> configForChallenge(IReceiveEvent response) {
        return this.config;
    }

    @Override
    public Uri transformRequestUrlToStorageUrl(Uri requestUrl) {
        final String childPath = requestUrl.getPath();

        String backendId = null;
        if (childPath.startsWith("/odata/applications/")) {
            // Index 20 is just past "/odata/applications/", so this finds the slash that ends the
            // following segment. Example: "/odata/applications/latest/bk1/Products" gives the
            // slash at 26, the fragment "bk1/Products" and backend "bk1".
            int secondSlash = childPath.indexOf("/", 20);
            if (secondSlash != -1 && secondSlash < childPath.length() - 1) { // not last
                String afterAppsFrag = childPath.substring(secondSlash + 1);
                // If no slash follows the backend segment, the rest of the path is the backend.
                int thirdSlash = afterAppsFrag.indexOf("/");
                backendId = thirdSlash == -1 ? afterAppsFrag : afterAppsFrag.substring(0, thirdSlash);
            }
        }

        // Fallback for any other path longer than three characters. "/bk2" passes "bk2" to the
        // mapper, and "/odata/applications/latest/" (trailing slash) passes its whole remainder.
        // "/ab" is too short, and the request URL itself becomes the storage URL.
        if (backendId == null && childPath.startsWith("/") && childPath.length() > 3) {
            String afterRootSlash = childPath.substring(1);
            backendId = this.mapper.appIdOfBackendConnectionId(afterRootSlash);
        }

        return backendId != null ? new Uri.Builder().scheme(this.serverUrl.getScheme())
                                                    .authority(this.serverUrl.getAuthority())
                                                    .appendPath(backendId)
                                                    .appendQueryParameter("client_id", this.clientId)
                                                    .build()
                                 : requestUrl;
    }
}
