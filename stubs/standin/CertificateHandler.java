// Stand-in: the certificate service a certificate provider (CDSProvider) asks for a user certificate, behind the
// OAuth 2.0 server of AuthHandlers. POST /oauth2/cds/attributes answers the certificate policy kept at
// /policies/certificate (JSON: requiredKeyType, minimumKeyStrength, Subject); POST /oauth2/cds/certificate
// ({"csr": PEM}) signs the request with this server's own certificate authority and answers {"userCertificate": PEM}.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

final class CertificateHandler {
    private static final X500Name CA = new X500Name("CN=Stand-in CA");
    private final StandInServer server;
    private KeyPair caKeys;

    CertificateHandler(StandInServer server) {
        this.server = server;
    }

    /** Answers the certificate service paths; false for other paths. */
    boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/oauth2/cds/attributes")) {
            StandInServer.Stored policy = server.store.get("/policies/certificate");
            StandInServer.answer(ex, policy == null ? 404 : 200, "application/json", policy == null ? null : policy.body);
            return true;
        }
        if (!path.equals("/oauth2/cds/certificate")) {
            return false;
        }
        try {
            String csr = new JSONObject(new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8)).getString("csr");
            JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(
                    (org.bouncycastle.pkcs.PKCS10CertificationRequest) new PEMParser(new StringReader(csr)).readObject());
            long now = System.currentTimeMillis();
            // The serial is the current millisecond, so two certificates issued in the same
            // millisecond share one, while RFC 5280 requires serials to be unique per issuer.
            byte[] certificate = new JcaX509v3CertificateBuilder(CA, BigInteger.valueOf(now), new Date(now - 60000),
                    new Date(now + 365L * 24 * 3600 * 1000), request.getSubject(), request.getPublicKey())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys().getPrivate())).getEncoded();
            StringWriter pem = new StringWriter();
            try (PemWriter writer = new PemWriter(pem)) {
                writer.writeObject(new PemObject("CERTIFICATE", certificate));
            }
            StandInServer.answer(ex, 200, "application/json",
                    new JSONObject().put("userCertificate", pem.toString()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.answer(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    private synchronized KeyPair caKeys() throws Exception {
        if (caKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            caKeys = generator.generateKeyPair();
        }
        return caKeys;
    }
}
