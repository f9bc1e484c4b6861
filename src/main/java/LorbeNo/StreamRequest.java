package LorbeNo;

/**
 * A request for a resource's input stream, handed to a ResourceStreamSource.
 */
public interface StreamRequest
{
}
