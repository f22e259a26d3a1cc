/*
 * Stand-in for the taxi company's server, which can't be had here: a small HTTP server on this
 * machine that answers the current-terms request (POST /obterTermoAtual) from a terms data file
 * it reads on each request. A JSON object in the file is returned as the terms (success true);
 * anything else means there are none (success false, with a message in errors).
 * Run alone: java servidor.ServidorTaxi PORTA ARQUIVO_TERMOS
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ServidorTaxi {
    private final HttpServer server;

    public ServidorTaxi(String host, int porta, File arquivoTermos) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, porta), 0);
        server.createContext("/obterTermoAtual", troca -> {
            byte[] resposta = obterTermoAtual(arquivoTermos).toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            troca.sendResponseHeaders(200, resposta.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(resposta);
            }
        });
    }

    private static JsonObject obterTermoAtual(File arquivoTermos) throws IOException {
        JsonElement termo = JsonParser.parseString(new String(Files.readAllBytes(arquivoTermos.toPath()), StandardCharsets.UTF_8));
        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", termo.isJsonObject());
        if (termo.isJsonObject()) {
            resposta.add("response", termo);
        } else {
            JsonArray erros = new JsonArray();
            erros.add("Nenhum termo atual encontrado.");
            resposta.add("errors", erros);
        }
        return resposta;
    }

    public void iniciar() {
        server.start();
    }

    public void parar() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ServidorTaxi("localhost", Integer.parseInt(args[0]), new File(args[1])).iniciar();
    }
}
