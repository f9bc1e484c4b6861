/*
 * Holds one JSON document in memory and serves OData-style reads and deletes from it, so a delete
 * lasts only while the process runs. handle takes each request through the version headers, the
 * token check, the Accept check and the rate limit, then either looks up one key or filters, sorts
 * and pages a set.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A stand-in for an OData service: a JDK com.sun.net.httpserver server answering from the entity
 * sets of its JSON data file (stubs/odata-data.json). GET /{set} with $select, $filter (a property
 * compared with eq, ne, gt or lt, joined by and), $orderby, $top, $skip, $count=true or
 * $inlinecount=allpages; GET /{set}/$count (text that starts with a UTF-8 byte order mark, as
 * .NET services send it); GET /{set}({key}), 404 when there is none; DELETE of an entity, also
 * tunnelled as POST with X-HTTP-Method. With a "token" in the data, a request needs
 * "Authorization: Bearer {token}", else 401 with a WWW-Authenticate header. A set with a
 * rateLimit answers 429 past its requests per window, with the wait in four headers:
 * Retry-After (seconds), retry-after-ms, x-ratelimit-reset (Unix seconds), x-ratelimit-reset-ms.
 * It answers OData-Version 4.0 to OData-MaxVersion, and DataServiceVersion to MaxDataServiceVersion;
 * it serves JSON only, so an Accept header that allows no JSON gets 406.
 * Run: java -cp target/test-classes:{org.json jar} stubs.ODataStub {port} [data file]
 */
public class ODataStub
{
	private static final Pattern resource = Pattern.compile("/([^/(]+)(?:\\((.+)\\))?(/\\$count)?/?");
	private static final Pattern comparison = Pattern.compile("(\\w+)\\s+(eq|ne|gt|lt)\\s+(.+)");
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Deque<Long>> hits = new HashMap<String, Deque<Long>>();

