// Stand-in for the game's score server (Java SE, not phone code): keeps the rows it is sent and answers them all, best score first.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain text over HTTP at /scores: a POST whose body is "name TAB score" adds that row; every
 * request is answered with all rows, one "name TAB score" a line, the highest score first.
 * Start: java stubs/ScoreServer.java [port], port 8080 by default, on this machine only.
 */
public class ScoreServer
{
    private static final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", ScoreServer::handle);
        server.start();
        System.out.println("score server on http://localhost:" + port + "/scores");
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        StringBuilder answer = new StringBuilder();
        synchronized(rows)
        {
            if("POST".equals(exchange.getRequestMethod()))
            {
                String[] row = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().split("\t");
                if(row.length == 2 && row[1].matches("-?\\d+"))
                {
                    rows.add(row);
                    rows.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                } else
                {
                    status = 400;
                }
            }
            for(String[] row : rows)
                answer.append(row[0]).append('\t').append(row[1]).append('\n');
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try(OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
