/*
 * Opens a request's input stream using connection properties and the session.
 */
package LorbeNo;

import java.io.InputStream;

public interface ResourceStreamSource {
    InputStream openStream(ConnectionProperties properties, StreamRequest request, SessionContext session) throws Exception;
}
