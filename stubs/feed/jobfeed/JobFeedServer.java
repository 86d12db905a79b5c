// Stand-in for the job feed server: serves a job-list file (stubs/feed/joblist.json unless told
// otherwise) as /joblist.json over HTTP on loopback, on a free port.
package jobfeed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class JobFeedServer {

    public static final Path JOB_LIST = Paths.get("stubs/feed/joblist.json");
    private final HttpServer server;

    public JobFeedServer(Path jobList) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/joblist.json", exchange -> {
            byte[] body = Files.readAllBytes(jobList);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/joblist.json";
    }

    public void stop() {
        server.stop(0);
    }
}
