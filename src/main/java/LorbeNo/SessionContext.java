package LorbeNo;

/**
 * The session in which a ResourceStreamSource opens a stream.
 */
public interface SessionContext
{
}
