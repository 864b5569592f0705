package iptv.royalone.atlas.standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every outside server the app calls: the provider's panel (port 8000), the operator's
 * files and the third-party APIs (ports 80 and 443), all answered by {@link StandInHandler} from the
 * files in stubs/server/data. stubs/hosts maps the code's host names to 127.0.0.1 and stubs/standin.p12
 * is the HTTPS key and the test JVM's trust store (surefire argLine).
 * start() binds once per JVM and returns that running server to every caller (Robolectric sandboxes
 * included); close() stops it, and the next start() binds again.
 */
public final class StandInServer implements Closeable {
    static final String KEYSTORE = System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12");
    private static final char[] PASSWORD =
            System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
    /** The data files sit beside the key store: stubs/server/data. */
    static final File DATA = new File(new File(KEYSTORE).getAbsoluteFile().getParentFile(), "server/data");

    private static StandInServer running;

    /** "METHOD host[:port]/path?query body", in arrival order. */
    public final List<String> requests;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }
    });
    /** Set when this object is a Robolectric sandbox's view of the server the system class loader runs. */
    private final Closeable owner;

    private StandInServer() throws Exception {
        requests = Collections.synchronizedList(new ArrayList<String>());
        owner = null;
        StandInHandler handler = new StandInHandler(requests);
        try {
            add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), handler);
            add(HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0), handler);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            add(https, handler);
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    private StandInServer(List<String> requests, Closeable owner) {
        this.requests = requests;
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public static synchronized StandInServer start() throws Exception {
        Class<?> system;
        try {
            system = ClassLoader.getSystemClassLoader().loadClass(StandInServer.class.getName());
        } catch (ClassNotFoundException e) {
            system = StandInServer.class;
        }
        if (system != StandInServer.class) {
            // A Robolectric sandbox loads its own copy of this class: all copies share the system one's server.
            Object shared = system.getMethod("start").invoke(null);
            return new StandInServer((List<String>) system.getField("requests").get(shared), (Closeable) shared);
        }
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    private void add(HttpServer server, StandInHandler handler) {
        server.setExecutor(pool);
        server.createContext("/", handler);
        server.start();
        servers.add(server);
    }

    private static SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // SunJSSE fixes its named groups once per JVM with the first "EC" provider; keep Conscrypt
        // (put first by Robolectric when its conscryptMode is ON) out of the way for that moment.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
        }
        return ctx;
    }

    @Override
    public void close() {
        if (owner != null) {
            try {
                owner.close();
            } catch (java.io.IOException ignored) {
            }
            return;
        }
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        pool.shutdownNow();
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    /** Runs the stand-in until the process is stopped (same system properties as the tests). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80, :8000 and :443, data in " + DATA);
        Thread.currentThread().join();
    }
}
