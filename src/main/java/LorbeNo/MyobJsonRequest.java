/*
 * Prepares and builds JSON HTTP requests. prepare sets the error lookup paths, adds version, key
 * and company-file token headers and registers the select filter. While the cursor is absent or
 * unfinished, it also loads the request parameters and settles the company file id. buildRequest
 * picks the HTTP method from the runtime subclass, and buildQuery turns the column values in
 * params into either a nested JSON body or a flat JSON parameter document. A value ending in
 * "#TEMP" names a temporary table whose rows are read, dropped and written as an indexed JSON
 * array in place of that value.
 */
package LorbeNo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MyobJsonRequest extends BaseRequest
{
  /**
   * Candidate paths for the error message and the error code, in listed order; each list ends with
   * the whole /json/Errors node.
   */
  public static final String[] 
    messageErrorPaths = {"/json/Errors/[1]/Message","/json/Errors/[1]/AdditionalDetails","/json/Errors"},
    errorCodePaths = {"/json/Errors/[1]/ErrorCode","/json/Errors"};
    
  @Override
  public void prepare(ConnectionSettings connection) throws ODataException
  {
    // The error paths are assigned before the base preparation runs.
    messagePaths = messageErrorPaths;
    codePaths = errorCodePaths;
    
    super.prepare(connection);
    
    addHeaders(session);
    registerSelectFilter();
    
    // Company file setup runs when there is no cursor or it is not done; a blank id is looked up.
    if(cursor == null || !cursor.isDone())
    {
      params.load(HttpClientFactory.create(connectionSettings,companyFileId,true));
      configure(connectionSettings,session,params,false);
    }
  }
  
  /**
   * Copies base URL, resource path and extra-path settings from the session into params. The
   * company file id is taken from the session unless it is blank and the check on params' current
   * id passes. In that case resolveCompanyFileId supplies it, which may need a network call.
   */
  public static void configure(ConnectionSettings connection, HttpSession session, RequestParams params, boolean allowEmpty) throws ODataException
  {
    params.setBaseUrl(session.get("base_url"));
    params.setResourcePath(session.get("resourcepath"));
    params.setExtraPathColumn(session.get("extraPathColumn"));
    params.setExtraPathValues(session.get("extraPathValues"));
    params.setFlag(allowEmpty);
    
    String companyFileId = session.get("companyfileid");
    if(StringUtils.isBlank(companyFileId) && !StringUtils.matches(params.getCompanyFileId(),""))
      params.setCompanyFileId(resolveCompanyFileId(connection,session,params.getBaseUrl()));
    else
      params.setCompanyFileId(companyFileId);
  }
  
  @Override
  public void initialise() throws ODataException
  {
    parser = new ResponseParser();
    params = new RequestParams();
    filters = new FilterRegistry();
    request = new HttpRequest();
  }
  
  @Override
  protected void registerSelectFilter() 
  { if(this.filters != null)
      this.filters.add(SelectFilter.class,Filters.Action.SELECT);
  }
  
  /**
   * Each header is written as a name key, then a value key. The API key header is added only for
   * that exact base URL, and client_id falls back to OAuthClientId when it is blank.
   */
  public static void addHeaders(HttpSession session) throws ODataException
  { session.set("header:name#","x-myobapi-version");
    session.set("header:value#","v2");
    
    if(StringUtils.matches(session.get("base_url"),"https://api.myob.com/accountright"))
    { session.set("header:name#","x-myobapi-key");
      String clientId = session.get("client_id");
      if(StringUtils.isBlank(clientId))
        clientId = session.get("OAuthClientId");
      session.set("header:value#",clientId);
    }
    
    session.set("header:name#","x-myobapi-cftoken");
    session.set("header:value#",StringUtils.encode(session.get("companyFileCredentials")));
    
    session.set("version","2.0");
  }
    
  /**
   * The method is tested in this subclass order. Only GET appends the session xpath to "/json",
   * and if no subclass matches, no method is set here. Each elementname/elementpath pair in the
   * session, matched by index, then becomes one request parameter.
   */
  protected void buildRequest() throws ODataException
  { String xpath = "/json";
    if(this instanceof PutRequest)
      request.setMethod("PUT");
    else if(this instanceof PostRequest)
      request.setMethod("POST");
    else if(this instanceof DeleteRequest)
      request.setMethod("DELETE");
    else if(this instanceof GetRequest)
    { request.setMethod("GET");
      xpath += session.get("xpath");
    }
    
    request.setContentType(ContentType.JSON);
    request.setUrl(params.getPath());
    request.appendPath(xpath);
    
    int count = session.count("elementname");
    for(int i=0;i<count;i++)
      request.addParameter(session.get("elementname",i),session.get("elementpath",i));
  }
  
  protected String buildDefaultQuery() throws ODataException
  { return buildQuery(null);
  }
  
  /**
   * The extra-path column, looked up lowercased, is removed so its value is left out of the body
   * and the parameters. A non-null callContext yields a JSON body rooted at that node name; null
   * yields a flat parameter document.
   */
  protected String buildQuery(String callContext) throws ODataException
  { Hashtable queryParams = params.getColumns();
    String ignorePath = session.get("extraPathColumn");
    if(!StringUtils.isBlank(ignorePath))
      queryParams.remove(ignorePath.toLowerCase());
    if(callContext != null)
      return buildJsonBody(queryParams,callContext);
    else
      return buildQueryParams(queryParams);
  }
  
  /**
   * Builds a path skeleton for nodeName, adds one path per column under "/json/" plus its internal
   * name, then merges both trees and serializes them.
   */
  private String buildJsonBody(Hashtable pairs, String nodeName) throws ODataException
  { JsonWriter writer = new JsonWriter();
    PathBuilder pb = new PathBuilder();
    Vector extraPaths = new Vector();
    
    Vector structure = pb.buildPaths("/json","json",nodeName,false);
    Enumeration keys = pairs.keys();
    while(keys.hasMoreElements())
    { ColumnValue pair = (ColumnValue)pairs.get(keys.nextElement());
      String internalName = pair.getColumn().getAttribute("other:internalcolumnname");
      String value = pair.getValue();
      // Blank values become "" so the "#TEMP" check never runs on null.
      if(StringUtils.isBlank(value))
        value = "";
      // For a value like "Lines#TEMP", a temp table with rows turns the value into that child
      // JSON. The writer is reset either way, so the next temp column starts empty.
      if(value.toUpperCase().endsWith("#TEMP"))
      { if(fillTempColumn(value,pair.getKey(),writer))
          value = writer.toString();
        writer.reset();
      }
      
      String[] colPaths = StringUtils.split("/json/"+internalName,true,"/");
      // Collection columns go in as an "aggregate" node; the rest are typed from the column's
      // declared type.
      if(StringUtils.toBoolean(pair.getColumn().getAttribute("other:iscollection"),false))
        JsonTree.add(extraPaths,colPaths,"aggregate",value,1,false,false,false);
      else
        JsonTree.add(extraPaths,colPaths,SystemClock.typeOf(pair.getColumn().getType()),value,false,false,false);
    }
    
    // mergeRows lets a leaf value replace a skeleton subtree of the same name, and setColumnTypes
    // then infers kinds for untyped leaves.
    JsonTree.merge(structure,extraPaths,1);
    mergeRows(structure,extraPaths);
    setColumnTypes(structure);

    return JsonTree.build(structure,false);
  }
  
  private String buildQueryParams(Hashtable pairs) throws ODataException
  { JsonWriter writer = new JsonWriter(),subWriter = new JsonWriter();
    
    Enumeration keys = pairs.keys();
    while(keys.hasMoreElements())
    { ColumnValue pair = (ColumnValue)pairs.get(keys.nextElement());
      String value = pair.getValue();
      // Only null is replaced here; a blank string is sent as it is.
      if(value == null)
        value = "";
      int dataType = HttpClientFactory.mapType(pair.getColumn().getType(),TypeCodes.DEFAULT_TYPE);
      // The collection flag overrides whatever type the column maps to.
      if(StringUtils.toBoolean(pair.getColumn().getAttribute("other:iscollection"),false))
        dataType = TypeCodes.COLLECTION_TYPE;
      String internalName = pair.getColumn().getAttribute("other:internalcolumnname");
      if(value.toUpperCase().endsWith("#TEMP"))
      { if(fillTempColumn(value,pair.getKey(),subWriter))
          value = subWriter.toString();
        subWriter.reset();
      }
      
      writer.add("/json/"+internalName,value,dataType);
    }
    return writer.toString();
  }
  
  /**
   * Returns true only when the temp table gave at least one row, with each row written at
   * "/json[n]/" plus the column's internal name.
   */
  private boolean fillTempColumn(String tempTable, String driverName, JsonWriter writer) throws ODataException
  { boolean outcome = false;
    try
    { ResultCursor rs = DataQuery.run(propertySource.getDatabase(),tempTable,driverName,"",false,true);
      // The temp table is dropped right after the query runs, whether or not it returned rows.
      DataQuery.drop(propertySource.getDatabase(),tempTable);
      
      if(rs.size() > 0)
      { String baseName = tempTable.replace("#TEMP","");
        TableDef childTbl = HttpClientFactory.getTable(this.propertySource,baseName);
        int recordIndex = 0;
        while(rs.next())
        { ColumnDef[] columns = childTbl.getColumns();
          for(ColumnDef column : columns)
            if(rs.isPresent(rs.indexOf(column.getName().toLowerCase())))
            { String internalName = column.getAttribute("other:internalcolumnname");
              // Everything up to the first '/' is dropped: "Lines/Amount" becomes "Amount",
              // written as "/json[0]/Amount" for the first row. A name without '/' is kept whole.
              internalName = internalName.substring(internalName.indexOf('/')+1);
              
              writer.add("/json["+recordIndex+"]/"+internalName,rs.getValue(rs.indexOf(column.getName().toLowerCase())),HttpClientFactory.mapType(column.getType(),TypeCodes.DEFAULT_TYPE));
            }
          recordIndex++;
        }
        outcome = true;
      }
    }
    catch(Exception ex)
    { throw new ClientException(ex); }
    return outcome;
  }
  
  /**
   * For each detail node, only the first master node with the same name is used. A detail leaf
   * clears that master node's children; otherwise the two child lists are merged recursively.
   */
  private void mergeRows(Vector<PathNode> master, Vector<PathNode> details)
  { for(PathNode detail : details)
      for(PathNode node : master)
        if(detail.name.equals(node.name))
        { if(detail.children.size() == 0 && node.children.size() > 0)
            node.children.clear();
          else
            mergeRows(node.children,detail.children);
          break;
        }
  }
  
  /**
   * Only checks that a required column has an entry in the column map; an empty value still
   * passes.
   */
  protected void validateRequired() throws ODataException
  { Hashtable pairs = params.getColumns();
    for(ColumnDef column : table.getColumns())
      if(StringUtils.toBoolean(column.getAttribute("required"),false) && pairs.get(column.getName().toLowerCase()) == null)
        throw new ODataException("500",ExceptionFactory.format("Column '{0}' is required",new Object[]{column.getName()}));
  }
  
  /**
   * Recurses to leaves. Leaves of kind -1 or 5 that name a known column become 3 if numeric, 4 for
   * "true" or "false", 5 if blank, or the default type otherwise, so a value "42" gets kind 3.
   */
  private void setColumnTypes(Vector<PathNode> structure)
  { for(PathNode node : structure)
      if(node.children.size() > 0)
        setColumnTypes(node.children);
      else
      { String key = node.name.toLowerCase();
        if((node.kind == -1 || node.kind == 5) && params.getColumns().containsKey(key))
          if(StringUtils.isNumeric(node.value))
            node.kind = 3;
          else if(StringUtils.matches(node.value,"true") || StringUtils.matches(node.value,"false"))
            node.kind = 4;
          else if(StringUtils.isBlank(node.value))
            node.kind = 5;
          else
            node.kind = TypeCodes.DEFAULT_TYPE;
      }
  }
  
  /**
   * A company file id already cached for the connection is returned without a request. Otherwise a
   * GET to the given path is run on a session holding copies of this session's values, and the
   * first result's "id" is used.
   */
  private static String resolveCompanyFileId(ConnectionSettings connection, HttpSession session, String path) throws ODataException
  { String companyFileId = (String)CompanySettings.get(connection,"companyfileid");
    if(companyFileId != null)
      return companyFileId;
    else
    { Object oldOpSettings = connection.getAttribute("OpSettings");
      HttpRequest tmpRequest = new HttpRequest();
      tmpRequest.setUrl(path);
      tmpRequest.setMethod("GET");
      tmpRequest.setContentType(ContentType.JSON);
            
      HttpSession tmpSession = connection.newSession();
      StringUtils.copyValues(session,tmpSession,false);
      // The temporary request replaces OpSettings only for this call; finally restores the
      // previous value even when the call throws.
      connection.setAttribute("OpSettings",tmpRequest);
      
      HttpSession[] result;
      try
      { result = connection.execute(new FilterRegistry(),tmpSession); }
      finally
      { connection.setAttribute("OpSettings",oldOpSettings); }
      // An empty result or a blank id stops with an error, so a blank id is never cached.
      if(result.length == 0)
        throw new ODataException("500","CompanyFileId cannot be empty");
      companyFileId = result[0].get("id");
      if(StringUtils.isBlank(companyFileId))
        throw new ODataException("500","CompanyFileId cannot be empty");
      
      // The id is stored in both the session and the connection cache, so later calls skip the
      // lookup.
      session.set("companyfileid",companyFileId);
      CompanySettings.put(connection,"companyfileid",companyFileId);
      
      return companyFileId; 
    }
  }
}
