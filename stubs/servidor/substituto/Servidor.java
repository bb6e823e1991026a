/*
 * Stand-in for the servers the app talks to, written for this project: the app's own server
 * (getNoticias, getApps), the RSS feeds of the games lists, the newspaper covers pages and the images.
 * One small HTTP server on this machine, port 8765 (the url_servidor resource points at it); the feed and
 * covers addresses named in the code reach it through the JVM's http.proxyHost/http.proxyPort, and it
 * answers by path. Its data lies in stubs/dados.
 */
package substituto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servidor {

	public static final int PORTA = 8765;

	static final Path DADOS = Path.of(System.getProperty("dados.servidor", "stubs/dados"));

	private static HttpServer servidor;

	/**
	 * Põe o servidor a correr, uma vez por processo; se a porta já está ocupada, assume que é ele.
	 */
	public static synchronized void inicia() throws IOException
	{
		if (servidor != null)
			return;

		try
		{
			servidor = HttpServer.create(new InetSocketAddress("localhost", PORTA), 0);
		}
		catch (BindException e)
		{
			return;
		}

		servidor.createContext("/", Servidor::responde);
		servidor.start();
	}

	/**
	 * Para o servidor, como quando deixa de responder.
	 */
	public static synchronized void para()
	{
		if (servidor != null)
			servidor.stop(0);
		servidor = null;
	}

	private static void responde(HttpExchange troca) throws IOException
	{
		String caminho = troca.getRequestURI().getPath();
		Map<String, String> q = parametros(troca.getRequestURI().getRawQuery());
		String tipo = "text/html; charset=utf-8";
		byte[] corpo;

		try
		{
			if (caminho.equals("/getNoticias"))
			{
				corpo = getNoticias(q.get("idCategoria"), q.get("fontes"), q.get("query")).getBytes(StandardCharsets.UTF_8);
				tipo = "application/json; charset=utf-8";
			}
			else if (caminho.equals("/getApps"))
			{
				corpo = Files.readAllBytes(DADOS.resolve("apps.json"));
				tipo = "application/json; charset=utf-8";
			}
			else if (caminho.startsWith("/rss/") && caminho.endsWith(".php"))
			{
				corpo = Files.readAllBytes(DADOS.resolve("rss").resolve(caminho.substring(5).replace(".php", ".xml")));
				tipo = "application/rss+xml; charset=utf-8";
			}
			else if (caminho.startsWith("/imagens/"))
			{
				corpo = Files.readAllBytes(DADOS.resolve("imagens").resolve(Path.of(caminho).getFileName()));
				tipo = "image/png";
			}
			else if (caminho.matches("/banca/desporto/413[789]/iframe"))
			{
				corpo = paginaCapa(caminho.substring(16, 20)).getBytes(StandardCharsets.UTF_8);
			}
			else
			{
				corpo = ("<html><body><h1>" + caminho + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		catch (IOException | JSONException | RuntimeException e)
		{
			troca.sendResponseHeaders(404, -1);
			troca.close();
			return;
		}

		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = troca.getResponseBody())
		{
			out.write(corpo);
		}
	}

	/**
	 * As notícias da categoria (0 é todas), das fontes pedidas (ids separados por vírgulas; nenhuma dá
	 * nenhuma) e com query no título ou na descrição, como o LIKE do SQL ('_' vale uma letra qualquer).
	 */
	static String getNoticias(String idCategoria, String fontes, String query) throws IOException, JSONException
	{
		JSONObject dados = new JSONObject(Files.readString(DADOS.resolve("noticias.json")));
		JSONObject nomes = dados.getJSONObject("fontes");
		List<String> ids = Arrays.asList((fontes == null ? "" : fontes).split(","));
		String categoria = idCategoria == null ? "0" : idCategoria;
		Pattern padrao = like(query == null ? "" : query);

		JSONArray todas = dados.getJSONArray("noticias");
		JSONArray escolhidas = new JSONArray();

		for (int i = 0; i < todas.length(); i++)
		{
			JSONObject n = todas.getJSONObject(i);
			boolean daFonte = false;

			for (String id : ids)
				daFonte |= n.getString("Fonte").equals(nomes.optString(id.trim(), null));

			boolean daCategoria = categoria.equals("0") || Arrays.asList(n.getString("Categorias").split(",")).contains(categoria);

			if (daFonte && daCategoria && (padrao.matcher(n.getString("Titulo")).find() || padrao.matcher(n.getString("Descricao")).find()))
				escolhidas.put(n);
		}

		return new JSONObject().put("noticias", escolhidas).toString();
	}

	/**
	 * O padrão de "%query%" no LIKE do SQLite: '_' é uma letra qualquer, '%' qualquer sequência, sem
	 * distinguir maiúsculas de minúsculas ASCII.
	 */
	static Pattern like(String query)
	{
		StringBuilder regex = new StringBuilder();

		for (char c : query.toCharArray())
			regex.append(c == '_' ? "." : c == '%' ? ".*" : Pattern.quote(c + ""));

		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	/**
	 * A página de um jornal da banca: a imagem da capa na div cover_img.
	 */
	private static String paginaCapa(String id)
	{
		String jornal = id.equals("4137") ? "abola" : id.equals("4138") ? "ojogo" : "record";

		return "<html><body><div class=\"cover_img\"><img src=\"http://localhost:" + PORTA + "/imagens/capa_" + jornal + ".png\" /></div></body></html>";
	}

	private static Map<String, String> parametros(String query)
	{
		Map<String, String> ret = new HashMap<String, String>();

		if (query != null)
			for (String par : query.split("&"))
			{
				String[] nv = par.split("=", 2);
				ret.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}

		return ret;
	}
}
