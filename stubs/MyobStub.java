package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A stand-in for the MYOB AccountRight API: a JDK com.sun.net.httpserver server answering from the
 * company files of its JSON data file (stubs/myob-data.json), under the base path /accountright.
 * GET {base}/ lists the company files ([{"Id":…,"Name":…}]); GET {base}/{companyFileId}/{resource
 * path} answers {"Items":[…],"NextPageLink":…,"Count":n}, paged by $top (400 by default) and $skip,
 * with a next-page link while more items remain; GET …/{UID} answers one item. A request without
 * the x-myobapi-version: v2 header, or whose x-myobapi-cftoken is not the Base64 of the company
 * file's Credentials, is refused. POST {base}/{companyFileId}/{resource path} adds the body as an
 * item with a new UID (201, its URL in Location); PUT and DELETE …/{UID} replace or remove one.
 * A company file with a RateLimit refuses requests past that many in one second. Errors come as
 * {"Errors":[{"Name":…,"Message":…,"ErrorCode":…}]}; a failure of the stand-in on its own data is
 * a 500.
 * Run: java -cp target/test-classes:{org.json jar} stubs.MyobStub {port} [data file]
 */
public class MyobStub
{
	public static final String BASE = "/accountright";
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Deque<Long>> hits = new HashMap<String, Deque<Long>>();

	public MyobStub(int port, String dataFile) throws IOException
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(BASE, this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		MyobStub stub = new MyobStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/myob-data.json");
		System.out.println("AccountRight stand-in on " + stub.getBaseUrl());
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** The base URL a connection names: http://localhost:{port}/accountright */
	public String getBaseUrl()
	{
		return "http://localhost:" + getPort() + BASE;
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if (!"v2".equals(exchange.getRequestHeaders().getFirst("x-myobapi-version")))
			{
				error(exchange, 400, "MissingVersion", "The x-myobapi-version header must be v2.");
				return;
			}
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(BASE.length()).replaceAll("^/+|/+$", "");
			JSONArray files = data.getJSONArray("companyFiles");
			if (path.isEmpty())
			{
				JSONArray list = new JSONArray();
				for (int i = 0; i < files.length(); i++)
				{
					JSONObject file = files.getJSONObject(i);
					list.put(new JSONObject().put("Id", file.get("Id")).put("Name", file.get("Name")).put("Uri", getBaseUrl() + "/" + file.get("Id")));
				}
				send(exchange, 200, list.toString());
				return;
			}
			String[] parts = path.split("/", 2);
			JSONObject file = null;
			for (int i = 0; i < files.length(); i++)
			{
				file = files.getJSONObject(i).getString("Id").equals(parts[0]) ? files.getJSONObject(i) : file;
			}
			if (file == null)
			{
				error(exchange, 404, "NotFound", "There is no company file " + parts[0] + ".");
				return;
			}
			String token = Base64.getEncoder().encodeToString(file.optString("Credentials").getBytes(StandardCharsets.UTF_8));
			if (!token.equals(exchange.getRequestHeaders().getFirst("x-myobapi-cftoken")))
			{
				error(exchange, 401, "Unauthorised", "The x-myobapi-cftoken header does not hold the company file's credentials.");
				return;
			}
			if (limited(exchange, file))
			{
				return;
			}
			String resource = parts.length > 1 ? parts[1] : "";
			JSONObject resources = file.getJSONObject("resources");
			if (exchange.getRequestMethod().equals("POST") && resources.has(resource))
			{
				add(exchange, resources.getJSONArray(resource));
				return;
			}
			if (resources.has(resource))
			{
				list(exchange, (JSONArray)resources.get(resource));
				return;
			}
			int slash = resource.lastIndexOf('/');
			JSONArray items = slash < 0 ? null : (JSONArray)resources.opt(resource.substring(0, slash));
			for (int i = 0; items != null && i < items.length(); i++)
			{
				if (items.getJSONObject(i).optString("UID").equals(resource.substring(slash + 1)))
				{
					if (!exchange.getRequestMethod().equals("GET"))
					{
						change(exchange, items, i);
						return;
					}
					send(exchange, 200, items.getJSONObject(i).toString());
					return;
				}
			}
			error(exchange, 404, "NotFound", "There is no " + resource + " in " + parts[0] + ".");
		}
		catch (RuntimeException e)
		{
			error(exchange, 500, "InternalError", e.toString());
		}
	}

	private void list(HttpExchange exchange, JSONArray items) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] nv = pair.split("=", 2);
			query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
		}
		int top = Integer.parseInt(query.getOrDefault("$top", "400"));
		int skip = Integer.parseInt(query.getOrDefault("$skip", "0"));
		JSONArray page = new JSONArray();
		for (int i = skip; i < Math.min(items.length(), skip + top); i++)
		{
			page.put(items.get(i));
		}
		String next = skip + top < items.length() ? "http://localhost:" + getPort() + exchange.getRequestURI().getRawPath() + "?$top=" + top + "&$skip=" + (skip + top) : null;
		send(exchange, 200, new JSONObject().put("Items", page).put("NextPageLink", next == null ? JSONObject.NULL : next).put("Count", items.length()).toString());
	}

	/** POST: the body becomes a new item with a new UID, whose URL the Location header gives. */
	private void add(HttpExchange exchange, JSONArray items) throws IOException
	{
		JSONObject item = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		item.put("UID", UUID.randomUUID().toString());
		items.put(item);
		exchange.getResponseHeaders().set("Location", "http://localhost:" + getPort() + exchange.getRequestURI().getRawPath() + "/" + item.getString("UID"));
		send(exchange, 201, "");
	}

	/** PUT: the body replaces the item, keeping its UID; DELETE removes it. */
	private void change(HttpExchange exchange, JSONArray items, int index) throws IOException
	{
		if (exchange.getRequestMethod().equals("PUT"))
		{
			JSONObject item = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			items.put(index, item.put("UID", items.getJSONObject(index).getString("UID")));
		}
		else
		{
			items.remove(index);
		}
		send(exchange, 200, "");
	}

	/** More requests to the company file in the last second than its RateLimit allows: a 429. */
	private boolean limited(HttpExchange exchange, JSONObject file) throws IOException
	{
		if (!file.has("RateLimit"))
		{
			return false;
		}
		long now = System.currentTimeMillis();
		Deque<Long> times = hits.computeIfAbsent(file.getString("Id"), k -> new ArrayDeque<Long>());
		while (!times.isEmpty() && times.peekFirst() <= now - 1000)
		{
			times.removeFirst();
		}
		if (times.size() < file.getInt("RateLimit"))
		{
			times.addLast(now);
			return false;
		}
		error(exchange, 429, "RateLimitError", "RateLimitError: more than " + file.getInt("RateLimit") + " requests in one second.");
		return true;
	}

	private static void error(HttpExchange exchange, int status, String name, String message) throws IOException
	{
		JSONObject error = new JSONObject().put("Name", name).put("Message", message).put("ErrorCode", status);
		send(exchange, status, new JSONObject().put("Errors", new JSONArray().put(error)).toString());
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
