/*
 * Builds OData request URLs from connection settings, sends them over HTTP and turns failures into
 * typed exceptions. sendRequest picks the URL: buildUrl builds it for search, id and entityhref,
 * and any other rest type sends resourceUrl as given. It then fills a response handler from
 * settings and adds Accept and version headers from format and odataVersion. performRequest adds
 * token authentication, runs the request and closes the connection. format and odataVersion stay
 * empty and -1 unless setFormat and setODataVersion run first. In count-only mode the response
 * body is stored in the session as the count.
 */
package LorbeNo;

import java.util.Hashtable;
import java.util.Locale;

public class ODataClient {
    /**
     * Compared with the first three bytes of a count-only response so that those bytes can be
     * skipped before the count is stored.
     */
    private static final byte[] utf8Bom = new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF};

	/**
	 * Holds every setting this class reads. The no-argument constructor leaves it null, and
	 * sendRequest and buildUrl read from it on their first step.
	 */
	protected ConnectionSettings config;

	protected Hashtable<String, HttpHeader> headers = new Hashtable<String, HttpHeader>();
	/**
	 * Replaced at each sendRequest when the charset setting is non-empty, and then passed to the
	 * header validator.
	 */
	protected String charset = "utf-8";
	/**
	 * Empty until a sendRequest copies the baseurl setting into it after building its URL. It is
	 * then kept across calls and used instead of resourceUrl for search, id and entityhref.
	 */
	protected String baseUrl = "";
	/**
	 * Holds "", "JSON" or "XML" as stored by setFormat. The empty value adds no Accept header.
	 */
	protected String format = "";
	/**
	 * The settings constructor replaces these defaults when its DateFormat, TimeFormat,
	 * DateTimeFormat or DateTimeOffsetFormat settings are non-empty.
	 */
	protected String dateFormat = "yyyy-MM-dd";
	protected String timeFormat = "HH:mm:ss";
	protected String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
	protected String dateTimeOffsetFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
	protected String timezone = null;
	/**
	 * -1 means auto. With -1 no version headers are sent, and inline counts use $inlinecount
	 * rather than $count.
	 */
	protected double odataVersion = -1;
	protected SmartDate timeProvider = new SmartDate();
	/**
	 * When true, JSON Accept headers get ";odata.metadata=full" on version 4 and ";odata=verbose"
	 * below 4.
	 */
	protected boolean useIdUrl = false;
	private SessionState sessionState = null;

	public ODataClient() throws ODataException
	{
	}

	public ODataClient(ConnectionSettings config) throws ODataException
	{
		this.config = config;

		// Set formats if they were given
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("TimeFormat")))
			timeFormat = this.config.getSetting("TimeFormat");
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("DateTimeFormat")))
			dateTimeFormat = this.config.getSetting("DateTimeFormat");
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("DateFormat")))
			dateFormat = this.config.getSetting("DateFormat");
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("DateTimeOffsetFormat")))
			dateTimeOffsetFormat = this.config.getSetting("DateTimeOffsetFormat");
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("ConvertToTimezone")))
			timezone = this.config.getSetting("ConvertToTimezone");

		// A value that parseBoolean cannot read falls back to the current value, which is false.
		if (!StringUtils.isNullOrEmpty(this.config.getSetting("useidurl")))
			useIdUrl = StringUtils.parseBoolean(this.config.getSetting("useidurl"), useIdUrl);
	}

	/**
	 * Runs one request described by the settings and fills the session only in count-only mode. A
	 * search with no baseUrl yet builds its URL from resourceUrl. Later searches use the baseurl
	 * setting saved at the end of the first call.
	 */
	public void sendRequest(String resourceUrl, String restType, String httpMethod) throws ODataException
	{
		String url;

		// This runs on every call, so a charset setting changed between calls takes effect. An
		// empty setting keeps the previous charset.
		setCharset(config.getSetting("charset"));

        HttpRequest httpRequest = new HttpRequest(config.getServiceUrl(), HttpClientFactory.createClient(config));
        httpRequest.setLogger((CoreCalendar)config.getObject("logger"));

        String method = "GET";

		// A null or empty method means GET. Other names are upper-cased, so "delete" becomes
		// "DELETE".
		if (StringUtils.isNullOrEmpty(httpMethod))
			method = "GET";
		else
			method = httpMethod.toUpperCase();

		String countOption = config.getSetting("count");

		if (restType.equals("search") || restType.equals("id") || restType.equals("entityhref")) {
			if (!StringUtils.isNullOrEmpty(this.baseUrl)) {
				url = this.buildUrl(this.baseUrl, restType);
			} else {
				url = this.buildUrl(resourceUrl, restType);
			}
		} else {
			// Only the http/https check from validateUrl applies here, and no query options are
			// added.
			url = this.validateUrl(resourceUrl);
		}

		// The handler becomes the header collector and validator source in performRequest, and the
		// settings below tune how it treats the response.
		ODataResponseHandler collector = new ODataResponseHandler(config);
		// This runs after the URL is built, so the baseUrl setting only affects later calls. From
		// here on a set baseUrl always ends with "/".
		if (StringUtils.isNullOrEmpty(this.baseUrl) && !StringUtils.isNullOrEmpty(config.getSetting("baseurl"))) {
			this.baseUrl = config.getSetting("baseurl");
		}
		if (!StringUtils.isNullOrEmpty(this.baseUrl) && !this.baseUrl.endsWith("/")) {
			this.baseUrl = this.baseUrl + "/";
		}

		// Marks the response as a single entity fetched by key.
		if (restType.equals("id")) {
			collector.byId = true;
		}

		if ("Singleton".equals(config.getSetting("kind"))) {
			collector.singleton = true;
		}

		if (!StringUtils.isNullOrEmpty(config.getSetting("collectionformat")))
			collector.collectionFormat = config.getSetting("collectionformat").toLowerCase();

		if (!StringUtils.isNullOrEmpty(config.getSetting("pushOnNavigation")))
			collector.pushOnNavigation = config.getSetting("pushOnNavigation");

		// Count-only requests send no Accept header. All other requests get one through
		// addAcceptHeader, if appendAcceptHeader allows it.
		if (StringUtils.isNullOrEmpty(countOption) || !countOption.toLowerCase().equals("countonly")) {
			this.addAcceptHeader(httpRequest);
		}
		this.addVersionHeaders(httpRequest);

		// &apos; entities are turned back into single quotes before sending.
		String actualUrl = StringUtils.replace(url, "&apos;", "'");
		// Only the PUT branch sends this body. POST, GET and the tunnelled methods send an empty
		// one.
		String postdata = config.getSetting("postdata");
		if (StringUtils.isNullOrEmpty(postdata)) {
			postdata = "";
		}

        Response response = null;

		// DELETE, MERGE and any other method go out as a POST with the real name in an
		// x-http-method header. PUT is the only method besides POST and GET that is sent as
		// itself.
		if (method.equals("POST")) {
            response = this.performRequest(actualUrl, "", httpRequest, collector, "POST", false, restType);
		} else if (method.equals("GET")) {
            response = this.performRequest(actualUrl, "", httpRequest, collector, "GET", false, restType);
		} else if (method.equals("PUT")) {
            response = this.performRequest(actualUrl, postdata, httpRequest, collector, "PUT", false, restType);
		} else {
            httpRequest.addHeader("x-http-method", method);
            response = this.performRequest(actualUrl, "", httpRequest, collector, "POST", false, restType);
		}

		// performRequest sets bytes only in count-only mode, so bytes is read only inside that
		// branch.
		byte[] bytes = response.bytes;
		if (!StringUtils.isNullOrEmpty(countOption) && countOption.toLowerCase().equals("countonly")) {
			int offset = 0;
			// A body of three or more bytes that starts with utf8Bom is stored from offset 3. A
			// five-byte body of those three plus "42" stores just "42".
			if (response.bytes.length >= 3)
			{
				if (bytes[0] == utf8Bom[0] && bytes[1] == utf8Bom[1] && bytes[2] == utf8Bom[2])
				{
					offset = 3;
				}
			}
			// The session is marked complete and given the count before the config is committed.
			this.config.getSessionState().setCompleted(true);
			this.config.getSessionState().setValue("count", StringUtils.subBytes(bytes, offset, bytes.length - offset));
			this.config.commit();
		}
	}

    private String validateUrl(String url) throws ODataException
	{
		if (!StringUtils.isNullOrEmpty(url)) {
			if (url.toLowerCase().indexOf("https://") != -1 || url.toLowerCase().indexOf("http://") != -1) {
				return url;
			}
		}
		throw new ClientException("The url must be a valid http or https url.");
	}

	/**
	 * Builds the full request URL for a rest type. A trailing "/" is added except for id and
	 * entityhref, because those name an entity URL directly. metadata, insert and the three query
	 * types are handled, and any other type returns "".
	 */
	public String buildUrl(String url, String restType) throws ODataException
	{
		String tempUrl = this.validateUrl(url);

		String newUrl = "";
		if (!tempUrl.endsWith("/") && !restType.equals("id") && !restType.equals("entityhref")) {
			tempUrl = tempUrl + "/";
		}

		if (restType.equals("metadata")) {
			newUrl = tempUrl + "$metadata";
			if (!StringUtils.isNullOrEmpty(config.getSetting("customurlparams"))) {
				newUrl = newUrl + "?" + config.getSetting("customurlparams");
			}

		} else if (restType.equals("insert")) {
			// A customUrl setting replaces the base URL plus the encoded entityset.
			if (!StringUtils.isNullOrEmpty(config.getSetting("customUrl"))) {
				newUrl = config.getSetting("customUrl");
			} else {
				newUrl = tempUrl + StringUtils.urlEncode(config.getSetting("entityset"));
			}
			if (!StringUtils.isNullOrEmpty(config.getSetting("customurlparams"))) {
				newUrl = newUrl + "?" + config.getSetting("customurlparams");
			}

		} else if (restType.equals("search") || restType.equals("id") || restType.equals("entityhref")) {
			// A directurl setting is returned as it stands after the http check, and every query
			// option below is skipped.
			if (!StringUtils.isNullOrEmpty(config.getSetting("directurl"))) {
				return this.validateUrl(config.getSetting("directurl"));
			}

			String queryString = "";
			String expandString = "";
			if (!StringUtils.isNullOrEmpty(config.getSetting("expand"))) {
				expandString = config.getSetting("expand");
				// A value starting with "Inline" loses those six characters, and every ",Inline"
				// in the rest is removed.
				if (expandString.startsWith("Inline")) {
					expandString = StringUtils.replace(expandString.substring(6, expandString.length()), ",Inline", "");
				}
			}

			String countOption = config.getSetting("count");
			// For id, the query part is appended straight to the entity URL. Only expand and the
			// custom and skiptoken options follow.
			if (restType.equals("id")) {
				queryString = tempUrl + "?";

			} else {
				String entityUrl;
				if (restType.equals("entityhref")) {
					entityUrl = tempUrl;
				} else {
					// A search needs an entityset because entityhref is the only query type that
					// uses the URL itself as the entity URL.
					if (StringUtils.isNullOrEmpty(config.getSetting("entityset"))) {
						throw new ClientException("Either specify a directurl, or enter the entityset and url to the Odata services file.");
					}
					entityUrl = tempUrl + StringUtils.urlEncode(config.getSetting("entityset"));
				}

				// Count-only requests go to "<entity>/$count?". Below, they drop orderby, skip,
				// top and expand, which would not change a count.
				if (!StringUtils.isNullOrEmpty(countOption) && countOption.toLowerCase().equals("countonly")) {
					entityUrl = entityUrl + "/$count";
					tempUrl = entityUrl + "?";
				} else {
					tempUrl = entityUrl + "?";
				}

				// Inline counts use "$count=true" on version 4 and above. Below 4, including auto
				// (-1), they use "$inlinecount=allpages".
				if (!StringUtils.isNullOrEmpty(countOption) && countOption.toLowerCase().equals("inlinecount")) {
					if (odataVersion >= 4) {	
						tempUrl = tempUrl + "$count=true&";
					} else {
						tempUrl = tempUrl + "$inlinecount=allpages&";
					}
				}

				if (!StringUtils.isNullOrEmpty(config.getSetting("apply"))) {
						tempUrl = tempUrl + "$apply=" + config.getSetting("apply") + "&";
				}

				// Spaces are removed before encoding. A select at or above the length limit is
				// left out completely rather than cut short.
				if (!StringUtils.isNullOrEmpty(config.getSetting("select"))) {
					int length = this.getMaxSelectLength();
					if (length == -1 || config.getSetting("select").length() < length) {
						tempUrl = tempUrl + "$select=" + StringUtils.urlEncode(StringUtils.replace(config.getSetting("select"), " ", "")) + "&";
					}
				}

				if (!StringUtils.isNullOrEmpty(config.getSetting("filter"))) {
					tempUrl = tempUrl + "$filter=" + StringUtils.urlEncode(config.getSetting("filter")) + "&";
				}

				if (!StringUtils.isNullOrEmpty(config.getSetting("orderby")) && !countOption.toLowerCase().equals("countonly")) {
					tempUrl = tempUrl + "$orderby=" + StringUtils.urlEncode(config.getSetting("orderby")) + "&";
				}

				if (!StringUtils.isNullOrEmpty(config.getSetting("skip")) && !countOption.toLowerCase().equals("countonly")) {
					tempUrl = tempUrl + "$skip=" + StringUtils.urlEncode(StringUtils.replace(config.getSetting("skip"), " ", "")) + "&";
				}

				if (!StringUtils.isNullOrEmpty(config.getSetting("top")) && !countOption.toLowerCase().equals("countonly")) {
					tempUrl = tempUrl + "$top=" + StringUtils.urlEncode(StringUtils.replace(config.getSetting("top"), " ", "")) + "&";
				}
				queryString = tempUrl;

			}

			if (!StringUtils.isNullOrEmpty(expandString) && !countOption.toLowerCase().equals("countonly")) {
				queryString = queryString + "$expand=" + StringUtils.urlEncode(expandString) + "&";
			}

			if (!StringUtils.isNullOrEmpty(config.getSetting("customqueryoptions"))) {
				String customString = config.getSetting("customqueryoptions");
				// A leading "&" is dropped because every option appended earlier already ends with
				// one.
				if (customString.startsWith("&")) {
					customString = customString.substring(1);
				}
				queryString = queryString + customString;
			}

			// customurlparams and skiptoken are appended exactly as given, with no separator
			// added.
			if (!StringUtils.isNullOrEmpty(config.getSetting("customurlparams"))) {
				queryString = queryString + config.getSetting("customurlparams");
			}

			if (!StringUtils.isNullOrEmpty(config.getSetting("skiptoken"))) {
				queryString = queryString + config.getSetting("skiptoken");
			}

			if (queryString.endsWith("&")) {
				queryString = queryString.substring(0, queryString.length() - 1);
			}
			newUrl = queryString;
		}
		return newUrl;
	}

	/**
	 * The connection property maxselectlength wins unless it equals the default of 1000. In that
	 * case the maxselectlength setting is used, and 1000 again if that setting is unreadable. -1
	 * lifts the limit in buildUrl.
	 */
	private int getMaxSelectLength() throws ODataException
	{
		int maxLength = ((ConnectionProperties)config.getObject("connection")).getInt("maxselectlength", 1000);
		if (maxLength == 1000) {
			maxLength = StringUtils.parseInt(config.getSetting("maxselectlength"), 1000);
		}
		return maxLength;
	}

	/**
	 * Sends one request, closes the connection, and turns failures into typed exceptions by status
	 * code and message. Header validation runs during the exchange. Its error is raised only after
	 * the connection has been closed.
	 */
	private Response performRequest(String url, String body, HttpRequest httpRequest, HeaderCollector headerCollector, String method, boolean asString, String restType) throws ODataException
	{
		Response result = new Response();
		HttpConnection connection = null;
		// With usedotnetspaceescape on, every "+" becomes "%20", but only when the first "+" is
		// not at index 0.
		if (StringUtils.parseBoolean(config.getSetting("usedotnetspaceescape"), false) && url.indexOf('+') > 0) {
			url = url.replace("+", "%20");
		}

		HeaderValidator validator = null;
		try {
			// Either a token or an OAuth access token turns on signed authorization. The header is
			// first computed for POST, and a GET request then gets one signed for GET instead.
			if (!StringUtils.isNullOrEmpty(config.getSetting("token")) || !StringUtils.isNullOrEmpty(config.getSetting("oauthaccesstoken"))) {
				HttpSession session = this.config.getSession();
				StringUtils.applyAuthentication(this.config.getServiceUrl(), session, false);
				AuthHelper.prepareSession(session);
				AuthToken token = AuthToken.fromSession(session);
				token.configure(this.config);
				httpRequest.setAuthorization(AuthHelper.getAuthHeader(token, "POST", url));
				if (method.equals("GET")) {
					boolean lowerCaseBearer = StringUtils.parseBoolean(this.config.getSetting("UseLowerCaseForBearerToken"), false);
					String auth = AuthHelper.getAuthHeader(token, "GET", url);
					// Turns "Bearer abc" into "bearer abc" when UseLowerCaseForBearerToken is on.
					if (lowerCaseBearer && auth.startsWith("Bearer")) {
						auth = "b" + auth.substring(1);
					}

					httpRequest.setAuthorization(auth);
				}
			}

			httpRequest.setUrl(url);
			result.connection = new HttpConnection(httpRequest);
			connection = result.connection;
			result.connection.setBody(body);
			// Response headers are copied to the collector only when addHeadersToOutput is on. The
			// validator is built whenever a collector is given and checks the requireheader
			// setting.
			if (headerCollector != null) {
				if (StringUtils.parseBoolean(this.config.getSetting("addHeadersToOutput"), false)) {
					headerCollector.setEnabled(true);
					headerCollector.collect(result.connection);
					headerCollector.setUrl(url);
				}

				validator = new HeaderValidator(headerCollector, result.connection, this.config.getSetting("requireheader"));
				validator.setCharset(this.charset);
			}

			// Count-only mode reads the raw body bytes for sendRequest to store. asString reads
			// decoded text with the charset setting. Otherwise the request is only executed.
			String countOption = this.config.getSetting("count");
			if (!StringUtils.isNullOrEmpty(countOption) && countOption.toLowerCase().equals("countonly")) {
                result.bytes = new ResponseReader().readBytes(result.connection, method);
			} else if (asString) {
                result.text = new ResponseReader().readText(result.connection, method, config.getSetting("charset"));
			} else {
				result.connection.execute(method);
			}

		} catch (ODataException ex) {
            // An error before the connection was made has no status to map.
            if (result.connection == null) {
                throw ex;
            }
            // The checks run in order and the first match wins. A 404 on an id lookup becomes
            // NotFoundException, so a missing entity can be told apart from other failures.
            if (result.connection.getStatusCode() == 404 && "id".equals(restType)) {
                throw new NotFoundException(StringUtils.asString(ex));
            }
            // A 401 becomes UnauthorizedException only when the configured response header
            // contains the configured text. Otherwise the error goes on to the keynotfoundmessage
            // check.
            if (!StringUtils.isNullOrEmpty(config.getSetting("refreshTokenHeaderName")) && !StringUtils.isNullOrEmpty(config.getSetting("refreshTokenHeaderValue"))
                    && result.connection.getStatusCode() == 401) {
                String headerValue = StringUtils.asString(result.connection.getHeaders().get(this.config.getSetting("refreshTokenHeaderName").toLowerCase()));
                if (StringUtils.containsText(headerValue, this.config.getSetting("refreshTokenHeaderValue"), true)) {
                    throw new UnauthorizedException("401", StringUtils.asString(ex));
                }
            } else if (!StringUtils.isNullOrEmpty(this.config.getSetting("retryHeaderTimeToWaitName")) && result.connection.getStatusCode() == 429) {
                Hashtable headers = result.connection.getHeaders();
                RetryException retryError = new RetryException("429", StringUtils.asString(ex));
                if (StringUtils.equalsIgnoreCase(this.config.getSetting("retryHeaderTimeUnit"), "UnixMilliTimeStamp")) {
                    // The header is an absolute time in milliseconds. A value 3000 ms ahead of now
                    // gives a wait of 3000.
                    int waitMillis = (int) (StringUtils.parseLong(StringUtils.asString(headers.get(this.config.getSetting("retryHeaderTimeToWaitName").toLowerCase())), 0L) - SmartDate.now().getUnixMillis());
                    if (waitMillis > 0) {
                        retryError.setRetryAfter(waitMillis);
                    }
                } else if (StringUtils.equalsIgnoreCase(this.config.getSetting("retryHeaderTimeUnit"), "UnixTimeStamp")) {
                    // The header is an absolute time in seconds. A value 5 s ahead gives 5 * 1000
                    // = 5000 ms.
                    int waitSeconds = (int) (StringUtils.parseLong(StringUtils.asString(headers.get(this.config.getSetting("retryHeaderTimeToWaitName").toLowerCase())), 0L) - SmartDate.now().getUnixSeconds());
                    if (waitSeconds > 0) {
                        retryError.setRetryAfter(waitSeconds * 1000);
                    }
                } else {
                    // The header is a plain duration. A missing or MilliSecond unit uses it as is,
                    // and "Second" multiplies it by 1000, so "5" gives 5000. Any other unit leaves
                    // retryAfter unset.
                    int waitTime = StringUtils.parseInt(StringUtils.asString(headers.get(this.config.getSetting("retryHeaderTimeToWaitName").toLowerCase())), 0);
                    if (waitTime > 0) {
                        if (!StringUtils.isNullOrEmpty(this.config.getSetting("retryHeaderTimeUnit")) && !StringUtils.equalsIgnoreCase(this.config.getSetting("retryHeaderTimeUnit"), "MilliSecond")) {
                            if (StringUtils.equalsIgnoreCase(this.config.getSetting("retryHeaderTimeUnit"), "Second")) {
                                retryError.setRetryAfter(waitTime * 1000);
                            }
                        } else {
                            retryError.setRetryAfter(waitTime);
                        }
                    }
                }

                throw retryError;
            } else if (result.connection.getStatusCode() == 403 && StringUtils.containsText(StringUtils.asString(ex), "The security validation for this page is invalid and might be corrupted.", true)) {
                // Setting the persisted digest header expiry to "0" in the connection properties
                // marks the cached digest as expired before the retry error is thrown.
                RetryException securityError = new RetryException("403", StringUtils.asString(ex));
                ConnectionProperties connectionProps = (ConnectionProperties)this.config.getObject("connection");
                connectionProps.setProperty("_persist_digestheader_expires", "0");
                throw securityError;
            } else if (asString && result.connection.getStatusCode() == 0 && StringUtils.containsText(StringUtils.asString(ex), "timeout", true)) {
                // A timeout with status 0 is reported as a 500 error with advice on the Timeout
                // property. This applies only to asString reads.
                throw ExceptionFactory.create("500", "The operation has Timed Out, try giving a higher value to the connection property Timeout or set it to 0 to wait indefinitely.", new Object[0]);
            }
			// Every configured keynotfoundmessage is checked. Any one found in the error text,
			// ignoring case, turns the error into NotFoundException.
			for (int index = 0; index < this.config.getSettingCount("keynotfoundmessage"); ++index) {
				String message = this.config.getSettingAt("keynotfoundmessage", index);
				if (!StringUtils.isNullOrEmpty(message) && StringUtils.containsText(StringUtils.asString(ex), message, true)) {
                    throw new NotFoundException(StringUtils.asString(ex));
				}
			}

			throw ex;
		} catch(Exception e) {
            // Exceptions other than ODataException become ClientException with their text. One
            // whose text is exactly "Interrupted." is not rethrown, and the method goes on to the
            // validator check.
            String message = StringUtils.asString(e);
            if (!message.equals("Interrupted.")) {
                throw new ClientException(message);
            }
        } finally {
			// Runs on every path, including rethrows, once the connection was made.
			if (connection != null) {
				connection.close();
			}
		}

		// The validator error is checked only after finally has closed the connection.
		if (validator != null && validator.error != null) {
			throw validator.error;
		} else {
			return result;
		}
	}

	private void setCharset(String charsetName)
	{
		// An empty or null name keeps the current charset, which starts as "utf-8".
		if (!StringUtils.isNullOrEmpty(charsetName)) {
			this.charset = charsetName;
		}
	}

	private void addAcceptHeader(HttpRequest httpRequest) throws ODataException {
		// appendAcceptHeader defaults to true. When the format is empty no Accept header is added.
		if (StringUtils.parseBoolean(this.config.getSetting("appendAcceptHeader"), true)) {
			if (!this.format.equals("ATOM") && !this.format.equals("XML")) {
				if (this.format.equals("JSON") && this.odataVersion >= 4.0){
					httpRequest.addHeader("accept", "application/json"+(this.useIdUrl ? ";odata.metadata=full" : ""));
				} else if (this.format.equals("JSON")) {
					httpRequest.addHeader("accept", "application/json"+(this.useIdUrl ? ";odata=verbose" : ""));
				}
			} else {
				httpRequest.addHeader("accept", "application/atom+xml,application/atomsvc+xml,application/xml");
			}
		}
	}

	private void addVersionHeaders(HttpRequest httpRequest) throws ODataException {
		// Version 4 and above sends only OData-MaxVersion. Versions from 2 up to but not including
		// 4 send matching Max and Min headers, so 2.5 sends "2.0" in both. Auto (-1) and versions
		// below 2 send neither.
		if (this.odataVersion >= 4.0) {
			httpRequest.addHeader("OData-MaxVersion", "4.0");
		} else if (this.odataVersion >= 2.0 && this.odataVersion < 4.0) {
			httpRequest.addHeader("MaxDataServiceVersion", this.versionString(this.odataVersion));
			httpRequest.addHeader("MinDataServiceVersion", this.versionString(this.odataVersion));
		}

	}

	/**
	 * Rounds down to a known version label: 3.7 gives "3.0", 1.5 gives "1.0", and anything below
	 * 1, including -1, gives "auto".
	 */
	public String versionString(double version) {
		String result = "4.0";
		if (version >= 4.0) {
			result = "4.0";
		} else if (version >= 3.0 && version < 4.0) {
			result = "3.0";
		} else if (version >= 2.0 && version < 3.0) {
			result = "2.0";
		} else if (version >= 1.0) {
			result = "1.0";
		} else {
			result = "auto";
		}

		return result;
	}

	/**
	 * Anything after the first ";" is dropped, so "4.0;q=1" gives 4.0. A ";" at index 0 is not
	 * cut. Case-insensitive "auto" gives -1. Other text is parsed with US number rules and 3.0 as
	 * the fallback. Null or empty leaves the version unchanged.
	 */
	public void setODataVersion(String versionval) throws ODataException {
		if (!StringUtils.isNullOrEmpty(versionval)) {
			if (versionval.indexOf(';') > 0) {
				versionval = versionval.substring(0, versionval.indexOf(';'));
			}

			if (versionval.equalsIgnoreCase("auto")) {
				this.odataVersion = -1.0D;
			} else {
				this.odataVersion = StringUtils.parseDouble(versionval, 3.0D, Locale.US);
			}

			// This is logged at priority 8, so it is written only when verbosity is 8 or higher.
			this.log(8, "Detected ODataVersion set to: " + (this.odataVersion == -1.0D ? "Auto" : "" + this.odataVersion));
		}
	}

	/**
	 * JSON and XML in any case are stored upper-cased. Only "ATOM" exactly maps to XML, and other
	 * values leave the format unchanged.
	 */
	public void setFormat(String f) throws ODataException {
		if (!f.toUpperCase().equals("JSON") && !f.toUpperCase().equals("XML")) {
			if (f.equals("ATOM")) {
				this.format = "XML";
			}
		} else {
			this.format = f.toUpperCase();
		}

	}

	/**
	 * Writes the message only when logfile and verbosity are both set and verbosity is at least
	 * priority. The write passes the verbosity level rather than priority.
	 */
	protected void log(int priority, String message) throws ODataException {
		if (!StringUtils.isNullOrEmpty(config.getSetting("logfile")) && !StringUtils.isNullOrEmpty(config.getSetting("verbosity"))
				&& StringUtils.parseInt(config.getSetting("verbosity"), 1) >= priority) {
			Logging.getLogger(config.getSetting("logfile")).write(StringUtils.parseInt(config.getSetting("verbosity"), 1), message);
		}

	}

}
