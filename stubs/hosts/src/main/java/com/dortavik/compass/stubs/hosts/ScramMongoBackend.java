// Stand-in for MongoDB's authentication: an in-memory mongo-java-server backend with server-side SCRAM-SHA-1/SCRAM-SHA-256 for one user.
package com.dortavik.compass.stubs.hosts;

import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.message.ClientRequest;
import de.bwaldvogel.mongo.wire.message.MongoDelete;
import de.bwaldvogel.mongo.wire.message.MongoGetMore;
import de.bwaldvogel.mongo.wire.message.MongoInsert;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import de.bwaldvogel.mongo.wire.message.MongoUpdate;
import io.netty.channel.Channel;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers saslStart/saslContinue (RFC 5802 / RFC 7677) for the configured user in its auth database,
 * lists the mechanisms in the isMaster reply, and refuses every other command or operation on a
 * connection that has not authenticated.
 */
public class ScramMongoBackend extends MemoryBackend {

    private static final Set<String> OPEN_COMMANDS = new HashSet<>(Arrays.asList(
            "ismaster", "hello", "buildinfo", "getnonce", "ping", "whatsmyuri", "saslstart", "saslcontinue",
            "getlasterror", "getfreemonitoringstatus"));
    private static final int AUTH_FAILED = 18;
    private static final int UNAUTHORIZED = 13;

    private final String user;
    private final String password;
    private final String authDb;
    private final SecureRandom random = new SecureRandom();
    private final Set<Channel> authenticated = ConcurrentHashMap.newKeySet();
    private final Map<Channel, Conversation> conversations = new ConcurrentHashMap<>();

    public ScramMongoBackend(String user, String password, String authDb) {
        this.user = user;
        this.password = password;
        this.authDb = authDb;
    }

