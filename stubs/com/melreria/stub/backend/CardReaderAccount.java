// Stand-in for the card reader's vendor account service (SumUp-style API: OAuth authorize page, token endpoint, the merchant's transactions), served by BackendStub under /sumup/.
package com.melreria.stub.backend;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.models.TransactionInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * {@code GET authorize?response_type=code&client_id=&redirect_uri=} issues a code for that client
 * and redirect URI and redirects there with {@code ?code=}; {@code POST token} exchanges such a
 * code once (grant authorization_code, same client and redirect URI) or a refresh token it issued
 * (grant refresh_token, same client) for a bearer token valid an hour; {@code GET
 * v0.1/me/transactions?foreign_transaction_id=} answers, to a bearer token it issued, the payment
 * the card-reader SDK stand-in took with that id, or 404.
 */
final class CardReaderAccount {

    private static final int TOKEN_SECONDS = 3600;

    /** Issued codes not yet exchanged: code to {client id, redirect URI}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Refresh token to client id. */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Access token to its expiry (epoch millis). */
    private final Map<String, Long> accessTokens = new HashMap<>();

    synchronized BackendStub.Res route(BackendStub.Req req) throws IOException {
        if (req.is("GET", "sumup", "authorize")) {
            return authorize(req);
        }
        if (req.is("POST", "sumup", "token")) {
            return token(req.form());
        }
        if (req.is("GET", "sumup", "v0.1", "me", "transactions")) {
            return transactions(req);
        }
        return BackendStub.Res.error(404, "No route " + req.method + " " + String.join("/", req.path));
    }

    private BackendStub.Res authorize(BackendStub.Req req) {
        String clientId = req.q("client_id");
        String redirectUri = req.q("redirect_uri");
        if (!"code".equals(req.q("response_type")) || clientId == null || clientId.isEmpty()
                || redirectUri == null || redirectUri.isEmpty()) {
            return error(400, "invalid_request", "response_type=code, client_id and redirect_uri are required");
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{clientId, redirectUri});
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code="
                + URLEncoder.encode(code, StandardCharsets.UTF_8);
        return BackendStub.Res.empty(302).header("Location", location);
    }

    private BackendStub.Res token(Map<String, String> form) {
        String clientId = form.get("client_id");
        String grant = form.get("grant_type");
        if ("authorization_code".equals(grant)) {
            String[] issued = codes.remove(String.valueOf(form.get("code")));
            if (issued == null || !issued[0].equals(clientId) || !issued[1].equals(form.get("redirect_uri"))) {
                return error(400, "invalid_grant", "Invalid authorization code");
            }
        } else if ("refresh_token".equals(grant)) {
            String issuedTo = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            if (issuedTo == null || !issuedTo.equals(clientId)) {
                return error(400, "invalid_grant", "Invalid refresh token");
            }
        } else {
            return error(400, "unsupported_grant_type", "Unsupported grant_type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        refreshTokens.put(refresh, clientId);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", access);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", TOKEN_SECONDS);
        json.addProperty("refresh_token", refresh);
        return BackendStub.Res.json(json);
    }

    private BackendStub.Res transactions(BackendStub.Req req) {
        String header = req.header("Authorization");
        Long expiry = header == null || !header.startsWith("Bearer ") ? null : accessTokens.get(header.substring(7).trim());
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return error(401, "invalid_token", "Missing, unknown or expired bearer token");
        }
        TransactionInfo info = SumUpAPI.taken(req.q("foreign_transaction_id"));
        if (info == null) {
            return error(404, "NOT_FOUND", "No transaction with foreign_transaction_id " + req.q("foreign_transaction_id"));
        }
        JsonObject card = new JsonObject();
        card.addProperty("last_4_digits", info.getCard().getLast4Digits());
        card.addProperty("type", info.getCard().getType());
        JsonObject json = new JsonObject();
        json.addProperty("transaction_code", info.getTransactionCode());
        json.addProperty("merchant_code", info.getMerchantCode());
        json.addProperty("foreign_transaction_id", info.getForeignTransactionId());
        json.addProperty("amount", info.getAmount());
        json.addProperty("currency", info.getCurrency());
        json.addProperty("status", info.getStatus());
        json.addProperty("entry_mode", info.getEntryMode());
        json.add("card", card);
        return BackendStub.Res.json(json);
    }

    private static BackendStub.Res error(int status, String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return BackendStub.Res.json(status, json);
    }
}