	public ODataStub(int port, String dataFile) throws IOException
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		ODataStub stub = new ODataStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/odata-data.json");
		System.out.println("OData stand-in on http://localhost:" + stub.getPort() + "/");
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String maxVersion = exchange.getRequestHeaders().getFirst("OData-MaxVersion");
			String oldVersion = exchange.getRequestHeaders().getFirst("MaxDataServiceVersion");
			if (maxVersion != null)
			{
				exchange.getResponseHeaders().set("OData-Version", "4.0");
			}
			else if (oldVersion != null)
			{
				exchange.getResponseHeaders().set("DataServiceVersion", oldVersion);
			}
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (data.has("token") && !("Bearer " + data.getString("token")).equalsIgnoreCase(String.valueOf(auth)))
			{
				exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
				error(exchange, 401, "The access token is missing or invalid.");
				return;
			}
			String accept = exchange.getRequestHeaders().getFirst("Accept");
			if (accept != null && !accept.contains("json") && !accept.contains("*/*"))
			{
				error(exchange, 406, "Only JSON is served.");
				return;
			}
			String method = exchange.getRequestMethod();
			String tunnelled = exchange.getRequestHeaders().getFirst("X-HTTP-Method");
			if (method.equals("POST") && tunnelled != null)
			{
				method = tunnelled;
			}
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			Matcher m = resource.matcher(path);
			JSONObject set = m.matches() ? data.getJSONObject("sets").optJSONObject(m.group(1)) : null;
			if (set == null)
			{
				error(exchange, 404, "Resource not found for the segment '" + path.substring(1) + "'.");
				return;
			}
			if (limited(exchange, m.group(1), set.optJSONObject("rateLimit")))
			{
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JSONArray rows = set.getJSONArray("rows");
			if (m.group(2) != null)
			{
				// A key is matched as one value against the string form of the set's key property,
				// so compound keys such as (A=1,B=2) are never found here, unlike on an OData
				// service, which accepts them.
				String key = m.group(2).replaceAll("^'|'$", "");
				for (int i = 0; i < rows.length(); i++)
				{
					if (String.valueOf(rows.getJSONObject(i).get(set.getString("key"))).equals(key))
					{
						// Only DELETE changes a row: PATCH, PUT or any other method on an entity
						// gets it back unchanged, as with GET, where an OData service would update
						// it.
						if (method.equals("DELETE"))
						{
							rows.remove(i);
							send(exchange, 204, null, "");
						}
						else
						{
							send(exchange, 200, "application/json", select(rows.getJSONObject(i), query.get("$select")).toString());
						}
						return;
					}
				}
				error(exchange, 404, "Resource not found for the segment '" + path.substring(1) + "'.");
				return;
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < rows.length(); i++)
			{
				if (matches(rows.getJSONObject(i), query.get("$filter")))
				{
					found.add(rows.getJSONObject(i));
				}
			}
			if (m.group(3) != null)
			{
				send(exchange, 200, "text/plain;charset=utf-8", "\uFEFF" + found.size());
				return;
			}
			// The answer has no @odata.context, which an OData 4.0 JSON response carries.
			JSONObject answer = new JSONObject();
			if ("true".equals(query.get("$count")))
			{
				answer.put("@odata.count", found.size());
			}
			if ("allpages".equals(query.get("$inlinecount")))
			{
				answer.put("odata.count", found.size());
			}
			if (query.containsKey("$orderby"))
			{
				found.sort(order(query.get("$orderby")));
			}
			int skip = Math.min(found.size(), Integer.parseInt(query.getOrDefault("$skip", "0")));
			int top = Math.min(found.size() - skip, Integer.parseInt(query.getOrDefault("$top", String.valueOf(found.size()))));
			JSONArray value = new JSONArray();
			for (JSONObject row : found.subList(skip, skip + top))
			{
				value.put(select(row, query.get("$select")));
			}
			answer.put("value", value);
			send(exchange, 200, "application/json", answer.toString());
		}
		catch (RuntimeException e)
		{
			// A bad query, such as a non-numeric $top or an unreadable $filter, ends here as a
			// 500, where an OData service answers 400.
			error(exchange, 500, e.toString());
		}
	}

	/** Past the set's requests in its window: a 429 with the wait until the oldest request leaves it. */
	private boolean limited(HttpExchange exchange, String name, JSONObject limit) throws IOException
	{
		if (limit == null)
		{
			return false;
		}
		long now = System.currentTimeMillis();
		Deque<Long> times = hits.computeIfAbsent(name, k -> new ArrayDeque<Long>());
		while (!times.isEmpty() && times.peekFirst() <= now - limit.getLong("windowMillis"))
		{
			times.removeFirst();
		}
		if (times.size() < limit.getInt("requests"))
		{
			times.addLast(now);
			return false;
		}
		long freeAt = times.peekFirst() + limit.getLong("windowMillis");
		exchange.getResponseHeaders().set("Retry-After", String.valueOf((freeAt - now + 999) / 1000));
		exchange.getResponseHeaders().set("retry-after-ms", String.valueOf(freeAt - now));
		exchange.getResponseHeaders().set("x-ratelimit-reset", String.valueOf((freeAt + 999) / 1000));
		exchange.getResponseHeaders().set("x-ratelimit-reset-ms", String.valueOf(freeAt));
		error(exchange, 429, "Too many requests for " + name + ".");
		return true;
	}

	private static boolean matches(JSONObject row, String filter)
	{
		if (filter == null)
		{
			return true;
		}
		for (String part : filter.trim().split("(?i)\\s+and\\s+"))
		{
			Matcher m = comparison.matcher(part.trim());
			if (!m.matches())
			{
				throw new IllegalArgumentException("Cannot read the filter " + part);
			}
			int c = compare(row.opt(m.group(1)), literal(m.group(3).trim()));
			boolean ok = m.group(2).equals("eq") ? c == 0 : m.group(2).equals("ne") ? c != 0 : m.group(2).equals("gt") ? c > 0 : c < 0;
			if (!ok)
			{
				return false;
			}
		}
		return true;
	}

	private static Object literal(String text)
	{
		if (text.startsWith("'"))
		{
			return text.substring(1, text.length() - 1).replace("''", "'");
		}
		return text.equals("true") || text.equals("false") ? text : new BigDecimal(text);
	}

	private static int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
		{
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	private static Comparator<JSONObject> order(String orderby)
	{
		Comparator<JSONObject> result = (a, b) -> 0;
		for (String part : orderby.split(","))
		{
			String[] words = part.trim().split("\\s+");
			Comparator<JSONObject> next = (a, b) -> compare(a.opt(words[0]), b.opt(words[0]));
			result = result.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? next.reversed() : next);
		}
		return result;
	}

	private static JSONObject select(JSONObject row, String select)
	{
		return select == null ? row : new JSONObject(row, select.split(","));
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> result = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] parts = pair.split("=", 2);
			if (parts[0].length() > 0)
			{
				result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return result;
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException
	{
		send(exchange, status, "application/json", new JSONObject().put("error", new JSONObject().put("code", "").put("message", message)).toString());
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (type != null)
		{
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