    /** One SCRAM exchange in progress on a connection. */
    private static final class Conversation {
        String mechanism;
        String clientFirstBare;
        String serverFirst;
        String nonce;
        byte[] storedKey;
        byte[] serverKey;
        boolean proofChecked;
    }

    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        String name = command.toLowerCase();
        if (name.equals("saslstart")) {
            return saslStart(channel, databaseName, query);
        }
        if (name.equals("saslcontinue")) {
            return saslContinue(channel, query);
        }
        if (name.equals("ismaster") || name.equals("hello")) {
            Document reply = super.handleCommand(channel, databaseName, "isMaster", query);
            if (query.containsKey("saslSupportedMechs")) {
                reply.put("saslSupportedMechs", Arrays.asList("SCRAM-SHA-1", "SCRAM-SHA-256"));
            }
            return reply;
        }
        if (!OPEN_COMMANDS.contains(name)) {
            requireAuth(channel, command);
        }
        return super.handleCommand(channel, databaseName, command, query);
    }

    @Override
    public QueryResult handleQuery(MongoQuery query) {
        requireAuth(query, "query");
        return super.handleQuery(query);
    }

    @Override
    public QueryResult handleGetMore(MongoGetMore getMore) {
        requireAuth(getMore, "getMore");
        return super.handleGetMore(getMore);
    }

    @Override
    public void handleInsert(MongoInsert insert) {
        requireAuth(insert, "insert");
        super.handleInsert(insert);
    }

    @Override
    public void handleUpdate(MongoUpdate update) {
        requireAuth(update, "update");
        super.handleUpdate(update);
    }

    @Override
    public void handleDelete(MongoDelete delete) {
        requireAuth(delete, "delete");
        super.handleDelete(delete);
    }

    @Override
    public void handleClose(Channel channel) {
        authenticated.remove(channel);
        conversations.remove(channel);
        super.handleClose(channel);
    }

    private void requireAuth(ClientRequest request, String what) {
        requireAuth(request.getChannel(), what);
    }

    private void requireAuth(Channel channel, String what) {
        if (channel != null && !authenticated.contains(channel)) {
            throw quiet(new MongoServerError(UNAUTHORIZED, "Unauthorized", "command " + what + " requires authentication"));
        }
    }

    private Document saslStart(Channel channel, String databaseName, Document query) {
        conversations.remove(channel);
        authenticated.remove(channel);
        String mechanism = String.valueOf(query.get("mechanism"));
        if (!mechanism.equals("SCRAM-SHA-1") && !mechanism.equals("SCRAM-SHA-256")) {
            throw quiet(new MongoServerError(2, "BadValue", "Unsupported mechanism " + mechanism));
        }
        String clientFirst = new String(payload(query), StandardCharsets.UTF_8);
        if (!clientFirst.startsWith("n,")) {
            throw authFailed();
        }
        String bare = clientFirst.substring(clientFirst.indexOf(',', 2) + 1);
        Map<Character, String> attrs = attributes(bare);
        String name = attrs.getOrDefault('n', "").replace("=2C", ",").replace("=3D", "=");
        String clientNonce = attrs.get('r');
        // Only the one configured user in its configured auth database is known here, whereas
        // MongoDB looks the name up among the users it stores.
        if (clientNonce == null || !name.equals(user) || !databaseName.equals(authDb)) {
            throw authFailed();
        }
        boolean sha1 = mechanism.equals("SCRAM-SHA-1");
        // Draws a new salt on every saslStart, whereas MongoDB keeps one stored salt per user, so
        // every login repeats the full PBKDF2 run and a client never sees the same salt twice.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        int iterations = sha1 ? 10000 : 15000;
        // SCRAM-SHA-1 salts the hex MD5 of user:mongo:password, as MongoDB does; SCRAM-SHA-256
        // uses the password as given, while MongoDB and its drivers first apply SASLprep, so only
        // passwords that SASLprep leaves unchanged authenticate here.
        String secret = sha1 ? hex(digest("MD5", (user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8))) : password;
        byte[] saltedPassword = pbkdf2(sha1, secret, salt, iterations);
        byte[] clientKey = hmac(sha1, saltedPassword, "Client Key");
        byte[] nonceBytes = new byte[24];
        random.nextBytes(nonceBytes);

        Conversation c = new Conversation();
        c.mechanism = mechanism;
        c.clientFirstBare = bare;
        c.nonce = clientNonce + Base64.getEncoder().encodeToString(nonceBytes);
        c.serverFirst = "r=" + c.nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + iterations;
        c.storedKey = digest(sha1 ? "SHA-1" : "SHA-256", clientKey);
        c.serverKey = hmac(sha1, saltedPassword, "Server Key");
        conversations.put(channel, c);
        return reply(false, c.serverFirst.getBytes(StandardCharsets.UTF_8));
    }

    private Document saslContinue(Channel channel, Document query) {
        Conversation c = conversations.get(channel);
        if (c == null) {
            throw authFailed();
        }
        // Always waits for the client's empty third message; the options.skipEmptyExchange flag
        // that MongoDB honours is not read, so the exchange never ends on the server-final reply.
        if (c.proofChecked) {
            // the client's empty last step: the exchange is complete
            conversations.remove(channel);
            authenticated.add(channel);
            return reply(true, new byte[0]);
        }
        String clientFinal = new String(payload(query), StandardCharsets.UTF_8);
        int proofAt = clientFinal.lastIndexOf(",p=");
        if (proofAt < 0) {
            conversations.remove(channel);
            throw authFailed();
        }
        String withoutProof = clientFinal.substring(0, proofAt);
        Map<Character, String> attrs = attributes(withoutProof);
        boolean sha1 = c.mechanism.equals("SCRAM-SHA-1");
        String authMessage = c.clientFirstBare + "," + c.serverFirst + "," + withoutProof;
        byte[] proof = Base64.getDecoder().decode(clientFinal.substring(proofAt + 3));
        byte[] clientSignature = hmac(sha1, c.storedKey, authMessage);
        if (!c.nonce.equals(attrs.get('r')) || proof.length != clientSignature.length) {
            conversations.remove(channel);
            throw authFailed();
        }
        byte[] clientKey = new byte[proof.length];
        for (int i = 0; i < proof.length; i++) {
            clientKey[i] = (byte) (proof[i] ^ clientSignature[i]);
        }
        if (!MessageDigest.isEqual(digest(sha1 ? "SHA-1" : "SHA-256", clientKey), c.storedKey)) {
            conversations.remove(channel);
            throw authFailed();
        }
        c.proofChecked = true;
        String serverFinal = "v=" + Base64.getEncoder().encodeToString(hmac(sha1, c.serverKey, authMessage));
        return reply(false, serverFinal.getBytes(StandardCharsets.UTF_8));
    }

    private static Document reply(boolean done, byte[] payload) {
        Document reply = new Document();
        reply.put("conversationId", 1);
        reply.put("done", done);
        reply.put("payload", payload);
        reply.put("ok", 1.0);
        return reply;
    }

    private static byte[] payload(Document query) {
        Object payload = query.get("payload");
        if (payload instanceof byte[]) {
            return (byte[]) payload;
        }
        if (payload instanceof String) {
            return ((String) payload).getBytes(StandardCharsets.UTF_8);
        }
        throw authFailed();
    }

    private static Map<Character, String> attributes(String message) {
        Map<Character, String> attrs = new ConcurrentHashMap<>();
        for (String part : message.split(",")) {
            if (part.length() >= 2 && part.charAt(1) == '=') {
                attrs.put(part.charAt(0), part.substring(2));
            }
        }
        return attrs;
    }

    private static MongoServerError authFailed() {
        return quiet(new MongoServerError(AUTH_FAILED, "AuthenticationFailed", "Authentication failed."));
    }

    private static MongoServerError quiet(MongoServerError error) {
        error.setLogError(false);
        return error;
    }

    private static byte[] pbkdf2(boolean sha1, String secret, byte[] salt, int iterations) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(sha1 ? "PBKDF2WithHmacSHA1" : "PBKDF2WithHmacSHA256");
            return factory.generateSecret(new PBEKeySpec(secret.toCharArray(), salt, iterations, sha1 ? 160 : 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(boolean sha1, byte[] key, String data) {
        try {
            String algorithm = sha1 ? "HmacSHA1" : "HmacSHA256";
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
